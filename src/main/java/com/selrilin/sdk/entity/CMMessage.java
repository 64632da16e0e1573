/*
 * Chat message model that travels between components as a Parcelable. The public constructors
 * build outgoing messages for one recipient, for several recipients joined into one
 * space-separated field, or from explicit stored values. The single-recipient and recipient-list
 * constructors derive contentType from the body's class through initContentType. writeToParcel and
 * the private Parcel constructor must handle fields in exactly the same order. Free-form
 * attributes live in a lazily created Hashtable that is parcelled along with the fields.
 */
package com.selrilin.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selrilin.sdk.entity.groupinfo.GroupInfo;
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

import java.util.Hashtable;
import java.util.List;

public class CMMessage implements Parcelable {

	/**
	 * Initial chatType until a constructor or setChatType sets one.
	 */
	public static final int PREPARED = -1;
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public CMMessage createFromParcel(Parcel source) {
			return new CMMessage(source);
		}

		@Override
		public CMMessage[] newArray(int size) {
			return new CMMessage[size];
		}
	};
	private int id = -1;
	private int chatType = PREPARED;
	/**
	 * transient has no effect on parcelling; progress is still written and read explicitly.
	 */
	private transient int progress = 0;
	private int contentType;
	private int sendOrRecv;
	private int status;
	private long time;
	private long guid;
	private String packetId;
	private String from;
	private String fromNick;
	private String to;
	private String extra;

	private MessageBody messageBody;
	private GroupInfo groupInfo;

	/**
	 * Null until setAttribute is first called. The Parcel constructor always creates it, so an
	 * unparcelled message never has null attributes.
	 */
	private Hashtable attributes = null;

	/**
	 * Stores the body through initContentType, which sets contentType from the body's class.
	 */
	public CMMessage(int chatType, String to, MessageBody messageBody) {
		this.chatType = chatType;
		this.to = to;
		initContentType(messageBody);
	}

	/**
	 * Takes contentType as given and does not inspect the body, so the caller must keep the two
	 * consistent.
	 */
	public CMMessage(int chatType, String to, MessageBody body, int id, int sendOrRecv, int contentType, int status,
			long time) {
		this.chatType = chatType;
		this.to = to;
		this.messageBody = body;
		this.id = id;
		this.sendOrRecv = sendOrRecv;
		this.contentType = contentType;
		this.status = status;
		this.time = time;
	}

	/**
	 * Each element must be a non-empty string: a null or empty element throws
	 * NullPointerException, and a null or empty list throws IllegalArgumentException. For
	 * recipients a and b, to becomes "a b" and chatType becomes 2.
	 */
	public CMMessage(List to, MessageBody messageBody)
	{
		if (to != null && !to.isEmpty()) {
			StringBuilder sb = new StringBuilder();

			for (Object t : to) {
				if (TextUtils.isEmpty((CharSequence) t)) {
					throw new NullPointerException("接收者中存在为空的对象");
				}

				sb.append((String) t + " ");
			}

			// Removes the trailing space added after the last recipient.
			sb.deleteCharAt(sb.length() - 1);
			this.chatType = 2;
			this.to = sb.toString();

			initContentType(messageBody);

			return;
		}
		throw new IllegalArgumentException("接收者不能为空");
	}

	/**
	 * Mirrors writeToParcel field for field; changing the order in one method without the other
	 * shifts every later value.
	 */
	private CMMessage(Parcel source) {
		id = source.readInt();
		packetId = source.readString();
		from = source.readString();
		fromNick = source.readString();
		to = source.readString();
		sendOrRecv = source.readInt();
		contentType = source.readInt();
		chatType = source.readInt();
		status = source.readInt();
		// same order as writeToParcel: time, then guid
		time = source.readLong();
		guid = source.readLong();
		progress = source.readInt();
		extra = source.readString();
		messageBody = source.readParcelable(CMMessage.class.getClassLoader());
		groupInfo = source.readParcelable(GroupInfo.class.getClassLoader());

		attributes = new Hashtable();
		source.readMap(attributes, null);
	}

	public CMMessage(String packetId) {
		this.packetId = packetId;
	}

	/**
	 * Wraps the type and content in a BizMessageBody, so a null bizType throws
	 * IllegalArgumentException and null content becomes empty. The message gets chatType 2 and
	 * contentType 0.
	 */
	public static CMMessage buildBizMessage(String to, String bizType,
			String content) {
		return new CMMessage(2, to,
				new BizMessageBody(bizType, content));
	}

	/**
	 * The first matching instanceof branch wins, which matters if one body class extends another.
	 * A null or unlisted body leaves contentType unchanged.
	 */
	private void initContentType(MessageBody messageBody) {
		this.messageBody = messageBody;
		if (messageBody instanceof TextMessageBody || messageBody instanceof BizMessageBody) {
			contentType = 0;
		}  
		else if (messageBody instanceof RichTextMessageBody) {
			contentType = 13;
		}
		else if (messageBody instanceof AtTextMessageBody) {
			contentType = 11;
		} 
		else if (messageBody instanceof SMSMessageBody) {
			contentType = 8;
		} 
		else if (messageBody instanceof AudioMessageBody) {
			contentType = 2;
		} 
		else if (messageBody instanceof ImageMessageBody) {
			contentType = 1;
		} 
		else if (messageBody instanceof VideoMessageBody) {
			contentType = 4;
		} 
		else if (messageBody instanceof VoiceMailMessageBody) {
			contentType = 9;
		} 
		else if (messageBody instanceof LocationMessageBody) {
			contentType = 10;
		} 
		else if (messageBody instanceof FileMessageBody) {
			contentType = 6;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Object getAttribute(String name) {
		return attributes == null ? null : attributes.get(name);
	}

	public int getChatType() {
		return chatType;
	}

	public int getContentType() {
		return contentType;
	}

	public String getExtra() {
		return extra;
	}

	public String getFrom() {
		return from;
	}

	public String getFromNick() {
		return fromNick;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public long getGuid() {
		return guid;
	}

	public int getId() {
		return id;
	}

	/**
	 * With no body set, this returns a new body whose content is null rather than returning null.
	 * That body is not stored, so each call builds another one.
	 */
	public MessageBody getMessageBody() {
		if (messageBody == null) {
			return new MessageBody() {
				@Override
				public int describeContents() {
					return 0;
				}

				@Override
				public String getContent() {
					return null;
				}

				@Override
				public void writeToParcel(Parcel out, int flags) {
				}

			};
		}
		return this.messageBody;
	}

	public String getPacketId() {
		return packetId;
	}

	public int getProgress() {
		return progress;
	}

	public int getSendOrRecv() {
		return sendOrRecv;
	}

	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public String getTo() {
		return to;
	}

	/**
	 * Creates the table on first use. Hashtable rejects null names and null values with
	 * NullPointerException.
	 */
	public void setAttribute(String name, Object value) {
		if (this.attributes == null) {
			this.attributes = new Hashtable();
		}

		this.attributes.put(name, value);
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}

	public void setGroupInfo(GroupInfo mGroupInfo) {
		this.groupInfo = mGroupInfo;
	}

	public void setGuid(long guid) {
		this.guid = guid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMessageBody(MessageBody messageBody) {
		this.messageBody = messageBody;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	/**
	 * Caps the value so stored progress never reaches 100: 100 and 150 both become 99, while
	 * values below 100, negatives included, are kept as given.
	 */
	public void setProgress(int progress) {
		if (progress >= 100) {
			progress = 99;
		}

		this.progress = progress;
	}

	public void setSendOrRecv(int sendOrRecv) {
		this.sendOrRecv = sendOrRecv;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * The field order here defines the parcel layout read back by the private constructor. Body
	 * and group info are written as Parcelables and attributes as a map.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(packetId);
		dest.writeString(from);
		dest.writeString(fromNick);
		dest.writeString(to);
		dest.writeInt(sendOrRecv);
		dest.writeInt(contentType);
		dest.writeInt(chatType);
		dest.writeInt(status);
		dest.writeLong(time);
		dest.writeLong(guid);
		dest.writeInt(progress);
		dest.writeString(extra);
		dest.writeParcelable(messageBody, flags);
		dest.writeParcelable(groupInfo, flags);
		dest.writeMap(attributes);
	}
}
