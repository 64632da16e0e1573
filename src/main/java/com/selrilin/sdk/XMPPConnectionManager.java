/*
 * Keeps one shared XMPP TCP connection and the presence state that goes with it. init registers
 * the SDK's and Smack's stanza parsers in Smack's global ProviderManager, builds the connection
 * settings and creates an XMPPTCPConnection that is not yet connected; callers reach it through
 * getConnection to connect and log in. The two flags isAvailable and listenerAdded decide whether
 * an available presence is sent, so init must run before either send method, because connection is
 * null until then. disconnect clears the shared instance, so the next getInstance starts from a
 * new manager with both flags false.
 */
package com.selrilin.sdk;

import com.selrilin.sdk.entity.groupinfo.CreateGroupMessage;
import com.selrilin.sdk.extentions.DeliveryReceiptRequestAndType;
import com.selrilin.sdk.extentions.DeliveryReceiptWithGuid;
import com.selrilin.sdk.extentions.DiscoverUserInfoProvider;
import com.selrilin.sdk.extentions.EntityConfigure;
import com.selrilin.sdk.extentions.ExtraMessageData;
import com.selrilin.sdk.extentions.GroupChatSetName;
import com.selrilin.sdk.extentions.OffinePushPull;
import com.selrilin.sdk.extentions.SilenceItemsProvider;
import com.selrilin.sdk.extentions.StanzaId;
import com.selrilin.sdk.extentions.muc.MUCUserExtention;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.address.provider.MultipleAddressesProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.delay.provider.DelayInformationProvider;
import org.jivesoftware.smackx.disco.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.disco.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.iqprivate.PrivateDataManager;
import org.jivesoftware.smackx.iqversion.packet.Version;
import org.jivesoftware.smackx.muc.packet.GroupChatInvitation;
import org.jivesoftware.smackx.muc.provider.MUCAdminProvider;
import org.jivesoftware.smackx.muc.provider.MUCNickProvider;
import org.jivesoftware.smackx.muc.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.offline.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.offline.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.search.UserSearch;
import org.jivesoftware.smackx.sharedgroups.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.si.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.time.packet.Time;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;
import org.jivesoftware.smackx.xdata.provider.DataFormProvider;
import org.jivesoftware.smackx.xevent.provider.MessageEventProvider;
import org.jivesoftware.smackx.xhtmlim.provider.XHTMLExtensionProvider;
import org.jivesoftware.smackx.xroster.provider.RosterExchangeProvider;

public class XMPPConnectionManager {
    /**
     * The single instance handed out by getInstance; disconnect sets it back to null so a later
     * getInstance builds a new manager.
     */
    static XMPPConnectionManager xmppConnectionManager;
    /**
     * Null until init runs and null again after disconnect, so getConnection and both send methods
     * depend on init having been called first.
     */
    XMPPConnection connection;
    /**
     * True once an available presence has gone out on the current connection; init and disconnect
     * reset it, and setOnlineAvailable lets outside code clear it after the link drops so presence
     * is sent again.
     */
    private boolean isAvailable;
    /**
     * Set only from outside through setListenerAdded and reset by init; it is read only by
     * sendOnlinePacketAfterReconected, which stays silent while it is false.
     */
    private boolean listenerAdded;

    /**
     * Private, so instances come only from getInstance; both flags start false.
     */
    private XMPPConnectionManager() {
        isAvailable = false;
        listenerAdded = false;
    }

