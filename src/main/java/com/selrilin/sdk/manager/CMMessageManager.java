/*
 * Checks outgoing chat messages, uploads any attached file, and then sends each message over the
 * XMPP connection from a fixed thread pool with retries; it also sets up incoming-message
 * listening and group-room lookup. A public sendMessage call goes to doSendMessage, which checks
 * the chat type and routes by content type to a per-kind checker. File kinds start a
 * FileUploadAsyncTask, which calls back into doSubmitMessageToExecutor when the upload finishes;
 * plain kinds go there directly. That method queues one of three background senders (one-to-one
 * Chat, group MultiUserChat, or a multi-address packet). The chats and mucs caches are guarded by
 * the instance lock, and the done flag ends every retry loop.
 */
package com.selrilin.sdk.manager;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selrilin.sdk.CMChatConfig.ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.entity.AckMessage;
import com.selrilin.sdk.entity.BizMessageBody;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.messagebody.AtTextMessageBody;
import com.selrilin.sdk.entity.messagebody.AudioMessageBody;
import com.selrilin.sdk.entity.messagebody.FileMessageBody;
import com.selrilin.sdk.entity.messagebody.ImageMessageBody;
import com.selrilin.sdk.entity.messagebody.LocationMessageBody;
import com.selrilin.sdk.entity.messagebody.MessageBody;
import com.selrilin.sdk.entity.messagebody.RichTextMessageBody;
import com.selrilin.sdk.entity.messagebody.SMSMessageBody;
import com.selrilin.sdk.entity.messagebody.TextMessageBody;
import com.selrilin.sdk.entity.messagebody.VideoMessageBody;
import com.selrilin.sdk.entity.messagebody.VoiceMailMessageBody;
import com.selrilin.sdk.extentions.AtMessageExtention;
import com.selrilin.sdk.extentions.DeliveryReceiptRequestAndType;
import com.selrilin.sdk.extentions.DeliveryReceiptWithGuid;
import com.selrilin.sdk.extentions.ExtraMessageData;
import com.selrilin.sdk.extentions.FileMessageExtention;
import com.selrilin.sdk.extentions.MessageBizExtention;
import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.CMChatListener.CMCallBack;
import com.selrilin.sdk.utils.CMChatListener.CMMessageReceivedCallBack;
import com.selrilin.sdk.utils.CMChatListener.CallBack;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.SdkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.DeliveryReceiptFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.address.packet.MultipleAddresses;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

/**
 * 消息管理器类，集成了CMChat消息操作的一些方法包括点对点消息，群消息，以及多人消息的逻辑处理实现
 */
public class CMMessageManager {
	/**
	 * Package-visible so FileUploadAsyncTask logs through the same tagged logger.
	 */
	final static MyLogger logger = MyLogger.getLogger("CMMessageManager");
	/**
	 * Created lazily by getInstance and set back to null by release, so the next getInstance
	 * builds a fresh manager with a new pool and done reset to false.
	 */
	private static CMMessageManager mInstance = null;
	/**
	 * Maps the bare address from SdkUtils.getAddressFromString to the Smack Chat created for it.
	 * It is only touched inside synchronized(this) or synchronized methods, and release empties
	 * it.
	 */
	private Map chats;
	/**
	 * Maps a group key to its MultiUserChat under the same lock as chats. addMUC and
	 * getMUCByGroupId cut the key at the first '@', so "g1@host" and "g1" share one entry.
	 */
	private Map mucs;
	/**
	 * Holds only the most recently added listener, and that is the one release removes from the
	 * connection.
	 */
	private CMPacketListener cmPacketListener;

	/**
	 * Attribute key under which FileUploadAsyncTask.onPostExecute and forwardMessage store the
	 * FileMessageExtention that composeMutilOrChatMessage and the group sender attach.
	 * FileUploadAsyncTask repeats the literal, so the two must stay equal.
	 */
	private static final String EXTENTION_FILEMESSAGE = "fileMessageExtention";
	/**
	 * At most five sends or uploads run at once, and the rest wait in the queue. A retrying send
	 * holds its thread while it sleeps, so five stalled sends delay everything queued behind them.
	 */
	private static final int THREAD_NUMBER_IN_POOLS = 5;
	/**
	 * Number of send attempts; a loop that fails 15 times reports an error. Worst case per message
	 * is 15 waits of 10 s plus 14 sleeps of 20 s, which is 150 + 280 = 430 s.
	 */
	private static final int CUSTOM_DEFAULT_TRY_TIMES = 15;
	private static final int CUSTOM_DEFAULT_TRY_TIME_SPAN = 20 * 1000;
	/**
	 * Milliseconds that nextResultOrThrow waits for the reply packet; on timeout it throws, and
	 * the sender treats that as a failed attempt.
	 */
	private static final int CUSTOMDEFAULTPACKETREPLYTIMEOUT = 10000;

	private ExecutorService executorService;
	/**
	 * Once set to true by stopResendMessage it is never reset on this instance, so every retry
	 * loop in this class and in FileUploadAsyncTask stops at its next check.
	 */
	private boolean done = false;

	private CMMessageManager() {
		this.chats = new HashMap();
		this.mucs = new HashMap();
		this.executorService = Executors.newFixedThreadPool(THREAD_NUMBER_IN_POOLS);
	}

