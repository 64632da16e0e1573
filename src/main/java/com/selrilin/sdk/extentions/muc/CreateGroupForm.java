package com.selrilin.sdk.extentions.muc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * Data-form extension submitted to configure a new group. Each setter appends a new field, so
 * calling one twice adds a second field with the same variable rather than replacing the first.
 */
public class CreateGroupForm implements PacketExtension {
	/**
	 * Root element name.
	 */
	public static final String ELEMENT = "x";

	/**
	 * Namespace of the extension.
	 */
	public static final String NAMESPACE = "jabber:x:data";

	/**
	 * Form type of a form you send to complete Data Forms.
	 */
	public static final String TYPE_SUBMIT = "submit";

	/**
	 * Fields serialize in the order they were added.
	 */
	private final List fields = new ArrayList();

	/**
	 * Returns the fields of the form.
	 * 
	 * @return The fields of the form.
	 */
	private List getFields() {
		// Return a defensive copy
		return Collections.unmodifiableList(new ArrayList(fields));
	}

	/**
	 * 添加参与邀请人员
	 * 
	 * @param emails
	 *            需要添加的人员
	 */
	public void addMember(List emails) {
		// jid-multi, so each address in the list goes out as its own value of one field.
		FormField field = new FormField("muc#roomconfig_roommembers");
		field.setType(FormField.TYPE_JID_MULTI);

		field.addValues(emails);

		fields.add(field);
	}

	/**
	 * 是否需要用户同意才可以加入群组
	 * 
	 * @param emails
	 */
	public void addMemberApprovalRequired(List emails) {
		FormField field = new FormField("muc#roomconfig_roominvitees");
		field.setType(FormField.TYPE_JID_MULTI);

		field.addValues(emails);

		fields.add(field);
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	/**
	 * 设置群组的名字
	 * 
	 * @param gname
	 */
	public void setGroupNmae(String gname) {
		FormField field = new FormField("muc#roomconfig_roomname");
		field.setType(FormField.TYPE_TEXT_SINGLE);

		field.addValue(gname);

		fields.add(field);
	}

	/**
	 * 设置群组的拥有者
	 * 
	 * @param owner
	 */
	public void setOwner(String owner) {
		FormField field = new FormField("muc#roomconfig_roomowners");
		field.setType(FormField.TYPE_JID_MULTI);

		field.addValue(owner);

		fields.add(field);
	}

	@Override
	public CharSequence toXML() {
		XmlStringBuilder buffer = new XmlStringBuilder(this);

		buffer.attribute("type", TYPE_SUBMIT);
		buffer.rightAngelBracket();

		// Loop through all the fields
		for (Iterator i = getFields().iterator(); i.hasNext();) {
			FormField field = (FormField) i.next();
			buffer.append(field.toXML());
		}

		buffer.closeElement(this);
		return buffer;
	}

}
