/*
 * Message body for business messages that also serves as a packet extension. It serialises a
 * business type and escaped extra data into an x element in the pubacct namespace, and reports the
 * extra data as its content.
 */
package com.selrilin.sdk.entity;

import android.os.Parcel;

import com.selrilin.sdk.entity.messagebody.MessageBody;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class BizMessageBody extends MessageBody implements PacketExtension{
	public final static String NAMESPACE = "http://jabber.org/protocol/pubacct";// 命名空间
	public final static String ELEMENT_NAME = "x";// 元素名称
	private String to;
	private String extraData;
	private String bizType;
	
	/**
	 * A null bizType throws IllegalArgumentException. A null extraData is stored as an empty
	 * string, so getContent and toXML never see null extra data.
	 */
	protected BizMessageBody(String bizType, String extraData){
		this.bizType = bizType;
		if(bizType == null){
			throw new IllegalArgumentException("bizType cannot be null");
		}
		if(extraData == null){
			extraData = "";
		}
		this.extraData = extraData;
	}

	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}
	
	public String getTo(){
		return to;
	}
	
	@Override
	public String getContent() {
		return getExtraData();
	}

	/**
	 * For bizType order and extraData a<b this yields <x
	 * xmlns="NAMESPACE"><msg><msgbiztype>order</msgbiztype><msg_id>PADATA_MSG</msg_id><msg_content>a&lt;b</msg_content></msg></x>.
	 * Only extraData is escaped, so bizType must already be valid XML text.
	 */
	@Override
	public CharSequence toXML() {
		StringBuilder ret = new StringBuilder();
		ret.append("<").append(getElementName());
		ret.append(" xmlns=\"").append(getNamespace()).append("\">");		
		ret.append("<msg>");
		ret.append("<msgbiztype>").append(bizType).append("</msgbiztype>");//消息类型
		ret.append("<msg_id>").append("PADATA_MSG").append("</msg_id>");
		ret.append("<msg_content>").append(StringUtils.escapeForXML(extraData)).append("</msg_content>");//业务扩展数据
		ret.append("</msg>");
		ret.append("</").append(getElementName()).append(">");
		return ret.toString();
	}

	
	public String getExtraData(){
		return extraData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
