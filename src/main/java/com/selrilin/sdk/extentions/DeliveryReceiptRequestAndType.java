/*
 * Models a receipt request element in the urn:xmpp:receipts namespace that also carries an
 * optional type attribute, such as read or arrive|read. toXML writes it as an empty request
 * element, and getFrom pulls it off a received packet. The nested Provider rebuilds it from the
 * parsed attributes, so the same type string is used on both the sending and the receiving side.
 */
package com.selrilin.sdk.extentions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class DeliveryReceiptRequestAndType implements PacketExtension {

    public static final String ELEMENT = "request";

    public static final String RECEIPT_TYPE_READ = "read";

    public static final String RECEIPT_TYPE_ARRIVE_READ = "arrive|read";
    public String receiptType;

    public DeliveryReceiptRequestAndType(String receiptType) {
        this.receiptType = receiptType;
    }

    /**
     * Looks the extension up by element name and namespace, yielding null when the packet has
     * none. The cast relies on the registered provider having produced this class for that pair.
     */
    public static DeliveryReceiptRequestAndType getFrom(Packet packet) {
        return (DeliveryReceiptRequestAndType)packet.getExtension(ELEMENT,
            "urn:xmpp:receipts");
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return "urn:xmpp:receipts";
    }

    public String getReceiptType() {
        return receiptType;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(getElementName());
        xml.xmlnsAttribute(getNamespace());
        // A null type omits the attribute, leaving a bare request element with only its namespace.
        if (receiptType != null) {
            xml.attribute("type", receiptType);
        }
        xml.closeEmptyElement();
        return xml;
    }

    public static class Provider extends EmbeddedExtensionProvider {

        @Override
        protected PacketExtension createReturnExtension(String currentElement,
                                                        String currentNamespace,
                                                        Map attributeMap,
                                                        List content) {
            // Reads only the type attribute. A missing attribute leaves receiptType null, which
            // toXML then omits.
            return new DeliveryReceiptRequestAndType(
                (String)attributeMap.get("type"));
        }

    }

}
