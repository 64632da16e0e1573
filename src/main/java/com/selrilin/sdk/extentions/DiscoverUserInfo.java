/*
 * Custom IQ in the jabber:iq:userinfo namespace. The static helper sends a query, blocks for the
 * reply and casts it to this class, which succeeds only when the reply was parsed into a
 * DiscoverUserInfo. The setters hold the reply's fields, and getChildElementXML writes each
 * non-null field as an escaped child element, so a fresh request yields a bare query element.
 */
package com.selrilin.sdk.extentions;

import com.selrilin.sdk.CMChatConfig.ServerConfig;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * jabber:iq:userinfo query: the account data the server keeps for a user (name, phone, ...).
 */
public class DiscoverUserInfo extends IQ {
    private String username;
    private String name;
    private String email;
    private String appid;
    private String phone;
    private String creationDate;
    private String modificationDate;

    /**
     * Asks the server for a user's info: an empty get query to the user's bare JID, or with no
     * "to" (the own account) when user is null. user is the name with its "#appkey" part.
     */
    public static DiscoverUserInfo discoverUserInfo(XMPPConnection connection, String user)
            throws SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // A new Smack IQ has type get by default, and with every field null its query element is
        // empty.
        DiscoverUserInfo request = new DiscoverUserInfo();
        if (user != null) {
            // The bare JID is the given name plus the configured service name, so user "u#k" with
            // service "s" gives "u#k@s".
            request.setTo(user + "@" + ServerConfig.xmppServiceName);
        }
        // nextResultOrThrow waits up to the connection's reply timeout for the matching reply. It
        // throws NoResponseException on timeout and XMPPErrorException when the reply is an error.
        return (DiscoverUserInfo) connection.createPacketCollectorAndSend(request).nextResultOrThrow();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    @Override
    public CharSequence getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:userinfo\">");
        appendField(buf, "username", username);
        appendField(buf, "name", name);
        appendField(buf, "email", email);
        appendField(buf, "appid", appid);
        appendField(buf, "phone", phone);
        appendField(buf, "creationDate", creationDate);
        appendField(buf, "modificationDate", modificationDate);
        buf.append(getExtensionsXML());
        buf.append("</query>");
        return buf.toString();
    }

    /**
     * Null values are skipped entirely, so unset fields produce no empty element; non-null text is
     * escaped, so "a<b" is written as "a&lt;b".
     */
    private static void appendField(StringBuilder buf, String element, String value) {
        if (value != null) {
            buf.append("<").append(element).append(">").append(StringUtils.escapeForXML(value))
                .append("</").append(element).append(">");
        }
    }
}
