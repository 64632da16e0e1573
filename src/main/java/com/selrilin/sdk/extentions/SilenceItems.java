/*
 * IQ in the jabber:iq:silence namespace, holding a list of items, each an entity JID with an
 * optional name. Every access to the list locks on the list itself, so items can be added while
 * another thread reads or serialises it. getItems returns an unmodifiable snapshot, so later
 * additions never show in a list already handed out.
 */
package com.selrilin.sdk.extentions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Reply to the jabber:iq:silence query: one item per entity whose pushes are silenced.
 */
public class SilenceItems extends IQ {
    private final List<Item> items = new ArrayList<Item>();

    public void addItem(Item item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public List<Item> getItems() {
        synchronized (items) {
            return Collections.unmodifiableList(new ArrayList<Item>(items));
        }
    }

    @Override
    public CharSequence getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns=\"jabber:iq:silence\">");
        synchronized (items) {
            // Serialising under the same lock keeps a concurrent addItem from raising
            // ConcurrentModificationException partway through the loop.
            for (Item item : items) {
                buf.append(item.toXML());
            }
        }
        buf.append(getExtensionsXML());
        buf.append("</query>");
        return buf.toString();
    }

    public static class Item {
        private final String entityID;
        private String name;

        public Item(String entityID) {
            this.entityID = entityID;
        }

        public String getEntityID() {
            return entityID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Each attribute is written only when it is non-null and is XML-escaped, so an item with
         * neither value gives a bare item element.
         */
        public String toXML() {
            StringBuilder buf = new StringBuilder("<item");
            if (entityID != null) {
                buf.append(" jid=\"").append(StringUtils.escapeForXML(entityID)).append("\"");
            }
            if (name != null) {
                buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
            }
            buf.append("/>");
            return buf.toString();
        }
    }
}
