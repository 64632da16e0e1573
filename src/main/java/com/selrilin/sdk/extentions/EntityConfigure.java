/*
 * Empty IQ with no fields: it serialises only its namespace wrapper around any attached
 * extensions, so sending one produces a bare query.
 */
package com.selrilin.sdk.extentions;

import org.jivesoftware.smack.packet.IQ;

/**
 * http://jabber.org/protocol/econfig query, registered so that such IQs from the server are
 * parsed into a packet of their own; the SDK reads no fields from it.
 */
public class EntityConfigure extends IQ {

    @Override
    public CharSequence getChildElementXML() {
        return "<query xmlns=\"http://jabber.org/protocol/econfig\">" + getExtensionsXML() + "</query>";
    }
}
