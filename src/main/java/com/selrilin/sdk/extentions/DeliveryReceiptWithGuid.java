/*
 * Extends Smack's DeliveryReceipt with a receipt type and a server guid, both written as optional
 * attributes beside the id. toXML builds the element by hand so that the extra attributes appear.
 * The nested Provider builds receipts from the element's attribute map, so any attribute missing
 * from the stanza arrives as null.
 */
package com.selrilin.sdk.extentions;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

/**
 * urn:xmpp:receipts receipt that also carries the server's message guid and a receipt type:
 * the server's ack of a sent message (id and guid) and a read ack (type "readed" and guid).
 */
public class DeliveryReceiptWithGuid extends DeliveryReceipt {
    private String receiptType;
    private String guid;

    public DeliveryReceiptWithGuid(String receiptType, String guid, String id) {
        super(id);
        this.receiptType = receiptType;
        this.guid = guid;
    }

    /**
     * Lets a numeric guid be passed directly; it is stored as its decimal string, so 1024 becomes
     * "1024".
     */
    public DeliveryReceiptWithGuid(String receiptType, long guid, String id) {
        this(receiptType, String.valueOf(guid), id);
    }

    public String getGuid() {
        return guid;
    }

    /**
     * An absent type attribute gives "".
     */
    public String getReceiptType() {
        return receiptType == null ? "" : receiptType;
    }

    @Override
    public String toXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT);
        xml.xmlnsAttribute(NAMESPACE);
        xml.optAttribute("id", getId());
        // optAttribute skips null values, so a receipt with neither type nor guid serialises as a
        // plain receipt carrying only its id.
        xml.optAttribute("type", receiptType);
        xml.optAttribute("guid", guid);
        xml.closeEmptyElement();
        return xml.toString();
    }

    public static class Provider extends EmbeddedExtensionProvider {

        @Override
        protected PacketExtension createReturnExtension(String currentElement,
                                                        String currentNamespace,
                                                        Map<String, String> attributeMap,
                                                        List<? extends PacketExtension> content) {
            return new DeliveryReceiptWithGuid(attributeMap.get("type"), attributeMap.get("guid"),
                attributeMap.get("id"));
        }
    }
}