	/**
	 * Rebuilds the file extension from links already stored on an uploaded body, so forwarding
	 * sends the same server files without uploading again. The else-if chain stops at the first
	 * match, so for a non-null body the final FileMessageBody branch only catches kinds not tested
	 * above it.
	 */
	private FileMessageExtention buildForwardFileMessageExtention(
			int contentType, FileMessageBody messageBody) {
		FileMessageExtention fileMessageExtention = new FileMessageExtention(
				messageBody.getFileName(), contentType);
		if(messageBody instanceof AudioMessageBody) {
			fileMessageExtention.setDuration(((AudioMessageBody) messageBody).getDuration());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			fileMessageExtention.setOriginal_link(messageBody.getOriginalUri());

		} else if(messageBody instanceof ImageMessageBody) {
			fileMessageExtention.setOriginal_link(messageBody.getOriginalUri());
			fileMessageExtention.setMiddle_link(((ImageMessageBody) messageBody).getMiddleUri());
			fileMessageExtention.setSmall_link(((ImageMessageBody) messageBody).getSmallUri());
			fileMessageExtention.setWidth(((ImageMessageBody) messageBody).getWidth());
			fileMessageExtention.setHeight(((ImageMessageBody) messageBody).getHeight());
			fileMessageExtention.setFileLength(messageBody.getFileLength());

		} else if(messageBody instanceof VideoMessageBody) {
			fileMessageExtention.setOriginal_link(messageBody.getOriginalUri());
			// The video thumbnail goes into the middle-link slot; FileUploadAsyncTask fills the
			// thumbnail from that same slot after an upload, so both paths agree.
			fileMessageExtention.setMiddle_link(((VideoMessageBody) messageBody).getThumbnailUrl());
			fileMessageExtention.setDuration(((VideoMessageBody) messageBody).getDuration());
			fileMessageExtention.setFileLength(messageBody.getFileLength());

		} else if(messageBody instanceof VoiceMailMessageBody) {
			fileMessageExtention.setDuration(((VoiceMailMessageBody) messageBody).getDuration());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			fileMessageExtention.setOriginal_link(messageBody.getOriginalUri());
			fileMessageExtention.setOriginal_link(messageBody.getOriginalUri());

		} else if(messageBody instanceof  LocationMessageBody) {
			fileMessageExtention.setLatitude(((LocationMessageBody) messageBody).getLatitude());
			fileMessageExtention.setLongitude(((LocationMessageBody) messageBody).getLongitude());
			fileMessageExtention.setLocationDesc(((LocationMessageBody) messageBody).getAddress());
			fileMessageExtention.setWidth(((LocationMessageBody) messageBody).getWidth());
			fileMessageExtention.setHeight(((LocationMessageBody) messageBody).getHeight());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
			fileMessageExtention.setOriginal_link(messageBody.getOriginalUri());

		} else if(messageBody instanceof FileMessageBody) {
			fileMessageExtention.setOriginal_link(messageBody.getOriginalUri());
			fileMessageExtention.setFileLength(messageBody.getFileLength());
		}
		return fileMessageExtention;

	}

	/**
	 * 检验接口传入的参数是否符合
	 * */
	private boolean checkChatType(CMMessage message, CallBack callback) {
		boolean isTrue = true;
		switch (message.getChatType()) {
			case 0: // 点对点聊天
				if (!SdkUtils.checkUserName(message.getTo())) {
					callback.onError(message, message.getTo() + ",用户名不合法，请重新输入");
					isTrue = false;
				}
				break;
			case 1: // 群聊天
				if (TextUtils.isEmpty(message.getTo())) {
					callback.onError(message, "群ID不能为空");
					isTrue = false;
				}
				break;
			case 2:// 多人聊天
				// Recipients are space-separated names, so "u1 u2" is checked as two names. The
				// scan stops at the first invalid one, so onError fires once.
				for (String userName : message.getTo().split(" ")) {
					if (!SdkUtils.checkUserName(userName)) {
						callback.onError(message, userName + ",存在用户名不合法，请重新输入");
						isTrue = false;
						break;
					}
				}
				break;
			default:
				callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
				isTrue = false;
				break;
		}
		return isTrue;
	}

	/**
	 * A null, empty or "/" path counts as no file.
	 */
	private boolean checkFileEmpty(String file) {
		if (TextUtils.isEmpty(file) || file.equals("/")) {
			return true;
		}
		return false;
	}