    /**
     * Registrations are keyed by element name plus namespace, so a later entry for the same pair
     * replaces an earlier one, and calling this again from init just re-registers the same
     * parsers.
     */
    private void configureProviderManager() {
        // Smack 4.0.7 registers its own providers when it initializes; it is initialized first so
        // that the SDK's providers below (the receipt with guid among them) replace those.
        SmackConfiguration.getVersion();
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/econfig", EntityConfigure.class);
        ProviderManager.addIQProvider("query", "jabber:iq:private", new PrivateDataManager.PrivateDataIQProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:time", Time.class);
        ProviderManager.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im", new XHTMLExtensionProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:roster", new RosterExchangeProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:event", new MessageEventProvider());
        // Each chat state is its own element name in one namespace, so all five names need a
        // separate entry even though they share one provider type.
        ProviderManager.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
        ProviderManager.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
        ProviderManager.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
        ProviderManager.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
        ProviderManager.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
        // Both receipt elements are parsed by SDK classes rather than Smack's own receipt classes,
        // so received stanzas carry the SDK types.
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceiptWithGuid.Provider());
        ProviderManager.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequestAndType.Provider());
        ProviderManager.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:conference", new GroupChatInvitation.Provider());
        ProviderManager.addExtensionProvider("x", "set-natural-name", new GroupChatSetName.Provider());
        ProviderManager.addExtensionProvider("x", "cmcc:offline:pushpull:count", new OffinePushPull.Provider());
        ProviderManager.addExtensionProvider("x", "jabber:x:message:extraData", new ExtraMessageData.Provider());
        ProviderManager.addIQProvider("query", "jabber:iq:silence", new SilenceItemsProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:userinfo", new DiscoverUserInfoProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
        // MUC user extensions are parsed by the SDK's MUCUserExtention provider, while admin,
        // owner and nick changes use Smack's providers.
        ProviderManager.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserExtention.Provider());
        ProviderManager.addExtensionProvider("x", "http://jabber.org/protocol/muc#changenick", new MUCNickProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
        ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:delay", new DelayInformationProvider());
        ProviderManager.addIQProvider("query", "jabber:iq:version", Version.class);
        ProviderManager.addIQProvider("vCard", "vcard-temp", new VCardProvider());
        ProviderManager.addIQProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageRequest.Provider());
        ProviderManager.addExtensionProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageInfo.Provider());
        ProviderManager.addIQProvider("query", "jabber:iq:last", new LastActivity.Provider());
        ProviderManager.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());
        ProviderManager.addIQProvider("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new SharedGroupsInfo.Provider());
        ProviderManager.addExtensionProvider("addresses", "http://jabber.org/protocol/address", new MultipleAddressesProvider());
        ProviderManager.addExtensionProvider("x", "jabber:x:createroom", new CreateGroupMessage.CreateGroupProvider());
        ProviderManager.addExtensionProvider("stanza-id", "urn:xmpp:sid:0", new StanzaId.Provider());
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each building a manager.
     */
    public static XMPPConnectionManager getInstance() {
        if (xmppConnectionManager == null) {
            synchronized (XMPPConnectionManager.class) {
                if (xmppConnectionManager == null) {
                    xmppConnectionManager = new XMPPConnectionManager();
                }
            }
        }
        return xmppConnectionManager;
    }

    /**
     * Clears presence state and hands the old connection to a background thread, so the caller
     * does not wait for the socket to close; with no connection it only resets isAvailable.
     */
    public void disconnect() {
        isAvailable = false;
        if (connection != null) {
            final XMPPConnection started = connection;
            // Dropped before the thread runs, so a login right after this makes a new connection
            // and does not reuse the one that the thread closes.
            connection = null;
            // Later getInstance calls build a fresh manager, while code still holding this object
            // sees a null connection.
            XMPPConnectionManager.xmppConnectionManager = null;
            new Thread() {
                @Override
                public void run() {
                    try {
                        started.disconnect();
                    } catch (SmackException.NotConnectedException e) {
                        // A connection that is already closed only gets its stack trace printed;
                        // nothing is retried.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Returns null before init and after disconnect.
     */
    public XMPPConnection getConnection() {
        return connection;
    }

    /**
     * Resets both flags so the new connection starts without presence, and returns a connection
     * that still has to be connected and logged in by the caller.
     */
    public XMPPConnection init(String server_address, int server_port) {
        isAvailable = false;
        listenerAdded = false;
        configureProviderManager();
        ConnectionConfiguration connectionConfig = new ConnectionConfiguration(server_address, server_port);
        connectionConfig.setDebuggerEnabled(CMChatConfig.APPConfig.isDebuggerEnabled());
        // With enabled, TLS is used when the server offers it but the connection is not refused
        // when it does not.
        connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        connectionConfig.setReconnectionAllowed(true);
        // Login sends no initial presence; sendOnlinePacket sends it later with priority 8, which
        // is what keeps isAvailable in step with what the server saw.
        connectionConfig.setSendPresence(false);
        connectionConfig.setCompressionEnabled(true);
        // A static Roster default, so every roster created after this accepts all subscription
        // requests without asking.
        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
        try {
            // Loading ReconnectionManager runs its static setup, which attaches automatic
            // reconnection to connections created afterwards; it must happen before the
            // XMPPTCPConnection below is built, and a failure is only printed.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection = new XMPPTCPConnection(connectionConfig);
        return connection;
    }

    /**
     * Sends at most once while isAvailable is true; if sending throws NotConnectedException the
     * flag stays false, so the next call tries again.
     */
    public void sendOnlinePacket() {
        if (!isAvailable) {
            Presence presence = new Presence(Presence.Type.available);
            // Every presence sent here uses priority 8; both send methods use the same value.
            presence.setPriority(8);
            try {
                connection.sendPacket(presence);
                isAvailable = true;
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also waits for listenerAdded; for example, after a reconnect with isAvailable cleared
     * through setOnlineAvailable but listenerAdded still false, nothing is sent until
     * setListenerAdded(true) and a further call.
     */
    public void sendOnlinePacketAfterReconected() {
        if (!isAvailable && listenerAdded) {
            Presence presence = new Presence(Presence.Type.available);
            presence.setPriority(8);
            try {
                connection.sendPacket(presence);
                isAvailable = true;
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the gate on or off for sendOnlinePacketAfterReconected; init sets it back to false.
     */
    public void setListenerAdded(boolean listenerAdded) {
        this.listenerAdded = listenerAdded;
    }

    /**
     * Lets outside code mark the connection online or offline, which decides whether the next send
     * call goes out.
     */
    public void setOnlineAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }
}
