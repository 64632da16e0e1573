/*
 * Listens on an XMPP connection for normal-type messages carrying an Instruction extension that
 * announces a contact's new phone number or nickname. It forwards the change to the contact
 * listener held by the contact manager, then acknowledges the message. addPresenceListener
 * registers the listener on a connection. processPacket picks out the extension,
 * handleExtentionInstruction dispatches on its type field, and responseDeliverReceipt sends the
 * receipt back to the service.
 */
package com.selrilin.sdk.business;

import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.extentions.MessageDeliveryReceipt;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.SdkUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class UpdateContactInfoMessage {
	
	/**
	 * Does nothing for a null connection. Each call registers a new listener, so calling it twice
	 * for one connection makes every update get handled and acknowledged twice.
	 */
	public static void addPresenceListener(XMPPConnection connection){  
		if(connection == null){
			return;
		}
        // An OrFilter wrapping a single filter matches the same packets as that filter alone, so
        // only messages of type normal reach the listener.
        OrFilter orFilter = new OrFilter(new MessageTypeFilter(Type.normal));
        connection.addPacketListener(new UpdateContactInfoListener(), orFilter);
    }
	
	/**
	 * Replies with a delivery receipt that carries the original packet id, addressed to the
	 * configured service name. A packet without an id gets no reply, and a NotConnectedException
	 * is only printed, not rethrown.
	 */
	static void responseDeliverReceipt(Packet packet){
		String packid = packet.getPacketID();
		if(packid != null){
			Message message = new Message(ServerConfig.xmppServiceName);
			MessageDeliveryReceipt recp = new MessageDeliveryReceipt(packid);
			message.addExtension(recp);
			try {
				XMPPConnection connection = XMPPConnectionManager.getInstance().getConnection();
				connection.sendPacket(message);
			} catch (NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}
	
	static class UpdateContactInfoListener implements PacketListener{
		
		private void handleExtentionInstruction(PacketExtension packetExtension, Message message){
			
			// With no contact listener registered, the method returns before sending the receipt,
			// so such updates are neither delivered nor acknowledged.
			if(CMIMHelper.getCmContactManager().getCMContactListener() == null){
				return;
			}
			// Assumes the extension was parsed into a DefaultPacketExtension; any other extension
			// class here throws ClassCastException.
			final DefaultPacketExtension defPacketExten = (DefaultPacketExtension) packetExtension;
			String type = defPacketExten.getValue("type");
			if(type == null){
				return;
			}
			// Type strings are compared case-sensitively. A phone update passes the new number and
			// a null name; a nickname update passes a null number and the new name.
			if(type.equals("ContactnewPhone")){
				String newPhoneNum = defPacketExten.getValue("content");
				String mobile = SdkUtils.getAddressFromString(message.getFrom(), false);
				CMIMHelper.getCmContactManager().getCMContactListener().onContactInfoUpdated(mobile, newPhoneNum, null);
			}else if(type.equals("contactNewNickName")){
				String newName = defPacketExten.getValue("content");
				String mobile = SdkUtils.getAddressFromString(message.getFrom(), false);
				CMIMHelper.getCmContactManager().getCMContactListener().onContactInfoUpdated(mobile, null, newName);
			}
			// Reached for any non-null type, including unknown ones, so those messages are
			// acknowledged without a callback.
			responseDeliverReceipt(message);
		}
		
		@Override
		public void processPacket(Packet packet) {
			if(packet == null){
				return;
			}
			if(packet instanceof Message){
				Message message = (Message)packet;
				PacketExtension packetExtension = message.getExtension("Instruction", "http://jabber.org/protocol/Instruction");
				if(packetExtension != null){
					handleExtentionInstruction(packetExtension, message);
				}
			}
		}
	}

}
