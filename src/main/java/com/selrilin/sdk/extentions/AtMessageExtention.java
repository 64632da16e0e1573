/*
 * Carries a list of user names attached to a message as a Smack packet extension. toXML renders
 * them as an x element in its own namespace, joined by semicolons inside a names child. The list
 * comes from the constructor or the setter and is read only when toXML runs.
 */
package com.selrilin.sdk.extentions;

import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class AtMessageExtention implements PacketExtension {

    public static final String ELEMENT_NAME = "x";

    public static final String NAMESPACE = "jabber:x:atMessageExtention";

    /**
     * Raw list whose entries toXML casts to String, so every entry must be a String.
     */
    private List atUsernames;

    public AtMessageExtention(List atUsernames) {
        this.atUsernames = atUsernames;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public List getatUsernames() {
        return atUsernames;
    }

    public void setAtUsernames(List atUsernames) {
        this.atUsernames = atUsernames;
    }

    @Override
    public String toXML() {
        final StringBuilder builder = new StringBuilder();
        builder.append("<").append(getElementName());
        builder.append(" xmlns=\"").append(getNamespace()).append("\">");
        builder.append("<names>");
        // Appends a semicolon after every name except the last, so [a, b] becomes a;b. Each entry
        // is escaped, and an empty list yields an empty names element.
        for (int i = 0; i < atUsernames.size(); i++) {
            if (i == atUsernames.size() - 1) {
                builder.append(StringUtils.escapeForXML((String)atUsernames.get(i)));
            } else {
                builder.append(StringUtils.escapeForXML((String)atUsernames.get(i))).append(";");
            }
        }
        builder.append("</names>");
        builder.append("</").append(getElementName()).append(">");
        return builder.toString();
    }
}
