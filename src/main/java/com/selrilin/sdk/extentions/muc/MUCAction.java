/*
 * Builds an IQ whose child is a query element holding one item element per added Item, followed by
 * any packet extensions of the IQ. The namespace is the MUC protocol URI with the constructor's
 * add_type appended, so one class covers several MUC query variants. The item list is shared
 * across threads by locking on the list itself in addItem, getChildElementXML and getItems. Each
 * Item renders its own XML, and which attributes it sets depends on the constructor used.
 */
package com.selrilin.sdk.extentions.muc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class MUCAction extends IQ {
	private List items = new ArrayList();
	/**
	 * Appended unchanged to the namespace; a null value is concatenated as the text "null".
	 */
	private String add_type;
	
	public MUCAction(String add_type){
		this.add_type = add_type;
	}

	/**
	 * 添加执行任务的单元
	 * 
	 * @param item
	 */
	public void addItem(Item item) {
		synchronized (items) {
			items.add(item);
		}
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"http://jabber.org/protocol/muc#"+ add_type +"\">");

		// Holding the lock for the whole loop keeps a concurrent addItem from changing the list
		// size mid-iteration.
		synchronized (items) {
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.get(i);
				buf.append(item.toXML());
			}
		}
		// Extensions go after all items but still inside the query element.
		buf.append(getExtensionsXML());
		buf.append("</query>");
		return buf.toString();
	}

	public List getItems() {
		synchronized (items) {
			// The copy is taken under the lock and wrapped read-only, so items added later do not
			// appear in a list already returned.
			return Collections.unmodifiableList(new ArrayList(items));
		}
	}

	/**
	 * affiliation, role and needApprovalRequired have no setters, so they are fixed at
	 * construction; the single-argument constructor sets only silent.
	 */
	public static class Item {
		private String actor;
		private String affiliation;
		private String jid;
		private String nick;
		private String reason;
		private String role;
		private String silent;
		/**
		 * When true, toXML adds invitee="true" to the item.
		 */
		private boolean needApprovalRequired;

		public Item(String affiliation, String role) {
			this.affiliation = affiliation;
			this.role = role;
		}

		public Item(String affiliation, String role, boolean needApprovalRequired) {
			this.affiliation = affiliation;
			this.role = role;
			this.needApprovalRequired = needApprovalRequired;
		}

		public Item(String silent) {
			this.silent = silent;
		}

		public String getActor() {
			return actor;
		}

		public String getAffiliation() {
			return affiliation;
		}

		public String getJid() {
			return jid;
		}

		public String getNick() {
			return nick;
		}

		public String getReason() {
			return reason;
		}

		public String getRole() {
			return role;
		}

		/**
		 * getSlient and setSlient read and write the silent field.
		 */
		public String getSlient() {
			return silent;
		}

		public boolean isNeedApprovalRequired() {
			return needApprovalRequired;
		}

		public void setActor(String actor) {
			this.actor = actor;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public void setSlient(String silent) {
			this.silent = silent;
		}

		/**
		 * Null attributes are left out, and only jid, nick and reason go through XML escaping.
		 */
		public String toXML() {
			StringBuilder builder = new StringBuilder();
			builder.append("<item");

			// Attributes are written in a fixed order: affiliation, silent, jid, invitee, nick,
			// role.
			if (getAffiliation() != null) {
				builder.append(" affiliation=\"").append(getAffiliation())
						.append("\"");
			}

			if (getSlient() != null) {
				builder.append(" silent=\"").append(getSlient()).append("\"");
			}

			if (getJid() != null) {
				builder.append(" jid=\"").append(StringUtils.escapeForXML(getJid()))
						.append("\"");
			}

			if (isNeedApprovalRequired()) {
				builder.append(" invitee=\"true\"");
			}

			if (getNick() != null) {
				builder.append(" nick=\"").append(StringUtils.escapeForXML(getNick()))
						.append("\"");
			}

			if (getRole() != null) {
				builder.append(" role=\"").append(getRole()).append("\"");
			}

			// With no reason and no actor the item is self-closing, e.g. Item("member", "none")
			// gives <item affiliation="member" role="none"/>.
			if (getReason() == null && getActor() == null) {
				builder.append("/>");
			} else {
				builder.append(">");

				// When both are set, reason is written before actor.
				if (getReason() != null) {
					builder.append("<reason>").append(StringUtils.escapeForXML(getReason()))
							.append("</reason>");
				}

				if (getActor() != null) {
					builder.append("<actor jid=\"").append(getActor())
							.append("\"/>");
				}

				builder.append("</item>");
			}

			return builder.toString();
		}
	}
}
