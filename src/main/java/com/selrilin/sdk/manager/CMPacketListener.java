/*
 * Turns incoming XMPP Message stanzas from a Smack connection into SDK objects and hands them to
 * the one CMMessageReceivedCallBack supplied at construction. processPacket first sends a delivery
 * receipt for the stanza, then routes it. Senders under the pubacct subdomain become system
 * messages, and stanzas with an offline pull count above one go to the pull callback. Stanzas with
 * a body become chat or group chat messages, and bodiless stanzas become read acks or group change
 * events. A CMMessage built in processPacket carries packet ID, direction, time, guid and extra
 * data into whichever private handler runs, which then sets chat type, content type, sender and
 * body and makes at most one callback call.
 */
package com.selrilin.sdk.manager;

import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.entity.AckMessage;
import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.SystemMessage;
import com.selrilin.sdk.entity.groupinfo.GroupDestroyedMessage;
import com.selrilin.sdk.entity.groupinfo.GroupInfo;
import com.selrilin.sdk.entity.groupinfo.InvitationMessage;
import com.selrilin.sdk.entity.messagebody.AtTextMessageBody;
import com.selrilin.sdk.entity.messagebody.AudioMessageBody;
import com.selrilin.sdk.entity.messagebody.FileMessageBody;
import com.selrilin.sdk.entity.messagebody.ImageMessageBody;
import com.selrilin.sdk.entity.messagebody.LocationMessageBody;
import com.selrilin.sdk.entity.messagebody.MessageBody;
import com.selrilin.sdk.entity.messagebody.RichTextMessageBody;
import com.selrilin.sdk.entity.messagebody.TextMessageBody;
import com.selrilin.sdk.entity.messagebody.VideoMessageBody;
import com.selrilin.sdk.extentions.DeliveryReceiptWithGuid;
import com.selrilin.sdk.extentions.ExtraMessageData;
import com.selrilin.sdk.extentions.GroupChatSetName;
import com.selrilin.sdk.extentions.MessageDeliveryReceipt;
import com.selrilin.sdk.extentions.OffinePushPull;
import com.selrilin.sdk.extentions.StanzaId;
import com.selrilin.sdk.extentions.muc.MUCUserExtention;
import com.selrilin.sdk.utils.CMChatListener.CMMessageReceivedCallBack;
import com.selrilin.sdk.utils.MessageParserUtils;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.SdkUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.packet.MUCNick;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CMPacketListener implements PacketListener {
	/**
	 * Used only to log an offline pull stanza that MessageParserUtils could not turn into a
	 * CMMessage.
	 */
	private MyLogger logger = MyLogger.getLogger("CMPacketListener");

	/**
	 * Receiver for every converted result; equals and hashCode depend on it alone, and
	 * processPacket passes this same object to the handlers that take a callback parameter.
	 */
	private CMMessageReceivedCallBack messageCallBack;

	public CMPacketListener(CMMessageReceivedCallBack messageCallBack) {
		this.messageCallBack = messageCallBack;
	}

    /**
     * @param receipt ack信息回执
     * @param from 发送方（消息接收方）
     */

    private void handleAckMessage(DeliveryReceiptWithGuid receipt, String from) {
        // Only read receipts produce a callback: the receipt type must contain "readed" and the
        // guid must be non-empty, so a plain delivery receipt is dropped here. The guid is parsed
        // as a long, so a non-numeric value makes Long.valueOf throw NumberFormatException out
        // through processPacket. The AckMessage is addressed to the current user's bare address
        // from SdkUtils.myJid, with from set to the bare address of the stanza sender.
        String guid = receipt.getGuid();
        if(receipt.getReceiptType().contains("readed") && !TextUtils.isEmpty(guid))
        {
            AckMessage ackMessage = new AckMessage(SdkUtils.getAddressFromString(SdkUtils.myJid, false), Long.valueOf(guid));
            ackMessage.setFrom(SdkUtils.getAddressFromString(from, false));
            messageCallBack.onReceivedAckMessage(ackMessage);
        }
    }

    /**
     * Two listeners are equal when they wrap equal callbacks, or both wrap null, so a second
     * listener built around the same callback matches the first in equality-based lookups such as
     * list removal.
     */
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CMPacketListener))
			return false;
		CMPacketListener other = (CMPacketListener) obj;
		if (messageCallBack == null) {
			if (other.messageCallBack != null)
				return false;
		} else if (!messageCallBack.equals(other.messageCallBack))
			return false;
		return true;
	}

	/**
	 * Consistent with equals: only the callback is hashed, so the result is 31 +
	 * callback.hashCode(), or 31 when the callback is null.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((messageCallBack == null) ? 0 : messageCallBack.hashCode());
		return result;
	}

	@Override
	public void processPacket(Packet packet) {
		// Anything other than a Message, such as presence or IQ, is ignored and gets no receipt.
		if (packet == null || !(packet instanceof Message))
			return;
        //触发一次消息回执
        responseDeliverReceipt(packet);

		// The receipt above is sent before any routing, so every Message with a packet ID is
		// acknowledged even if it is later dropped by checkShouldReturn or has an unhandled type.
		Message message = (Message) packet;
		SystemMessage systemMsg = null;
		// Sender test is a suffix match: with a service name of example.com, any from ending in
		// pubacct.example.com is treated as a platform message and never reaches the chat
		// handlers. A null SystemMessage, returned when there is no body, is not delivered.
		if (message.getFrom().endsWith("pubacct."
				+ ServerConfig.xmppServiceName)) {// 平台消息
			systemMsg = handleSystemMessage(message);
			if (systemMsg != null) {
				messageCallBack.onReceivedSystemMessage(systemMsg);
			}
		} else {
			// Built once and passed down to whichever handler runs; sendOrRecv 1 marks it as
			// received, and time and guid come from the stanza via SdkUtils and StanzaId.
			CMMessage msg = new CMMessage(message.getPacketID());
			msg.setSendOrRecv(1);
			msg.setTime(SdkUtils.getTimeStamp(message));
            msg.setGuid(StanzaId.getGuid(message));

			// An offline pull count above one short-circuits everything else: the raw stanza XML
			// is reparsed by MessageParserUtils and passed on with the count. A count of 0 or 1
			// falls through to normal handling. A null parse result is logged but still passed to
			// the callback.
			OffinePushPull offinePushPull = (OffinePushPull) message
					.getExtension("x", "cmcc:offline:pushpull:count");
			if (null != offinePushPull) {
				int num = offinePushPull.getCount();
				if (num > 1) {
					CMMessage returnMsg = MessageParserUtils
							.resovleMessageXML(message.toString());
					if (null == returnMsg) {
						logger.e("return msg = null , message:" + message.toString());
					}
					messageCallBack.onReceivedToPullMessages(returnMsg,
							num);
					return;
				}
			}

			// Extra data is attached before routing so it travels with every message type built
			// from msg.
			ExtraMessageData extraPacket = (ExtraMessageData) message
					.getExtension("x", "jabber:x:message:extraData");
			if (null != extraPacket) {
				msg.setExtra(extraPacket.getExtraData());
			}
			// Only chat and groupchat types are handled; a body on any other type, such as normal,
			// headline or error, produces no callback.
			if (message.getBody() != null) { // 单聊或群聊消息
				switch (message.getType()) {
				case chat:
					msg.setFrom(SdkUtils.getAddressFromString(
							message.getFrom(), false));
					handleChatMessage(message, msg, messageCallBack);
					break;
				case groupchat:
					String roomJid = SdkUtils.getAddressFromString(
							message.getFrom(), false);
					// The bare sender address is split at its first space into group id and member
					// nick; for example "g1 Ann Lee" gives from "g1" and fromNick "Ann Lee", while
					// a value with no space becomes from unchanged.
					int index = roomJid.indexOf(" ");
					if (index != -1) {
						msg.setFrom(roomJid.substring(0, index));
						msg.setFromNick(roomJid.substring(index + 1,
								roomJid.length()));

					} else {
						msg.setFrom(roomJid);
					}
					// When MessageParserUtils.checkShouldReturn reports true for the sender, the
					// message is dropped without any callback.
					if (MessageParserUtils.checkShouldReturn(msg.getFrom())) {
						return;
					}
					// GroupInfo is built from the address with the true flag, unlike the false
					// flag used for from above.
					GroupInfo gi = new GroupInfo(
							SdkUtils.getAddressFromString(message.getFrom(),
									true));
					msg.setGroupInfo(gi);

					handleGroupChatMessage(message, msg, messageCallBack);
					break;
				}
			} else { // 消息到达回执或群组变动消息
                //消息送达回执
                DeliveryReceiptWithGuid receipt = (DeliveryReceiptWithGuid) message.getExtension("received","urn:xmpp:receipts");
                // A bodiless stanza with a receipts "received" extension is an ack; anything else
                // without a body is treated as a group change event.
                if(receipt != null)
                {
                    handleAckMessage(receipt, message.getFrom());
                }
                else
                {
                    handleGroupInfoMessage(message, msg);
                }
			}
		}
	}

    /**
     * 收到消息后的回执，收到消息后第一时间回执，服务器能够知道客户端已经收到消息
     * @param packet
     */
    private void responseDeliverReceipt(Packet packet) {
        // A packet without an ID gets no receipt. The receipt is addressed to the XMPP service
        // name, not the original sender, and carries the incoming packet ID. If the connection is
        // down the exception is printed and swallowed, so handling of the incoming message still
        // goes on.
        if (packet.getPacketID() != null) {
            Message receiptMessage = new Message(ServerConfig.xmppServiceName);
            MessageDeliveryReceipt deliveryReceipt = new MessageDeliveryReceipt(packet.getPacketID());
            receiptMessage.addExtension(deliveryReceipt);
            try {
                XMPPConnectionManager.getInstance().getConnection().sendPacket(receiptMessage);
            } catch (NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 单聊消息转换为消息
     * @param message
     * @param msg
     * @param messageCallBack
     */
	private void handleChatMessage(Message message, CMMessage msg,
			CMMessageReceivedCallBack messageCallBack) {
		// A system message extension takes priority over the body: its title and content go into a
		// SystemMessage sent through onReceivedSystemMessage, and msg itself is never delivered as
		// a chat message.
		PacketExtension packet = message.getExtension("x",
				"jabber:x:SystemMessageExtention");
		if (packet != null) {
			DefaultPacketExtension defaultExtension = (DefaultPacketExtension) packet;
			SystemMessage systemMessage = new SystemMessage(msg.getFrom(),
					msg.getTime());
			systemMessage.setPacketId(msg.getPacketId());
			systemMessage.setTitle(defaultExtension.getValue("title"));
			systemMessage.setContent(defaultExtension.getValue("content"));
			messageCallBack.onReceivedSystemMessage(systemMessage);
		} else {
			// 单聊
			msg.setChatType(0);
			// Chat type 0 set just above marks one-to-one chat; handleExtentionFileMessage reads
			// it later to pick the chat callback.
			PacketExtension fileExtentionPacket = message.getExtension("x",
					"jabber:x:fileMessageExtention");
			if (fileExtentionPacket != null) {
				// 文件扩展包
				handleExtentionFileMessage(fileExtentionPacket, msg);
			} else {
				// 文本消息
				msg.setContentType(0);
				// Content type 0 is plain text; the body is non-null here because processPacket
				// only calls this method when getBody() is non-null.
				msg.setMessageBody(new TextMessageBody(message.getBody()
						.toString()));
				messageCallBack.onReceivedChatMessage(msg);
			}
		}
	}

	/**
	 * 群组消息转换为消息
	 * 
	 * @param message
	 * @param msg
	 * @param messageCallBack
	 */
	private void handleGroupChatMessage(Message message, CMMessage msg,
			CMMessageReceivedCallBack messageCallBack) {

		// 群聊
		msg.setChatType(1);
		// The packet ID is set again from the stanza, the same ID given to the CMMessage
		// constructor in processPacket.
		msg.setPacketId(message.getPacketID());
		// Extensions are checked in fixed order: file, member update, @ mention, then plain text,
		// so a stanza carrying several of them is handled only by the first.
		PacketExtension fileExtentionPacket = message.getExtension("x",
				"jabber:x:fileMessageExtention");
		PacketExtension memberUpdatedExtension = message.getExtension("x",
				"jabber:x:MemberUpdatedMessageExtention");
		PacketExtension atExtension = message.getExtension("x",
				"jabber:x:atMessageExtention");
		if (fileExtentionPacket != null) {
			handleExtentionFileMessage(fileExtentionPacket, msg);
		} else if (memberUpdatedExtension != null) {
            handleMemberUpdatedMessage(memberUpdatedExtension, msg,
                    messageCallBack);
        } else if (atExtension != null) {
            DefaultPacketExtension defaultExtension = (DefaultPacketExtension) atExtension;
            String names = defaultExtension.getValue("names");
            // The names value is split on semicolons, so "amy;bob" gives ["amy", "bob"] and a
            // missing value gives an empty list.
            String[] namesArray = names == null ? new String[0] : names.split(";");
            String self = SdkUtils.getUserNameFromUserId(SdkUtils.myJid);
            final List<String> listNames = Arrays.asList(namesArray);
            // Content type 11 is set only when the current user's name from SdkUtils.myJid is in
            // the list; otherwise the content type is left unchanged here and the body is still an
            // AtTextMessageBody.
            if (listNames.contains(self)) {
                // @我的消息
                msg.setContentType(11);
            }
            msg.setMessageBody(new AtTextMessageBody(message.getBody()
                    .toString(), listNames));
            messageCallBack.onReceivedGroupChatMessage(msg);
        } else { // 普通消息
            msg.setContentType(0);
            msg.setMessageBody(new TextMessageBody(message.getBody().toString()));
            messageCallBack.onReceivedGroupChatMessage(msg);
        }
	}

	private void handleExtentionFileMessage(PacketExtension packet, CMMessage msg) {
		// Builds a typed body from the fileType value and delivers msg to the group or chat
		// callback by its chat type, which the caller must set first. A missing or non-numeric
		// fileType makes parseInt throw NumberFormatException, so the method returns with nothing
		// delivered.
		DefaultPacketExtension defaultExtension = (DefaultPacketExtension) packet;
		int contentType;
		try {
			contentType = Integer.parseInt(defaultExtension.getValue("fileType"));
		} catch (NumberFormatException e) {
			return;
		}
		// The content type is stored before the switch, so for an unknown type such as 3 msg keeps
		// it but no body is built and no callback fires.
		msg.setContentType(contentType);
		MessageBody messageBody = null;
        String strDuration = null;
        String strFileLength = null;
		Long fileLength = 0L;


        // Set only for images, videos and locations, and acted on only when a body was built.
        boolean needSleep = false;
		switch (msg.getContentType()) {
		case 2: // 语音
            // Duration and file length are parsed as int; a bad or missing value, or one beyond
            // int range such as 3000000000, becomes 0.
            strDuration = defaultExtension.getValue("duration");
            strFileLength = defaultExtension.getValue("fileLength");
			messageBody = new AudioMessageBody(defaultExtension.getValue("fileName"),
					defaultExtension.getValue("original_link"),
					parseIntOrDefault(strDuration, 0));
			((AudioMessageBody) messageBody).setFileLength((long) parseIntOrDefault(strFileLength, 0));
			break;
		case 1: // 图片
        // Types 1 and -1 share the image body.
        case -1:
			messageBody = new ImageMessageBody(defaultExtension.getValue("fileName"), 
					defaultExtension.getValue("original_link"),
					defaultExtension.getValue("middle_link"), 
					defaultExtension.getValue("small_link"));
			// Each field fails independently: a bad file length becomes 0, and a missing or
			// non-numeric height or width becomes 100.
			try {
				((ImageMessageBody) messageBody)
						.setFileLength(Long.valueOf(defaultExtension
								.getValue("fileLength")));
			} catch (Exception e) {
				((ImageMessageBody) messageBody).setFileLength(0L);
			}
			try {
				((ImageMessageBody) messageBody)
						.setHeight(Integer.valueOf(defaultExtension
								.getValue("height")));
			} catch (Exception e) {
				((ImageMessageBody) messageBody).setHeight(100);
			}
			try {
				((ImageMessageBody) messageBody).setWidth(Integer
						.valueOf(defaultExtension.getValue("width")));
			} catch (Exception e) {
				((ImageMessageBody) messageBody).setWidth(100);
			}
            needSleep = true;
			break;
		case 4: // 视频
            strFileLength = defaultExtension.getValue("fileLength");
            strDuration = defaultExtension.getValue("duration");
			// File length goes through int parsing and is then widened to long, so sizes above
			// Integer.MAX_VALUE become 0.
			messageBody = new VideoMessageBody(defaultExtension.getValue("fileName"), 
					defaultExtension.getValue("original_link"),
                    defaultExtension.getValue("middle_link"),
					(long) parseIntOrDefault(strFileLength, 0),
					parseIntOrDefault(strDuration, 0));
            needSleep = true;
			break;
		case 6: // 文件
            // A bad or missing size leaves fileLength at its initial 0L.
            try {
                fileLength = Long.valueOf(defaultExtension.getValue("fileLength"));
            } catch (Exception e) {
            }
			messageBody = new FileMessageBody(defaultExtension.getValue("fileName"),
					fileLength,
					defaultExtension.getValue("original_link"));
			break;
		case 10: // 位置
			double latitude;
			double longitude;
			// If either coordinate is missing or non-numeric the case breaks with messageBody
			// still null, so the location message is dropped entirely.
			try {
				latitude = Double.parseDouble(defaultExtension.getValue("latitude"));
				longitude = Double.parseDouble(defaultExtension.getValue("longitude"));
			} catch (Exception e) {
				break;
			}
			messageBody = new LocationMessageBody(latitude, longitude,
					defaultExtension.getValue("location_desc"), null);
			// Size, dimensions, file name and original link are read from the same fields as for
			// images, with the same 0 and 100 fallbacks.
			try {
				((LocationMessageBody) messageBody)
						.setFileLength(Long.valueOf(defaultExtension
								.getValue("fileLength")));
			} catch (Exception e) {
				((LocationMessageBody) messageBody).setFileLength(0L);
			}
			try {
				((LocationMessageBody) messageBody)
						.setHeight(Integer.valueOf(defaultExtension
								.getValue("height")));
			} catch (Exception e) {
				((LocationMessageBody) messageBody).setHeight(100);
			}
			try {
				((LocationMessageBody) messageBody).setWidth(Integer
						.valueOf(defaultExtension.getValue("width")));
			} catch (Exception e) {
				((LocationMessageBody) messageBody).setWidth(100);
			}
			try {
				((LocationMessageBody) messageBody)
						.setFileName(defaultExtension.getValue("fileName"));
			} catch (Exception e) {
			}
			try {
				((LocationMessageBody) messageBody).setOriginalUri(defaultExtension
						.getValue("original_link"));
			} catch (Exception e) {
			}
            needSleep = true;
			break;
		case 13: // 富文本
			messageBody = new RichTextMessageBody(
					defaultExtension.getValue("title"),
					defaultExtension.getValue("webSite"),
					defaultExtension.getValue("summary"),
					defaultExtension.getValue("iconUrl"));
			break;
		}
		if (messageBody != null) {
            // Types 1, -1, 4 and 10 block the calling thread for one second before delivery; an
            // interrupt is printed and the message is still delivered.
            if (needSleep) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
			msg.setMessageBody(messageBody);
			// Chat type 1 goes to the group callback; any other value, including 0 from
			// handleChatMessage, goes to the chat callback.
			if (msg.getChatType() == 1) {
				messageCallBack.onReceivedGroupChatMessage(msg);
			} else {
				messageCallBack.onReceivedChatMessage(msg);
            }
		}
	}

	/**
	 * Returns defaultValue for null or any string Integer.parseInt rejects; for example "42" gives
	 * 42 while "4.2", "" and "3000000000" give the default.
	 */
	private static int parseIntOrDefault(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 处理群组变动消息
	 * 
	 * @param message
	 */
	private void handleGroupInfoMessage(Message message, CMMessage msg) {
		// Chat type 1 and content type 5 mark every group change result, and the sender is split
		// at its first space into id and nick as in processPacket.
		msg.setChatType(1);
		msg.setContentType(5);
		String from = SdkUtils
				.getAddressFromString(message.getFrom(), false);
		int index = from.indexOf(" ");
		if (index != -1) {
			msg.setFrom(from.substring(0, index));
			msg.setFromNick(from.substring(index + 1, from.length()));
		} else {
			msg.setFrom(from);
		}
		// Extensions are tested in order: room creation, rename, room destroyed, then MUC nick
		// change, MUC user items, invite, decline and accept. Only the first match is handled, and
		// a stanza matching none produces no callback.
		GroupChatSetName setName = (GroupChatSetName) message.getExtension(
				"x", "set-natural-name");
		CMGroup packet = (CMGroup) message.getExtension("x",
				"jabber:x:createroom");
		// Creation, rename and destroy all drop the event when checkShouldReturn reports true for
		// the sender.
		if (packet != null) {
			if (MessageParserUtils
					.checkShouldReturn(msg.getFrom()))
				return;
			messageCallBack.onReceivedCreateGroupMessage(msg, packet);
		} else if (setName != null) {
			if (MessageParserUtils
					.checkShouldReturn(msg.getFrom()))
				return;
			GroupInfo gi = new GroupInfo(
					SdkUtils.getAddressFromString(
							message.getFrom(), true));
			msg.setGroupInfo(gi);

			// The group ID passed to the callback comes from the GroupInfo just built, and the new
			// name from the set-natural-name extension.
			messageCallBack.onReceivedSetGroupNameMessage(msg,
					msg.getGroupInfo().getGroupId(),
					setName.getGroupName());
		} else if (message.getExtension("x", "jabber:x:roomdestroyed") != null) {
			if (MessageParserUtils
					.checkShouldReturn(msg.getFrom()))
				return;
			GroupInfo gi = new GroupDestroyedMessage(
					SdkUtils.getAddressFromString(
							message.getFrom(), true));
			msg.setGroupInfo(gi);
			messageCallBack.onReceivedGroupDestoryedMessage(msg);

		} else {
			// 群组成员更改
			MUCUserExtention mucUser = (MUCUserExtention) message.getExtension("x",
					"http://jabber.org/protocol/muc#user");
			MUCNick mucNick = (MUCNick) message.getExtension("x",
					"http://jabber.org/protocol/muc#changenick");
			// A nick change is checked before user items, and its sender test uses the item JID
			// rather than the stanza sender.
			if (mucNick != null && mucNick.getItem() != null) {// 群成员更名
				GroupInfo gi = new GroupInfo(
						SdkUtils.getAddressFromString(
								message.getFrom(), true));
				msg.setGroupInfo(gi);
				MUCNick.Item mucItem = mucNick.getItem();
				if (MessageParserUtils.checkShouldReturn(mucItem
						.getJid()))
					return;

				String roomNickname = mucItem.getNick();
				// Only the text after the first space in the new nick becomes fromNick; a nick
				// with no space leaves fromNick as set from the stanza sender above, possibly
				// unset.
				if (roomNickname != null) {
					int i = roomNickname.indexOf(" ");
					if (i != -1) {
						msg.setFromNick(roomNickname.substring(i + 1,
								roomNickname.length()));

					}
				}
				messageCallBack.onReceivedMemberNickChangedMessage(msg,
						msg.getGroupInfo().getGroupId(),
						msg.getFromNick());

			} else if (mucUser != null && mucUser.getItem() != null) { // 群成员退群，被踢,群拥有者转移
				GroupInfo gi = new GroupInfo(
						SdkUtils.getAddressFromString(
								message.getFrom(), true));
				msg.setGroupInfo(gi);
				MUCUserExtention.Item mucItem = mucUser.getItem();
				// Affiliation none means the member left or was removed; the actor is tested with
				// checkShouldReturn before deciding which.
				if (mucItem.getAffiliation().equals("none")) { // 群成员退群
					if (MessageParserUtils.checkShouldReturn(mucItem
							.getActor())) {
						return;
					}
					// If the item JID contains the actor string, the member acted on themselves
					// and this is an exit; otherwise the actor removed someone else.
					if (mucItem.getJid().contains(mucItem.getActor())) {
						messageCallBack.onReceivedExitGroupMessage(msg, msg
								.getGroupInfo().getGroupId());
					} else { // 成员被踢
						String roomNickname = mucItem.getNick();
						CMMember member;
						// The removed member comes from the nick, split at the first space into id
						// and nick when possible, else the whole nick as id; with no nick the bare
						// address of the item JID is used.
						if (roomNickname != null) {
							int i = roomNickname.indexOf(" ");
							if (i != -1) {
								member = new CMMember(
										roomNickname.substring(0, i),
										roomNickname.substring(i + 1,
												roomNickname.length()));
							} else {
								member = new CMMember(roomNickname);
							}
						} else {
							member = new CMMember(
									SdkUtils.getAddressFromString(
											mucItem.getJid(), false));
						}
						// For a kick, from is replaced by the actor's bare address and fromNick by
						// the part of the actor nick after its first space, so the callback sees
						// who removed the member.
						msg.setFrom(SdkUtils.getAddressFromString(
								mucItem.getActor(), false));
						String actorRoonNickname = mucItem.getActorNick();
						if (actorRoonNickname != null) {
							int i = actorRoonNickname.indexOf(" ");
							if (i != -1) {
								msg.setFromNick(actorRoonNickname.substring(
										i + 1, actorRoonNickname.length()));
							}
						}
						messageCallBack.onReceivedKickMemberMessage(msg, msg
								.getGroupInfo().getGroupId(), member);
					}

				} else if (mucUser.getItem().getAffiliation().equals("member")) { // 邀请新成员
					// Affiliation member on the first item means members were added; every item is
					// then read, each JID goes through SdkUtils.getId_NickFromString and is split
					// at the first space, so "u1 Tom" gives id u1 and nick Tom, while "u1" gives
					// id u1 and a null nick.
					if (MessageParserUtils.checkShouldReturn(msg
							.getFrom())) {
						return;
					}
					List<CMMember> list = new ArrayList<CMMember>();
					for (Iterator<MUCUser.Item> iterator = mucUser.getItems()
							.iterator(); iterator.hasNext();) {
						MUCUser.Item item = (MUCUser.Item) iterator.next();
						String idNickname = SdkUtils
								.getId_NickFromString(item.getJid());
						int i = idNickname.indexOf(" ");
						if (i != -1) {
							CMMember member = new CMMember(idNickname
									.substring(0, i), idNickname.substring(
									i + 1, idNickname.length()));
							list.add(member);
						} else {
							CMMember member = new CMMember(idNickname, null);
							list.add(member);
						}

					}
					messageCallBack.onReceivedAddMembersMessage(msg, msg
							.getGroupInfo().getGroupId(), list);
				} else if (mucUser.getItem().getAffiliation().equals("owner")) { // 群拥有者转换
					// The new owner is built only when the item nick contains a space; a null nick
					// or one without a space passes a null member to the callback. Other
					// affiliations such as admin produce nothing.
					String roomNickname = mucUser.getItem().getNick();

					int i = roomNickname == null ? -1 : roomNickname.indexOf(" ");
					CMMember member = null;
					if (i != -1) {
						member = new CMMember(roomNickname
								.substring(0, i), roomNickname.substring(
								i + 1, roomNickname.length()));
					}

					messageCallBack.onReceivedOwnerChangedMessage(msg,
							msg.getGroupInfo().getGroupId(), member);
				}

			} else if (mucUser != null && mucUser.getInvite() != null) { // 收到邀请加群申请
				// Invite, decline and accept share one pattern: the nick in the MUC element is
				// split at its first space into sender id and nick, and an InvitationMessage for
				// the room address becomes the group info. Unlike the other group events, these
				// are not filtered through checkShouldReturn.
				String roomNickname = mucUser.getInvite().getNick();
				int i = roomNickname.indexOf(" ");
				if (i != -1) {
					msg.setFrom(roomNickname.substring(0, i));
					msg.setFromNick(roomNickname.substring(i + 1,
							roomNickname.length()));

				} else {
					msg.setFrom(roomNickname);
				}
				String roomJid = SdkUtils.getAddressFromString(
						message.getFrom(), true);
				InvitationMessage invitationMessage = new InvitationMessage(
						roomJid, InvitationMessage.Type.invitationReceived);
				msg.setGroupInfo(invitationMessage);
				messageCallBack.onReceivedInvitationMessage(msg);

			} else if (mucUser != null && mucUser.getDecline() != null) { // 群被邀请人拒绝加群
				String roomNickname = mucUser.getDecline().getNick();
				int i = roomNickname.indexOf(" ");
				if (i != -1) {
					msg.setFrom(roomNickname.substring(0, i));
					msg.setFromNick(roomNickname.substring(i + 1,
							roomNickname.length()));

				} else {
					msg.setFrom(roomNickname);
				}
				String roomJid = SdkUtils.getAddressFromString(
						message.getFrom(), true);
				InvitationMessage invitationMessage = new InvitationMessage(
						roomJid, InvitationMessage.Type.invitationDeclined);
				msg.setGroupInfo(invitationMessage);

				messageCallBack.onReceivedInvitationMessage(msg);

			} else if (mucUser != null && mucUser.getAccept() != null) { // 群被邀请人加群成功
				String roomNickname = mucUser.getAccept().getNick();
				int i = roomNickname.indexOf(" ");
				if (i != -1) {
					msg.setFrom(roomNickname.substring(0, i));
					msg.setFromNick(roomNickname.substring(i + 1,
							roomNickname.length()));

				} else {
					msg.setFrom(roomNickname);
				}
				String roomJid = SdkUtils.getAddressFromString(
						message.getFrom(), true);
				InvitationMessage invitationMessage = new InvitationMessage(
						roomJid, InvitationMessage.Type.invitationAccpted);
				msg.setGroupInfo(invitationMessage);

				messageCallBack.onReceivedInvitationMessage(msg);
			}
		}
	}

	/**
	 * 群内有更新时操作
	 * 
	 * @param packet
	 *            群组有成员更新扩展包
	 * @param msg
	 *            关联消息
	 * @param messageCallBack
	 *            消息回调
	 */
	private void handleMemberUpdatedMessage(PacketExtension packet,
			CMMessage msg, CMMessageReceivedCallBack messageCallBack) {
		// Only the create-group update type is acted on; every other type falls to default and is
		// ignored.
		DefaultPacketExtension defaultExtension = (DefaultPacketExtension) packet;
		msg.setChatType(1);
		msg.setContentType(5);
		String groupId = defaultExtension.getValue("groupId");
		CMGroupManager.Type type = CMGroupManager.Type.fromString(defaultExtension
				.getValue("member_updated_type"));
		switch (type) {
		case TYPE_CREATEGROUP:
			try {
				// The MultiUserChat for the group JID is created and registered with
				// CMMessageManager before the member list is parsed, so the room stays registered
				// even if the JSON below fails.
				MultiUserChat muc = new MultiUserChat(XMPPConnectionManager
						.getInstance().getConnection(),
						SdkUtils.getJidWithServiceName(groupId, true));
				CMMessageManager.getInstance().addMUC(groupId, muc);
				CMGroup group = new CMGroup(groupId,
						defaultExtension.getValue("groupName"));
				String membersString = defaultExtension.getValue("members");
				// members must be a JSON array of objects; optString yields an empty string for a
				// missing memberId or memberNick. Any exception, including malformed JSON, is
				// printed and the create callback is skipped.
				JSONArray array = new JSONArray(membersString);
				List<CMMember> list = new ArrayList<CMMember>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					CMMember member = new CMMember(
							object.optString("memberId"),
							object.optString("memberNick"));
					list.add(member);
				}
				group.setMembers(list);
				messageCallBack.onReceivedCreateGroupMessage(msg, group);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 转换为平台消息
	 * 
	 * @param message
	 *            消息报文
	 * @return 返回平台SystemMessage
	 */
	private SystemMessage handleSystemMessage(Message message) {
		// Returns null when the stanza has no body, and processPacket then skips the callback. The
		// sender is the part of from before the first @.
		SystemMessage systemMsg = null;
		String strBody = message.getBody();
		if (strBody != null) {
			systemMsg = new SystemMessage(message.getFrom().split("@")[0],
					SdkUtils.getTimeStamp(message));
			if (strBody != null) {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					XmlPullParser xmlPullParser = factory.newPullParser();
					xmlPullParser
							.setInput(
									new ByteArrayInputStream(strBody.getBytes()),
									"utf-8");
					// First pass collects type, ID and digest up to msg_content. If msgbiztype
					// appeared earlier with any value other than DEVELOPER_CENTER_PUSH,
					// msg_content is the final content and the method returns at once; otherwise
					// the loop stops and msg_content is kept for a second parse. msgbiztype must
					// come before msg_content for the plain path to apply.
					int eventCode = xmlPullParser.getEventType();
					boolean stop = false;
					String msgCont = null;
					// 非开发者中心推送时，msg_content 直接作为内容
					boolean plainContent = false;
					while (!stop && eventCode != XmlPullParser.END_DOCUMENT) {
						String name = xmlPullParser.getName();
						switch (eventCode) {
						case XmlPullParser.START_TAG:
							if (name.equalsIgnoreCase("msgbiztype")) {
								String type = xmlPullParser.nextText();
								systemMsg.setType(type);
								if (!type.equals("DEVELOPER_CENTER_PUSH")) {
									plainContent = true;
								}
							} else if (name.equalsIgnoreCase("msgid")) {
								systemMsg.setPacketId(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("msg_digest")) {
								systemMsg.setTitle(xmlPullParser.nextText());
							} else if (name.equalsIgnoreCase("msg_content")) {
								msgCont = xmlPullParser.nextText();
								if (plainContent) {
									systemMsg.setContent(msgCont);
									return systemMsg;
								} else {
									stop = true;
								}
								break;
							}
							break;
						}
						eventCode = xmlPullParser.next();
					}
					// Without msg_content the message is returned with only the fields found so
					// far and no content.
					if (msgCont == null) {
						return systemMsg;
					}
					// Second pass treats the trimmed msg_content text as its own XML document: a
					// title element overrides the digest title, and the first content element sets
					// the content and ends the loop.
					InputStream is = new ByteArrayInputStream(msgCont
							.toString().trim().getBytes());
					xmlPullParser.setInput(is, "utf-8");
					eventCode = xmlPullParser.getEventType();
					stop = false;
					while (!stop && eventCode != XmlPullParser.END_DOCUMENT) {
						String name = xmlPullParser.getName();
						switch (eventCode) {
						case XmlPullParser.START_TAG:

							if ("title".equals(name)) {
								systemMsg.setTitle(xmlPullParser.nextText());
							} else if ("content".equals(name)) {
								systemMsg.setContent(xmlPullParser.nextText());
								stop = true;
								break;
							}
							break;
						default:
							break;
						}
						eventCode = xmlPullParser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return systemMsg;
	}

}
