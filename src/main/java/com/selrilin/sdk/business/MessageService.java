/*
 * Holds one shared MessageService, whose job here is to send the server an IQ of type SET that
 * asks for delivery receipts; Login calls enableDeliverReceiptPacket after a successful login.
 */
package com.selrilin.sdk.business;

import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.utils.MyLogger;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class MessageService {
	private static MessageService sService;
	private MyLogger logger = MyLogger.getLogger("XXX");
	private static final String TAG="MessageService";
	public static MessageService getService() {
		if (sService == null) {
			synchronized (MessageService.class) {
				if(sService==null)
					sService = new MessageService();
			}

		}
		return sService;
	}
	
	/**
	 * Only clears the shared reference; the next getService call builds a new instance.
	 */
	public void destory() {
		sService = null;
	}	
	
	/**
	 * Uses the connection held by XMPPConnectionManager; a NotConnectedException is printed and
	 * swallowed.
	 */
	public void enableDeliverReceiptPacket(){
		XMPPConnection connection = XMPPConnectionManager.getInstance().getConnection();
		try {
			MessageDelivery md = new MessageDelivery(this);
			connection.sendPacket(md);
		} catch (NotConnectedException e) {
			e.printStackTrace();
		}
	}

	static class MessageDelivery extends IQ {
		public static final String ELEMENT = "request";
		public static final String NAMESPACE = "urn:cmcc:xmpp:receipts";
		final MessageService messageService;

		public MessageDelivery( MessageService messageService) {
			this.messageService=messageService;
			// Addressed to the service name that connectXMPPServer recorded when it connected.
			setTo(ServerConfig.xmppServiceName);
			setType(org.jivesoftware.smack.packet.IQ.Type.SET);
		}

		@Override
		public CharSequence getChildElementXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("<").append(MessageDelivery.ELEMENT).append(" xmlns='").append(MessageDelivery.NAMESPACE).append("'");
			buf.append("/>");
			return buf.toString();
		}
	}
}
