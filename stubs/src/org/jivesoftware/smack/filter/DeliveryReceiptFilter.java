// Stand-in for org.jivesoftware.smack.filter.DeliveryReceiptFilter of the vendor-patched Smack the
// chat SDK was built on (no Smack release has it). Written from the SDK's callers
// (CMMessageManager): it accepts a packet carrying a delivery receipt extension, given by element
// name and namespace, whose id is the given packet id.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

public class DeliveryReceiptFilter implements PacketFilter {
    private final String elementName;
    private final String namespace;
    private final String packetId;

    public DeliveryReceiptFilter(String elementName, String namespace, String packetId) {
        this.elementName = elementName;
        this.namespace = namespace;
        this.packetId = packetId;
    }

    @Override
    public boolean accept(Packet packet) {
        PacketExtension extension = packet.getExtension(elementName, namespace);
        return extension instanceof DeliveryReceipt && packetId != null
                && packetId.equals(((DeliveryReceipt) extension).getId());
    }
}
