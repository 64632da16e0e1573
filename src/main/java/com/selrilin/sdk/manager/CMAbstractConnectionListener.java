/*
 * Adapts a CMChatListener.OnConnectionListener to a Smack connection listener. The overrides here
 * only call super, so behavior comes from subclasses such as the anonymous one in
 * CMAccountManager. Equality and hash code depend only on the wrapped listener.
 */
package com.selrilin.sdk.manager;

import com.selrilin.sdk.utils.CMChatListener;

import org.jivesoftware.smack.AbstractConnectionListener;

public class CMAbstractConnectionListener extends AbstractConnectionListener {
	private CMChatListener.OnConnectionListener listener;

	public CMAbstractConnectionListener(CMChatListener.OnConnectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void connectionClosed() {
		super.connectionClosed();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		super.connectionClosedOnError(e);
	}

	/**
	 * Two wrappers around the same listener compare equal, which lets a connection's listener
	 * collection match them.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CMAbstractConnectionListener))
			return false;
		CMAbstractConnectionListener other = (CMAbstractConnectionListener) obj;
		if (listener == null) {
			if (other.listener != null)
				return false;
		} else if (!listener.equals(other.listener))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((listener == null) ? 0 : listener.hashCode());
		return result;
	}

	@Override
	public void reconnectionSuccessful() {
		super.reconnectionSuccessful();
	}
}