	/**
	 * 验证文件格式
	 */
	private boolean checkFileformat(int messageType, String file) {
		file = file.toLowerCase();
		switch (messageType) {
			case 1: // 图片
				if (file.endsWith(".jpg") || file.endsWith(".jpeg")
						|| file.endsWith(".png") || file.endsWith(".bmp")
						|| file.endsWith(".gif"))
					return true;
				break;
			case 2: // 语音
				if (file.endsWith(".mp3") || file.endsWith(".amr"))
					return true;
				break;
			case 4: // 视频
				if (file.endsWith(".rmvb") || file.endsWith(".avi")
						|| file.endsWith(".rm") || file.endsWith(".mpg")
						|| file.endsWith(".mpeg") || file.endsWith(".mov")
						|| file.endsWith(".wmv") || file.endsWith(".asf")
						|| file.endsWith(".dat") || file.endsWith(".asx")
						|| file.endsWith(".mp4") || file.endsWith(".3gp"))
					return true;
				break;
			case 6: // 文件
				if (file.endsWith(".bmp") || file.endsWith(".gif")
						|| file.endsWith(".jpeg") || file.endsWith(".jpeg2000")
						|| file.endsWith(".jp2") || file.endsWith(".tiff")
						|| file.endsWith(".psd") || file.endsWith(".png")
						|| file.endsWith(".svg") || file.endsWith(".pcx")
						|| file.endsWith(".dxf") || file.endsWith(".wmf")
						|| file.endsWith(".emf") || file.endsWith(".lic")
						|| file.endsWith(".fli") || file.endsWith(".flc")
						|| file.endsWith(".eps") || file.endsWith(".tga")
						|| file.endsWith(".jpg") || file.endsWith(".wma")
						|| file.endsWith(".mp3") || file.endsWith(".wav")
						|| file.endsWith(".mid") || file.endsWith(".mp1")
						|| file.endsWith(".mp2") || file.endsWith(".amr")
						|| file.endsWith(".wma") || file.endsWith(".m4a")
						|| file.endsWith(".aac") || file.endsWith(".rmvb")
						|| file.endsWith(".avi") || file.endsWith(".rm")
						|| file.endsWith(".mpg") || file.endsWith(".mpeg")
						|| file.endsWith(".mov") || file.endsWith(".wmv")
						|| file.endsWith(".asf") || file.endsWith(".dat")
						|| file.endsWith(".asx") || file.endsWith(".wvx")
						|| file.endsWith(".mpe") || file.endsWith(".mpa")
						|| file.endsWith(".mp4") || file.endsWith(".3gp")
						|| file.endsWith(".apk") || file.endsWith(".ipa")
						|| file.endsWith(".doc") || file.endsWith(".docx")
						|| file.endsWith(".ppt") || file.endsWith(".pptx")
						|| file.endsWith(".xls") || file.endsWith(".xlsx")
						|| file.endsWith(".txt") || file.endsWith(".plist")
						|| file.endsWith(".vcf")) {
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * Builds the Smack packet for one-to-one, multi-user and public-account sends. The address is
	 * chosen first, then the body, then the extensions. A BizMessageBody goes to
	 * to@pubacct.<service> and changes the chat type to 100. Chat type 2 addresses the service
	 * with one bcc entry per space-separated recipient. Anything else goes to the recipient's JID.
	 * The packet ID is copied to the CMMessage before returning because both senders build their
	 * receipt filter from it.
	 */
	private Message composeMutilOrChatMessage(CMMessage message) {
		Message msg = null;
		MessageBody messageBody = message.getMessageBody();
		if (messageBody instanceof BizMessageBody) {
			msg = new Message(message.getTo() + "@pubacct."
					+ ServerConfig.xmppServiceName, Message.Type.chat);
			message.setChatType(100);
		} else if (message.getChatType() == 2) { // 多人聊天
			msg = new Message(ServerConfig.xmppServiceName, Message.Type.chat);
			MultipleAddresses multipleAddresses = new MultipleAddresses();
			String[] tos = message.getTo().split(" ");
			for (String to : tos) {
				multipleAddresses.addAddress("bcc",
						SdkUtils.getJidFromUserName(to), null, null, false,
						null);
			}
			msg.addExtension(multipleAddresses);
		} else {
			msg = new Message(SdkUtils.getJidWithServiceName(message.getTo(),
					false), Message.Type.chat);
		}
		// 设置消息体唯一ID
		message.setPacketId(msg.getPacketID());

		// Only text and SMS bodies carry real text. The other kinds get a fixed placeholder body,
		// and their data travels in the extensions added below.
		if (messageBody instanceof TextMessageBody) {
			msg.setBody(((TextMessageBody) message.getMessageBody())
					.getMessageContent());
		} else if (messageBody instanceof SMSMessageBody) {
			msg.addExtension(new MessageBizExtention("sms"));
			msg.setBody(message.getMessageBody().getContent());
		} else if (messageBody instanceof VoiceMailMessageBody) {
			msg.addExtension(new MessageBizExtention("voicemail"));
			msg.setBody("file msg");
		} else if (messageBody instanceof LocationMessageBody) {
			msg.setBody("location msg");
		} else if (messageBody instanceof RichTextMessageBody) {
			RichTextMessageBody richTextMessageBody = (RichTextMessageBody) messageBody;
			FileMessageExtention fileExtention = new FileMessageExtention(
					richTextMessageBody.getTitle(),
					richTextMessageBody.getWebSite(),
					richTextMessageBody.getSummary(),
					richTextMessageBody.getIconUrl());
			msg.setBody("rich text msg");
			msg.addExtension(fileExtention);
		} else if (messageBody instanceof BizMessageBody) {
			msg.addExtension((BizMessageBody) messageBody);
		} else {
			msg.setBody("file msg");
		}
		// Present after FileUploadAsyncTask finished an upload or after forwardMessage copied
		// stored links; absent for plain text.
		FileMessageExtention fileMessageExtention = (FileMessageExtention) message
				.getAttribute(EXTENTION_FILEMESSAGE);
		if (fileMessageExtention != null) {
			msg.addExtension(fileMessageExtention);
		}

		if (message.getExtra() != null) {
			ExtraMessageData extra = new ExtraMessageData(message.getExtra());
			msg.addExtension(extra);
		}

		// Attaches one of two kinds of receipt request, depending on the read-acknowledgement
		// option. In both cases the sender then waits for a "received" receipt carrying this
		// packet ID.
		if (CMChatOption.isRequireReadedAck()) {
			// 添加已读回执请求
			msg.addExtension(new DeliveryReceiptRequestAndType("arrive|read"));
		} else {
			DeliveryReceiptManager.addDeliveryReceiptRequest(msg);
		}

		return msg;
	}

	/**
	 * Runs the chat-type check first, so an invalid recipient stops before any file is read.
	 * Content type -1 takes the image path, and types 0, 3 and 5 are queued without an upload. Any
	 * other content type falls to default, where nothing is sent and no callback fires.
	 */
	private void doSendMessage(CMMessage message, CallBack callback) {
		if (checkChatType(message, callback)) {
			logger.w("doSendMessage");
			switch (message.getContentType()) {
				case 2:
					sendMessageAudio(message, callback);
					break;
				case 6:
					sendMessageFile(message, callback);
					break;
				case -1:
				case 1:
					sendMessagePic(message, callback);
					break;
				case 10:
					sendMessageLocation(message, callback);
					break;
				case 0:
				case 3:
				case 5:
					doSubmitMessageToExecutor(message, callback);
					break;
				case 8:
					sendMessageSMS(message, callback);
					break;
				case 4:
					sendMessageVideo(message, callback);
					break;
				case 9:
					sendMessageVoiceMail(message, callback);
					break;
				case 13:
					sendMessageRichText(message, callback);
					break;
				case 11:
					sendMessageATText(message, callback);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 执行消息发送的方法，传入消息体，以及异步回调函数
	 */
	final void doSubmitMessageToExecutor(CMMessage message, CallBack callback) {
		if (message.getChatType() == 0) {
			setProgressPrepared(message, callback);
			submitChatMessage(message, callback);
		} else if (message.getChatType() == 1) {
			setProgressPrepared(message, callback);
			submitGroupChatMessage(message, callback);
		} else if (message.getChatType() == 2) {
			setProgressPrepared(message, callback);
			submitMutilChatMessage(message, callback);
		} else {
			callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
		}
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first calls build a single
	 * manager.
	 */
	protected static CMMessageManager getInstance() {
		if (mInstance == null) {
			synchronized (CMMessageManager.class) {
				if (mInstance == null) {
					mInstance = new CMMessageManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Synchronized so background threads see the done flag written by stopResendMessage.
	 */
	final synchronized boolean isResendMessageAllowed() {
		return !done;
	}

	private boolean isValidChatType(int chatType) {
		return chatType == 0
				|| chatType == 1
				|| chatType == 2;
	}

	/**
	 * 处理点对点消息发送的异步操作
	 */
	final void sendChatMessageInBackGround(CMMessage message,
										   CallBack callback) {
		Message msg = composeMutilOrChatMessage(message);
		int tryTimes = CUSTOM_DEFAULT_TRY_TIMES;
		while (isResendMessageAllowed()) {
			String name = SdkUtils.getAddressFromString(message.getTo(), false);
			Chat chat;
			XMPPConnection connection = XMPPConnectionManager.getInstance()
					.getConnection();
			if (connection == null) {
				callback.onError(message, "not connected");
				return;
			}
			synchronized (this) {
				chat = (Chat) this.chats.get(name);
				if (chat == null) {
					ChatManager chatManager = ChatManager
							.getInstanceFor(connection);
					chat = chatManager.createChat(
							SdkUtils.getJidWithServiceName(name, false), null);
					chats.put(name, chat);
				}
			}
			logger.w("sendChatMessageInBackGround");
			if (connection.isConnected() && connection.isAuthenticated()) {
				try {
					PacketCollector collector = connection
							.createPacketCollector(new AndFilter(
									new DeliveryReceiptFilter("received",
											"urn:xmpp:receipts", message
											.getPacketId()),
									new PacketTypeFilter(Message.class)));
					XMPPConnectionManager.getInstance().sendOnlinePacket();
					chat.sendMessage(msg);
					Packet packet = collector
							.nextResultOrThrow(CUSTOMDEFAULTPACKETREPLYTIMEOUT);
					// A receipt may carry a server-assigned guid, which is parsed as a long and
					// stored on the message.
					if (packet != null) {
						DeliveryReceiptWithGuid dr = (DeliveryReceiptWithGuid) packet
								.getExtension("received",
										"urn:xmpp:receipts");
						if (!TextUtils.isEmpty(dr.getGuid())) {
							message.setGuid(Long.valueOf(dr.getGuid()));
						}
					}
					// The progress update and onSuccess are each wrapped separately, so an
					// exception in callback code cannot send the loop into a retry of a message
					// that was already delivered.
					try {
						message.setProgress(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						callback.onSuccess(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				} catch (Exception e) {
					logger.e("send failed,start to e.printStackTrace:");
					e.printStackTrace();
					logger.e("send failed,packetId:" + msg.getPacketID());
					if (e.getMessage() != null
							&& e.getMessage().equals("recipient-unavailable")) {
						callback.onError(message, "recipient-unavailable");
						return;
					}
				}
			}
			tryTimes--;
			if (tryTimes <= 0) {
				callback.onError(message, "消息报文发送失败");
				return;
			} else {
				try {
					logger.w("sendChatMessageInBackGround try sleep");
					Thread.sleep(CUSTOM_DEFAULT_TRY_TIME_SPAN);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when done became true between attempts, which happens after
		// stopResendMessage or release.
		logger.w("sendChatMessageInBackGround, send not allowed, callback.onError() ");
		callback.onError(message, "not connected");
	}

	/**
	 * 处理群消息发送的异步方法
	 */
	final void sendGroupChatMessageInBackGround(CMMessage message,
												CallBack callback) {
		Message msg = new Message(SdkUtils.getJidWithServiceName(
				message.getTo(), true), Message.Type.groupchat);
		message.setPacketId(msg.getPacketID());
		if (message.getMessageBody() instanceof TextMessageBody) {
			msg.setBody(((TextMessageBody) message.getMessageBody())
					.getMessageContent());
		} else if (message.getMessageBody() instanceof AtTextMessageBody) {
			List<String> atList = ((AtTextMessageBody) message.getMessageBody())
					.getAtUsernames();
			if (!SdkUtils.checkUserNameList(atList)) {
				callback.onError(message, "含有不合法的用户名");
				return;
			} else {
				msg.addExtension(new AtMessageExtention(atList));
			}
			msg.setBody(((AtTextMessageBody) message.getMessageBody())
					.getMessageContent());
		} else if (message.getMessageBody() instanceof LocationMessageBody) {
			msg.setBody("location msg");
		} else if (message.getMessageBody() instanceof RichTextMessageBody) {
			RichTextMessageBody richTextMessageBody = (RichTextMessageBody) ((RichTextMessageBody) message
					.getMessageBody());
			FileMessageExtention fileExtention = new FileMessageExtention(
					richTextMessageBody.getTitle(),
					richTextMessageBody.getWebSite(),
					richTextMessageBody.getSummary(),
					richTextMessageBody.getIconUrl());
			msg.setBody("rich text msg");
			msg.addExtension(fileExtention);
		} else {
			msg.setBody("file msg");
		}

		FileMessageExtention fileMessageExtention = (FileMessageExtention) message
				.getAttribute(EXTENTION_FILEMESSAGE);
		if (fileMessageExtention != null) {
			msg.addExtension(fileMessageExtention);
		}

		if (message.getExtra() != null) {
			ExtraMessageData extra = new ExtraMessageData(message.getExtra());
			msg.addExtension(extra);
		}

		int tryTimes = CUSTOM_DEFAULT_TRY_TIMES;
		while (true) {
			if (!isResendMessageAllowed()) {
				callback.onError(message, "not connected");
				break;
			}
			String roomName = SdkUtils.getAddressFromString(message.getTo(),
					true);
			MultiUserChat multiUserChat;
			XMPPConnection connection = XMPPConnectionManager.getInstance()
					.getConnection();
			if(connection == null) {
				callback.onError(message, "not connected");
				break;
			}
			// The cache key is the bare room name, while the MultiUserChat itself is created with
			// the full room JID.
			String easemobRoomName = SdkUtils.getJidWithServiceName(roomName,
					true);
			synchronized (this) {
				multiUserChat = (MultiUserChat) this.mucs.get(roomName);
				if (multiUserChat == null) {
					multiUserChat = new MultiUserChat(connection, easemobRoomName);
					this.mucs.put(roomName, multiUserChat);
				}
			}

			if (connection.isConnected() && connection.isAuthenticated()) {
				try {
					PacketCollector collector = connection
							.createPacketCollector(new AndFilter(
									new PacketIDFilter(msg.getPacketID()),
									new PacketTypeFilter(Message.class)));
					XMPPConnectionManager.getInstance().sendOnlinePacket();
					multiUserChat.sendMessage(msg);
					collector.nextResultOrThrow(CUSTOMDEFAULTPACKETREPLYTIMEOUT);
					try {
						message.setProgress(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						callback.onSuccess(message);
					} catch (Exception e) {
						logger.w("onSuccess 回调里出现异常");
						e.printStackTrace();
					}
					break;
				} catch (Exception e) {
					logger.e("send failed,start to e.printStackTrace，packetId:"
							+ msg.getPacketID());
					e.printStackTrace();
					if (e.getMessage() != null) {
						if (e.getMessage().equals("recipient-unavailable")) {
							callback.onError(message, "recipient-unavailable");
							break;
						} else if (e.getMessage().equals("forbidden")) {
							callback.onError(message, "forbidden");
							break;
						}
					}
				}
			}
			tryTimes--;
			if (tryTimes <= 0) {
				callback.onError(message, "消息报文发送失败");
				break;
			} else {
				try {
					logger.w("sendGroupChatMessageInBackGround try sleep");
					Thread.sleep(CUSTOM_DEFAULT_TRY_TIME_SPAN);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @-mention text is accepted only for group chat. It reports progress -1 directly, without the
	 * progress-99 check in setProgressPrepared.
	 */
	private void sendMessageATText(CMMessage message, CallBack callback) {
		if (message.getChatType() == 1) {
			callback.onProgress(message, -1);
			submitGroupChatMessage(message, callback);
		} else {
			callback.onError(message, "传入会话类型参数错误，仅能为群聊");
		}
	}

	/**
	 * The checks run in order: existence, size, then suffix. The path is not checked for emptiness
	 * first, and an accepted file is uploaded on the pool before the send.
	 */
	private void sendMessageAudio(CMMessage message, CallBack callback) {
		if (isValidChatType(message.getChatType())) {
			String content = message.getMessageBody().getContent();
			File audioFile = new File(content);
			if (!audioFile.exists()) {
				callback.onError(message, "文件不存在");
			} else if (audioFile.length() <= 0) {
				callback.onError(message, "文件内容不能为空");
			} else if (audioFile.length() >= 10485760L) {
				callback.onError(message, "文件超过10M");
			} else if (checkFileformat(2, content)) {
				FileUploadAsyncTask asyncTask = new FileUploadAsyncTask(this,
						message, callback);
				asyncTask.executeOnExecutor(executorService, audioFile);
			} else {
				callback.onError(message, "文件类型错误，目前支持mp3、amr格式语音");
			}
		} else {
			callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
		}
	}

	/**
	 * General files are checked for path, suffix, existence and non-zero length, but unlike the
	 * media kinds they have no 10 MB limit.
	 */
	private void sendMessageFile(CMMessage message, CallBack callback) {
		if (isValidChatType(message.getChatType())) {
			String content = message.getMessageBody().getContent();
			if (checkFileEmpty(content)) {
				callback.onError(message, "传入文件路径不能为空");
			} else if (checkFileformat(6, content)) {
				File file = new File(content);
				if (file.exists()) {
					if (file.length() <= 0) {
						callback.onError(message, "文件内容不能为空");
					} else {
						FileUploadAsyncTask asyncTask = new FileUploadAsyncTask(
								this, message, callback);
						asyncTask.executeOnExecutor(executorService, file);
					}
				} else {
					callback.onError(message, "文件不存在");
				}
			} else {
				callback.onError(message, "传入文件格式错误，不支持的文件格式");
			}
		} else {
			callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
		}
	}

	/**
	 * A location message needs a picture file, coordinates within range and a non-null address, in
	 * that order. The image's size is read before upload. This task runs through
	 * AsyncTask.execute, so it uses AsyncTask's default executor instead of this manager's pool.
	 */
	private void  sendMessageLocation(CMMessage message, CallBack callback) {
		if (isValidChatType(message.getChatType())) {
			LocationMessageBody msgBody = (LocationMessageBody) message.getMessageBody();
			String content = msgBody.getContent();
			if (checkFileEmpty(content)) {
				callback.onError(message, "传入文件路径不能为空");
			} else {
				String address = msgBody.getAddress();
				double longitude = msgBody.getLongitude();
				double latitude = msgBody.getLatitude();
				// The bounds are inclusive, so a longitude of 180 passes and 180.5 is rejected.
				if(longitude < -180 || longitude > 180 || latitude < -90 || latitude > 90) {
					callback.onError(message, "经纬度输入错误，纬度介于-90~90，经度介于-180~180");
				} else if(address == null) {
					callback.onError(message, "位置地址描述不能为空");
				} else if (checkFileformat(1, content)) {
					File file = new File(content);
					if (file.exists()) {
						if(file.length() <= 0) {
							callback.onError(message, "文件内容不能为空");
						} else if(file.length() >= 10485760L) {
							callback.onError(message, "文件超过10M");
						} else {
							// With inJustDecodeBounds set, decodeFile reads only the header and
							// fills outWidth and outHeight without loading the pixels.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(content, options);
							msgBody.setHeight(options.outHeight);
							msgBody.setWidth(options.outWidth);
							FileUploadAsyncTask asyncTask = new FileUploadAsyncTask(this, message, callback);
							asyncTask.execute(file);
						}
					} else {
						callback.onError(message, "文件不存在");
					}
				} else {
					callback.onError(message, "传入图片文件格式错误，目前支持jpg、jpeg、png、bmp、gif格式");
				}
			}
		} else {
			callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
		}
	}

	/**
	 * Image sends follow the same checks as location sends and record the picture's width and
	 * height on the body. A GIF switches the content type to -1; buildFileMessageExtention later
	 * copies that type into the extension.
	 */
	private void sendMessagePic(CMMessage message, CallBack callback) {
		if (isValidChatType(message.getChatType())) {
			String content = message.getMessageBody().getContent();
			if (checkFileEmpty(content)) {
				callback.onError(message, "传入文件路径不能为空");
			} else if (checkFileformat(1, content)) {
				File file = new File(content);
				if (file.exists()) {
					if (file.length() <= 0) {
						callback.onError(message, "文件内容不能为空");
					} else if (file.length() >= 10485760L) {
						callback.onError(message, "文件超过10M");
					} else {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(content, options);
						((ImageMessageBody) message.getMessageBody())
								.setHeight(options.outHeight);
						((ImageMessageBody) message.getMessageBody())
								.setWidth(options.outWidth);
						if (SdkUtils.isGifImage(content)) {
							message.setContentType(-1);
						}
						FileUploadAsyncTask asyncTask = new FileUploadAsyncTask(
								this, message, callback);
						asyncTask.executeOnExecutor(executorService, file);
					}
				} else {
					callback.onError(message, "文件不存在");
				}
			} else {
				callback.onError(message,
						"传入图片文件格式错误，目前支持jpg、jpeg、png、bmp、gif格式");
			}
		} else {
			callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
		}
	}

	/**
	 * A missing title or website throws to the caller right away instead of reporting through the
	 * callback.
	 */
	private void sendMessageRichText(CMMessage message, CallBack callback) {
		RichTextMessageBody msgBody = (RichTextMessageBody) message
				.getMessageBody();
		if (msgBody.getTitle() == null || msgBody.getWebSite() == null) {
			throw new NullPointerException();
		} else {
			doSubmitMessageToExecutor(message, callback);
		}
	}

	/**
	 * Text over 1000 characters throws to the caller. Only chat types 0 and 2 are sent, with no
	 * upload, so group chat reaches onError even though checkChatType accepted it.
	 */
	private void sendMessageSMS(CMMessage message, CallBack callback) {
		if (message.getMessageBody().getContent().length() > 1000) {
			throw new IllegalArgumentException("发送短信文本字数太长，最多1000字");
		} else {
			if (message.getChatType() == 0) {
				callback.onProgress(message, -1);
				submitChatMessage(message, callback);
			} else if (message.getChatType() == 2) {
				callback.onProgress(message, -1);
				submitMutilChatMessage(message, callback);
			} else {
				callback.onError(message, "传入会话类型参数错误，仅能传入单聊");
			}
		}
	}

	private void sendMessageText(CMMessage message, CallBack callback) {
		doSubmitMessageToExecutor(message, callback);
	}

	/**
	 * Same checks as the audio path, with the video suffix list (type 4).
	 */
	private void sendMessageVideo(CMMessage message, CallBack callback) {
		if (isValidChatType(message.getChatType())) {
			String content = message.getMessageBody().getContent();
			File videoFile = new File(content);
			if (!videoFile.exists()) {
				callback.onError(message, "文件不存在");
			} else if (videoFile.length() <= 0) {
				callback.onError(message, "文件内容不能为空");
			} else if (videoFile.length() >= 10485760L) {
				callback.onError(message, "文件超过10M");
			} else if (checkFileformat(4, content)) {
				FileUploadAsyncTask asyncTask = new FileUploadAsyncTask(this,
						message, callback);
				asyncTask.executeOnExecutor(executorService, videoFile);
			} else {
				callback.onError(message, "传入视频文件格式错误，不支持的视频格式");
			}
		} else {
			callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
		}
	}

	/**
	 * Same checks and suffix list (type 2) as the audio path; the voicemail marker is added later
	 * in composeMutilOrChatMessage.
	 */
	private void sendMessageVoiceMail(CMMessage message, CallBack callback) {
		if (isValidChatType(message.getChatType())) {
			String content = message.getMessageBody().getContent();
			File audioFile = new File(content);
			if (!audioFile.exists()) {
				callback.onError(message, "文件不存在");
			} else if (audioFile.length() <= 0) {
				callback.onError(message, "文件内容不能为空");
			} else if (audioFile.length() >= 10485760L) {
				callback.onError(message, "文件超过10M");
			} else if (checkFileformat(2, content)) {
				FileUploadAsyncTask asyncTask = new FileUploadAsyncTask(this,
						message, callback);
				asyncTask.executeOnExecutor(executorService, audioFile);
			} else {
				callback.onError(message,
						"文件类型错误，目前支持mp3、amr格式语音");
			}
		} else {
			callback.onError(message, "传入会话类型参数错误，共有单聊、群聊两种");
		}
	}

	/**
	 * 处理多人消息发送的异步操作，直接通过连接发送报文
	 */
	final void sendPacketMessageInBackGround(CMMessage message,
											 CallBack callback) {
		Message msg = composeMutilOrChatMessage(message);
		int tryTimes = CUSTOM_DEFAULT_TRY_TIMES;
		while (isResendMessageAllowed()) {
			XMPPConnection connection = XMPPConnectionManager.getInstance()
					.getConnection();
			if (connection == null) {
				callback.onError(message, "not connected");
				return;
			}
			logger.w("sendPacketMessageInBackGround");
			if (connection.isConnected() && connection.isAuthenticated()) {
				try {
					PacketCollector collector = connection
							.createPacketCollector(new AndFilter(
									new DeliveryReceiptFilter("received",
											"urn:xmpp:receipts", message
											.getPacketId()),
									new PacketTypeFilter(Message.class)));
					XMPPConnectionManager.getInstance().sendOnlinePacket();
					connection.sendPacket(msg);
					Packet packet = collector
							.nextResultOrThrow(CUSTOMDEFAULTPACKETREPLYTIMEOUT);
					if (packet != null) {
						DeliveryReceiptWithGuid dr = (DeliveryReceiptWithGuid) packet
								.getExtension("received",
										"urn:xmpp:receipts");
						if (!TextUtils.isEmpty(dr.getGuid())) {
							message.setGuid(Long.valueOf(dr.getGuid()));
						}
					}
					try {
						message.setProgress(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						callback.onSuccess(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				} catch (Exception e) {
					logger.e("send failed,start to e.printStackTrace:");
					e.printStackTrace();
					logger.e("send failed,packetId:" + msg.getPacketID());
					if (e.getMessage() != null
							&& e.getMessage().equals("recipient-unavailable")) {
						callback.onError(message, "recipient-unavailable");
						return;
					}
				}
			}
			tryTimes--;
			if (tryTimes <= 0) {
				callback.onError(message, "消息报文发送失败");
				return;
			} else {
				try {
					logger.w("sendPacketMessageInBackGround try sleep");
					Thread.sleep(CUSTOM_DEFAULT_TRY_TIME_SPAN);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		callback.onError(message, "not connected");
	}

	/**
	 * Reports progress -1 unless the message's progress is already 99.
	 */
	private void setProgressPrepared(CMMessage message, CallBack callback) {
		if (message.getProgress() != 99) {
			callback.onProgress(message, -1);
		}
	}

	/**
	 * Only queues the send and returns. After release has shut the pool down, submit throws
	 * RejectedExecutionException.
	 */
	private void submitChatMessage(final CMMessage message,
								   final CallBack callback) {
		this.executorService.submit(new Runnable() {
			public void run() {
				sendChatMessageInBackGround(message, callback);
			}
		});
	}

	private void submitGroupChatMessage(final CMMessage message,
										final CallBack callback) {
		this.executorService.submit(new Runnable() {
			public void run() {
				sendGroupChatMessageInBackGround(message, callback);
			}
		});
	}

	/**
	 * One-shot send used for read acknowledgements: no retry and no receipt wait. A null listener
	 * is allowed, and a send failure reports through onFailed.
	 */
	private void submitMessage(final Message message,
							   final CMChatListener.OnCMListener listener) {
		this.executorService.submit(new Runnable() {
			public void run() {
				XMPPConnection connection = XMPPConnectionManager.getInstance()
						.getConnection();
				if ((connection == null) || (!connection.isConnected())) {
					if (listener != null) {
						listener.onFailed("消息报文发送失败");
					}
					return;
				}
				try {
					connection.sendPacket(message);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFailed("消息报文发送失败");
					}
					return;
				}
				if (listener != null) {
					listener.onSuccess();
				}
			}
		});
	}

	private void submitMutilChatMessage(final CMMessage message,
										final CallBack callback) {
		this.executorService.submit(new Runnable() {
			public void run() {
				sendPacketMessageInBackGround(message, callback);
			}
		});
	}

	/**
	 * 添加消息监听回调
	 */
	public void addMessageListener(CMMessageReceivedCallBack callback) {
		if (callback == null) {
			throw new NullPointerException();
		} else {
			XMPPConnection connection = XMPPConnectionManager.getInstance()
					.getConnection();
			if (connection == null) {
				return;
			}
			OrFilter of = new OrFilter(
					new MessageTypeFilter(Message.Type.groupchat),
					new MessageTypeFilter(Message.Type.chat),
					new MessageTypeFilter(Message.Type.normal));
			cmPacketListener = new CMPacketListener(callback);
			logger.e("addPacketListener 加入监听");
			connection.addPacketListener(cmPacketListener, of);
		}
	}

	/**
	 * 转发消息的实现方法，消息内容已上传，转发时只需要以下几个步骤即可
	 * 1.	生成新的消息实例，附带 extra
	 * 2.	检查原消息内容，GIF 图片替换contentType
	 * 3.	附带原消息的文件数据
	 *
	 * PS：传入的参数为原消息内容参数
	 */
	public void forwardMessage(int chatType, String to,
							   MessageBody messageBody, String extra, CMCallBack callback) {
		if(to == null || messageBody == null || callback == null) {
			throw new NullPointerException();
		}

		CMMessage message = new CMMessage(chatType, to, messageBody);
		if(checkChatType(message, callback)) {
			message.setExtra(extra);

			switch (message.getContentType()) {
				case 1:
					if(((ImageMessageBody) messageBody).getOriginalUri() == null ||
							((ImageMessageBody) messageBody).getMiddleUri() == null ||
							((ImageMessageBody) messageBody).getSmallUri() == null) {
						throw new NullPointerException();
					} else if(((ImageMessageBody) messageBody).getOriginalUri().toLowerCase().endsWith(".gif")) {
						message.setContentType(-1);
					}
					break;
				case 2:
					if(((AudioMessageBody) messageBody).getOriginalUri() == null) {
						throw new NullPointerException();
					}
					break;
				case 4:
					if(((VideoMessageBody) messageBody).getFileName() == null ||
							((VideoMessageBody) messageBody).getOriginalUri() == null ||
							((VideoMessageBody) messageBody).getThumbnailUrl() == null) {
						throw new NullPointerException();
					}
					break;
				case 10:
					if(((LocationMessageBody) messageBody).getOriginalUri() == null ||
							((LocationMessageBody) messageBody).getAddress() == null) {
						throw new NullPointerException();
					}
					break;
				case 6:
					if(((FileMessageBody) messageBody).getOriginalUri() == null ||
							((FileMessageBody) messageBody).getFileName() == null) {
						throw new NullPointerException();
					}
					break;
				case 13:
					if(((RichTextMessageBody) messageBody).getTitle() == null ||
							((RichTextMessageBody) messageBody).getWebSite() == null) {
						throw new NullPointerException();
					}
					break;
				case 11:
					throw new UnsupportedOperationException();
			}
			if(messageBody instanceof FileMessageBody) {
				message.setAttribute(EXTENTION_FILEMESSAGE, buildForwardFileMessageExtention(message.getContentType(), (FileMessageBody) messageBody));
			}

			doSubmitMessageToExecutor(message, callback);
		}
	}

	public synchronized MultiUserChat getMUCByGroupId(String groupId) {
		SdkUtils.checkGroupId(groupId);
		if (groupId.contains("@")) {
			groupId = groupId.split("@")[0];
		}
		MultiUserChat multiUserChat = (MultiUserChat) this.mucs.get(groupId);
		XMPPConnection connection = XMPPConnectionManager.getInstance()
				.getConnection();
		if (multiUserChat == null) {
			multiUserChat = new MultiUserChat(connection,
					SdkUtils.getJidWithServiceName(groupId, true));
			addMUC(groupId, multiUserChat);
		}
		return multiUserChat;
	}

	/**
	 * Clears both caches and sets done, so running loops stop at their next check. A thread
	 * already in its 20 s sleep finishes sleeping first, because shutdown does not interrupt it.
	 * Queued tasks still run after shutdown, and new submits are refused. Nulling mInstance makes
	 * the next getInstance build a fresh manager.
	 */
	protected synchronized void release() {
		if (this.chats != null) {
			this.chats.clear();
		}
		if (this.mucs != null) {
			this.mucs.clear();
		}
		stopResendMessage();
		if (this.executorService != null && !this.executorService.isShutdown()) {
			this.executorService.shutdown();
		}
		XMPPConnection connection = XMPPConnectionManager.getInstance()
				.getConnection();
		if ((connection != null) && (this.cmPacketListener != null)) {
			connection.removePacketListener(this.cmPacketListener);
		}
		mInstance = null;
	}

	public synchronized void addMUC(String group, MultiUserChat muc) {
		String groupName = group.contains("@") ? group.split("@")[0] : group;
		this.mucs.put(groupName, muc);
	}

	/**
	 * Removes the key exactly as given, without cutting at '@', so callers must pass the bare
	 * group ID.
	 */
	public synchronized void removeMUC(String roomID) {
		this.mucs.remove(roomID);
	}

	/**
	 * A null acknowledgement throws, and an invalid recipient reports through listener.onFailed,
	 * so the listener must be non-null on that path. The packet has no body, only a "readed"
	 * receipt carrying the original guid.
	 */
	public void sendMessage(AckMessage ackMessage,
							CMChatListener.OnCMListener listener) {
		if (ackMessage == null) {
			throw new NullPointerException();
		}
		if (!SdkUtils.checkUserName(ackMessage.getTo())) {
			listener.onFailed(ackMessage.getTo()
					+ ",用户名不合法，请重新输入");
		} else {
			Message msg = new Message(SdkUtils.getJidWithServiceName(
					ackMessage.getTo(), false), Message.Type.chat);
			msg.addExtension(new DeliveryReceiptWithGuid("readed", ackMessage
					.getGuid(), null));
			submitMessage(msg, listener);
		}
	}

	/**
	 * 发送消息
	 */
	public void sendMessage(CMMessage message, CMCallBack callback) {
		String from = message.getTo();
		if (callback == null || from == null
				|| message.getMessageBody().getContent() == null) {
			throw new NullPointerException("Parameter cannot be null");
		} else {
			doSendMessage(message, callback);
		}
	}

	/**
	 * One-way switch read through isResendMessageAllowed; nothing in this class sets it back to
	 * false.
	 */
	public synchronized void stopResendMessage() {
		this.done = true;
	}
}
