/*
 * Turns incoming roster subscription presences into CMContactListener callbacks.
 * addPresenceListener registers a SingleInvitationListener on a connection, with a filter that
 * passes only subscribe, subscribed, unsubscribe and unsubscribed presences. The listener maps
 * each type to agreed and added, invited, refused, or deleted events, converting the sender's JID
 * to a user name. The contact listener is looked up again for every packet, so one set after
 * registration still gets events; while it is null, events are dropped.
 */
package com.selrilin.sdk.business;

import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.CMContactListener;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.SdkUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;

/**
 *        接收好友解除好友关系  关系请求
 */
public class DoPresenceMessage {
    static MyLogger xyjLogger = MyLogger.getLogger("xyj");
    /**
     * Holds no state, so addPresenceListener can create a new one for each connection it is given.
     */
    static class SingleInvitationListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof Presence) {
                processRosterPresence((Presence) packet);
            }

        }

        void processRosterPresence(Presence presence) { //处理好友关系相关的广播
            CMContactListener cmContactListener = CMIMHelper.getCmContactManager().getCMContactListener();
            // Type is checked for null before the switch, because switching on a null enum throws.
            Type type = presence.getType();
            XMPPConnection connection = XMPPConnectionManager.getInstance()
                    .getConnection();
            if (type != null) {
                switch (type) {
                    // An accepted request produces two callbacks for the same user, agreed first
                    // and then added.
                    case subscribed:{ //同意你的加好友请求
                        xyjLogger.d(presence.getFrom()+"\u540c\u610f\u4f60\u7684\u52a0\u597d\u53cb\u8bf7\u6c42");
                        if (cmContactListener != null) {
                            cmContactListener.onContactAgreed(SdkUtils.getUserNameFromUserId(presence.getFrom()));
                            cmContactListener.onContactAdded(SdkUtils.getUserNameFromUserId(presence.getFrom()));
                            }
                        break;
                    }
                    case subscribe: {   //请求加你为好友
                        xyjLogger.d(presence.getFrom()+"\u8bf7\u6c42\u52a0\u4f60\u4e3a\u597d\u53cb");

                        if (cmContactListener != null) {
                            // The presence status text is passed as the second argument and may be
                            // null.
                            cmContactListener.onContactInvited(SdkUtils.getUserNameFromUserId(presence.getFrom()),
                                    presence.getStatus());
                        }
                        break;
                    }
                    case unsubscribe: { //接收到解除你的关系请求
                        // Reads the local roster: a deletion is reported only when the sender's
                        // entry exists with subscription type none. Any other state produces no
                        // callback.
                        Roster roster = connection.getRoster();
                        RosterEntry entry = roster.getEntry(presence.getFrom());
                        if (entry != null && entry.getType() == ItemType.none) {//和你解除关系
                            if (cmContactListener != null) {
                                xyjLogger.d("\u5220\u9664\u4e86\u6211\uff01");
                                cmContactListener.onContactDeleted(SdkUtils.getUserNameFromUserId(presence.getFrom()));
                            }
                        }
                        break;
                    }
                    case unsubscribed: {//拒绝你的关系请求、或已是好友，删除了你
                        if (presence.getStatus() != null ) {
                            // A status of exactly [REFUSE] marks a refused request. That case
                            // reports onContactRefused and breaks out of the switch before the
                            // roster is read.
                            if (presence.getStatus().equals("[REFUSE]")) {//如果拒绝好友添加申请
                                xyjLogger.d(presence.getFrom()+"\u62d2\u7edd\u4f60\u7684\u597d\u53cb\u8bf7\u6c42");
                                if (cmContactListener != null) {
                                    cmContactListener.onContactRefused(SdkUtils.getUserNameFromUserId(presence.getFrom()));
                                }
                                break;
                            }
                        }
                        // Any other unsubscribed presence counts as a deletion if the sender still
                        // has a roster entry, whatever its subscription type.
                        Roster roster = connection.getRoster();
                        RosterEntry entry = roster.getEntry(presence.getFrom());
                        if (entry != null && cmContactListener != null) {
                            // 删除了我，拒绝了我的好友请求或者我解除了你
                                xyjLogger.d("\u5220\u9664\u4e86\u6211");
                                cmContactListener.onContactDeleted(SdkUtils.getUserNameFromUserId(presence.getFrom()));
                        }
                        break;
                    }
                }
            }
        }
    }
    /**
     * 监听 关系广播
     * @param connection
     */
    public static void addPresenceListener(XMPPConnection connection){
        if (connection != null) {
            // Extends PacketTypeFilter but overrides accept completely, so the class check happens
            // in the instanceof test below.
            PacketTypeFilter filter = new PacketTypeFilter(Presence.class) {
                @Override
                public final boolean accept(Packet packet) {
                    if (packet instanceof Presence) {
                        Presence presence = (Presence) packet;
                        // Only the four subscription types pass, so availability presences never
                        // reach the listener.
                        if (presence.getType().equals(Presence.Type.subscribed)
                                || presence.getType().equals(Presence.Type.subscribe)
                                || presence.getType().equals(Presence.Type.unsubscribed)
                                || presence.getType().equals(Presence.Type.unsubscribe)) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            // Each call adds one more listener, so registering twice on the same connection would
            // deliver every event twice.
            connection.addPacketListener(new DoPresenceMessage.SingleInvitationListener(), filter);
        }
    }
}
