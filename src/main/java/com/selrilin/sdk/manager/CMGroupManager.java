/*
 * Manages chat groups as XMPP multi-user chat rooms: creating them, renaming, changing one's own
 * nickname, inviting, kicking, transferring ownership, muting notifications, leaving, destroying,
 * and reading the group list, members, owner and name back from the server. Most operations fetch
 * the room's MultiUserChat from CMMessageManager by group id, build a MUCAction IQ (owner, admin,
 * user or changenick) and pass it to sendMUCAction, which blocks for the server's reply. Creation
 * generates a group id, turns each member into a "JID/id nickname" entry, and sends them in a
 * single owner action built with CreateGroupForm. Rooms are registered with CMMessageManager by
 * getGroupListFromServer and by the client-notify creation path. The class is a singleton whose
 * connection is captured when the instance is built.
 */
package com.selrilin.sdk.manager;

import com.selrilin.sdk.CMChatConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.extentions.muc.CreateGroupForm;
import com.selrilin.sdk.extentions.muc.MUCAction;
import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;

/**
 * 群操作：创建群，修改群名称，邀请好友入群，踢出群，群内设置禁言、接收消息，
 * 群内更改昵称，群内转让群主，群内解散群，群内退群，群内处理群邀请等
 */
public class CMGroupManager extends BaseGroupManager {
    /**
     * Built lazily by getInstance and set back to null by destroy, so the next getInstance builds
     * a fresh manager.
     */
    private static CMGroupManager instance = null;
    private MyLogger logger = MyLogger.getLogger("CMGroupManager");
    /**
     * Taken once in the constructor, so a connection that XMPPConnectionManager replaces later is
     * only picked up after destroy and a new getInstance.
     */
    private XMPPConnection connection = null;

    /**
     * Private so instances come only from getInstance.
     */
    private CMGroupManager() {
        connection = XMPPConnectionManager.getInstance().getConnection();
    }

    /**
     * 建群(客户端发送通知)
     *
     * @throws NullPointerException
     * @throws SmackException
     */
    private CMGroup createGroupAndClientSendNotify(String groupName, String subject, String myNickName, HashMap<String,
                                                   String> members) throws SmackException, XMPPException.XMPPErrorException {
        // Stays null until setFrom has sent the room configuration; the catch block uses a
        // non-null value as the sign that a configured room exists and must be torn down.
        List<CMMember> addedPersons = null;
        // The connection, the name and the member map are all required; the nickname is checked
        // separately below.
        if (connection == null || groupName == null || members == null) {
            throw new NullPointerException();
        }
        // checkGroupName returns the name to use, so the result replaces the argument.
        groupName = SdkUtils.checkGroupName(groupName);
        if (!SdkUtils.checkNickName(myNickName)) {
            throw new IllegalArgumentException("群主昵称不合法");
        }
        // Only an empty map is rejected here; entries equal to the caller's own id are dropped
        // later in setFrom.
        if (members.entrySet().size() <= 0) {
            throw new IllegalArgumentException("请至少选择1个群成员");
        }
        // The caller's own id, used both as the room nickname prefix and to skip the caller in the
        // member map.
        String me = SdkUtils.getAddressFromString(SdkUtils.myJid, false);
        // generateGroupID is inherited from BaseGroupManager; the new room's JID is built from it
        // with the room form (flag true) of getJidWithServiceName, while user addresses use flag
        // false.
        String groupId = generateGroupID();
        MultiUserChat muc = new MultiUserChat(connection, SdkUtils.getJidWithServiceName(groupId, true));
        CMGroup group = null;
        try{
            // Joins as creator under the nickname "id nickname", the same "id nickname" shape used
            // for member entries.
            muc.create(me + " " + myNickName);
            // maxUsers is passed as 0, which setFrom writes into muc#roomconfig_maxusers.
            addedPersons = setFrom(muc, groupName, subject, members, 0);
            // 把该muc加入到muc列表
            CMMessageManager.getInstance().addMUC(groupId, muc);

            group = new CMGroup(groupId, groupName);
            // The owner is inserted at index 0 so the returned member list always starts with the
            // creator.
            addedPersons.add(0, new CMMember(me, myNickName));
            group.setMembers(addedPersons);
            // 创建群成功，发送群成员列表刷新通知
            sendMemberUpdateMessage(muc, group, CMGroupManager.Type.TYPE_CREATEGROUP, null);
        }catch (Exception e){
            // Rollback runs only when configuration had already been sent; a failure inside create
            // or setFrom leaves addedPersons null and skips it.
            if(addedPersons != null){//如果configuration已经建立，但是之后发生了异常，则取消configuration并销毁群
                try{
                    // Each rollback step swallows its own failure so the destroy is still
                    // attempted and the original exception is the one rethrown.
                    muc.sendConfigurationForm(new Form("cancel"));
                }catch (Exception e1){
                    /*do nothing*/
                }

                try{
                    muc.destroy("create error", null);
                }catch (Exception e1){
                    /*do nothing*/
                }
            }

            // Rethrows the original exception; because e is never reassigned, Java lets this
            // compile against the method's narrower throws clause.
            throw e;
        }

        return group;
    }

    /**
     * 建群(服务器下发通知)
     *
     * @param sendInviteMessage 是否发送群邀请消息
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    private CMGroup createGroupAndServerSendNotify(String groupName, String subject, String myNickName,
                                                   HashMap<String, String> members, boolean sendInviteMessage) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Server-notify creation: validation and member filtering happen locally, then one owner
        // action creates and populates the room in a single request.
        if (connection == null || groupName == null || members == null) {
            throw new NullPointerException();
        }
        groupName = SdkUtils.checkGroupName(groupName);
        if (!SdkUtils.checkNickName(myNickName)) {
            throw new IllegalArgumentException("群主昵称不合法");
        }
        // Unlike the list-based createGroup, a null connection here gives NullPointerException
        // rather than NotConnectedException.
        String groupId = generateGroupID();
        MultiUserChat muc = new MultiUserChat(connection, SdkUtils.getJidWithServiceName(groupId, true));
        String me = SdkUtils.getAddressFromString(SdkUtils.myJid, false);
        List<String> addedPersons = new ArrayList<String>();
        List<CMMember> membersAdded = new ArrayList<CMMember>();
        for (Map.Entry<String, String> entry : members.entrySet()) {
            String member = entry.getKey();
            String memberNickName = entry.getValue();
            // Any invalid id or nickname aborts the whole creation before anything is sent.
            if (!SdkUtils.checkUserName(member) || !SdkUtils.checkNickName(memberNickName)) {
                throw new IllegalArgumentException("用户名:" + member + "昵称:" + memberNickName + ",成员用户名或昵称不合法");
            }
            // The caller is skipped so the owner is not also listed as a member; e.g. a map
            // holding only the caller ends with membersAdded empty and the check below throws.
            if (!member.equals(me)) {
                // Entry format is "<user JID>/<id> <nickname>", e.g. id alice with nickname Al
                // gives "<alice's JID>/alice Al"; the nickname is not XML-escaped on this path.
                addedPersons.add(SdkUtils.getJidWithServiceName(member, false) + "/" + member + " " + memberNickName);
                membersAdded.add(new CMMember(member, memberNickName));
            }
        }
        if (membersAdded.size() <= 0) {
            throw new IllegalArgumentException("请至少选择1个群成员");
        }
        // sendInviteMessage decides which slot the same list goes into: false puts every entry in
        // members (added directly), true puts every entry in invitees (must approve first).
        createGroup(muc, groupName, SdkUtils.getJidWithServiceName(me, false) + "/" + me + " " + myNickName,
                sendInviteMessage ? null : addedPersons, sendInviteMessage ? addedPersons : null);

        CMGroup group = new CMGroup(groupId, groupName);
        // Owner goes first in the returned list, matching the other creation paths.
        membersAdded.add(0, new CMMember(me, myNickName));
        group.setMembers(membersAdded);
        return group;
    }

    /**
     * 获取实例
     */
    protected static CMGroupManager getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads that both saw null from each building
        // one.
        if (instance == null) {
            synchronized (CMGroupManager.class) {
                if (instance == null) {
                    instance = new CMGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * 邀请好友入群
     *
     * @param sendInviteMessage 是否发送群邀请消息
     * @throws XMPPException.XMPPErrorException 用户名或昵称不合法
     */
    private List<CMMember> inviteMembersToGroup(String groupId, HashMap<String, String> members,
                                                boolean sendInviteMessage) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Private overload shared by the public map-based inviteMembersToGroup; it validates every
        // entry and sends a single admin action.
        List<CMMember> membersAdd = new ArrayList<CMMember>();
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        ArrayList<String> membership = new ArrayList<String>();
        for (Map.Entry<String, String> entry : members.entrySet()) {
            String member = entry.getKey();
            String memberNickName = entry.getValue();
            if (SdkUtils.checkUserName(member) && SdkUtils.checkNickName(memberNickName)) {
                // This is the only path that XML-escapes the nickname inside the entry.
                membership.add(SdkUtils.getJidWithServiceName(member, false) + "/" + member + " "
                        + StringUtils.escapeForXML(memberNickName));
                membersAdd.add(new CMMember(member, memberNickName));
            } else {
                // A bad entry fails the whole call with a not_allowed error before any request is
                // sent, so no member from the map is invited.
                throw new XMPPException.XMPPErrorException(new XMPPError(XMPPError.Condition.not_allowed, "用户名或昵称不合法"));
            }
        }
        // As in creation, the flag routes the whole list to either direct members or invitees,
        // never both.
        setMembership(muc, sendInviteMessage ? null : membership, sendInviteMessage ? membership : null);
        return membersAdd;
    }

    /**
     * 设置建群form，返回除自己以外的成员列表
     */
    private List<CMMember> setFrom(MultiUserChat muc, String name, String subject, HashMap<String, String> members,
                                   int maxUsers) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Requests the room's configuration form, then starts the answer from the server's
        // defaults for every visible field that has a variable, so fields not set below keep their
        // default value.
        Form configform = muc.getConfigurationForm();
        Form answerForm = configform.createAnswerForm();
        for (Iterator<FormField> fields = configform.getFields().iterator(); fields.hasNext();) {
            FormField field = (FormField) fields.next();
            // Hidden fields and fields without a variable are left out of the defaults.
            if (!"hidden".equals(field.getType()) && field.getVariable() != null) {
                answerForm.setDefaultAnswer(field.getVariable());
            }
        }

        // Raw "JID/id nickname" strings sent as muc#roomconfig_roommembers, kept alongside the
        // CMMember list returned to the caller.
        List<String> addedPersons = new ArrayList<String>();
        List<CMMember> membersAdded = null;
        String me = SdkUtils.getAddressFromString(SdkUtils.myJid, false);
        for (Map.Entry<String, String> entry : members.entrySet()) {
            String member = entry.getKey();
            String memberNickName = entry.getValue();
            if (!SdkUtils.checkUserName(member) || !SdkUtils.checkNickName(memberNickName)) {
                throw new IllegalArgumentException("用户名:" + member + "昵称:" + memberNickName + ",成员用户名或昵称不合法");
            }
            if (!member.equals(me)) {
                addedPersons.add(SdkUtils.getJidWithServiceName(member, false) + "/" + member + " "
                        + memberNickName);

                // Created only when a member other than the caller is found, so the method returns
                // null if every entry was the caller.
                if(membersAdded == null){
                    membersAdded = new ArrayList<CMMember>();
                }
                membersAdded.add(new CMMember(member, memberNickName));
            }
        }

        // Set the new room's configuration
        answerForm.setAnswer("muc#roomconfig_roommembers", addedPersons);
        answerForm.setAnswer("muc#roomconfig_roomname", name);
        answerForm.setAnswer("muc#roomconfig_moderatedroom", false);// 主持人权限
        answerForm.setAnswer("muc#roomconfig_persistentroom", true);// 持久房间
        answerForm.setAnswer("muc#roomconfig_membersonly", true);// 会议室只对成员开放
        answerForm.setAnswer("muc#roomconfig_allowinvites", true);// 允许邀请
        answerForm.setAnswer("muc#roomconfig_publicroom", false);// 公共房间
        answerForm.setAnswer("muc#roomconfig_isdiscussionroom", true);// 房间仅允许会议成员讨论
        answerForm.setAnswer("muc#roomconfig_changesubject", true);// 允许主持人和普通用户更改主题
        answerForm.setAnswer("muc#roomconfig_enablelogging", true);// 记录会话日志
        // 允许占用者更改昵称
        answerForm.setAnswer("x-muc#roomconfig_canchangenick", false);
        answerForm.setAnswer("x-muc#roomconfig_registration", false);
        // muc#roomconfig_whois is a list-type field, hence a one-element list rather than a plain
        // string.
        List<String> ans = new ArrayList<String>();
        ans.add("anyone");
        answerForm.setAnswer("muc#roomconfig_whois", ans);
        List<String> list = new ArrayList<String>();
        // Sent as a one-element string list; with maxUsers 0 the server receives "0".
        list.add(maxUsers + "");
        answerForm.setAnswer("muc#roomconfig_maxusers", list);// 最大成员数量

        // Send the completed configuration form to the server
        muc.sendConfigurationForm(answerForm);

        // Excludes the caller; the caller adds the owner at index 0.
        return membersAdded;
    }

    /**
     * 改群名
     */
    @Override
    public void changeGroupName(String groupId, String newGroupName) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // The room's MultiUserChat must already be registered with CMMessageManager under this
        // groupId.
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        newGroupName = SdkUtils.checkGroupName(newGroupName);
        CreateGroupForm form = new CreateGroupForm();
        form.setGroupNmae(newGroupName);
        // Renaming reuses the creation form with only the name set, sent as an owner action.
        MUCAction action = new MUCAction("owner");
        action.addExtension(form);
        sendMUCAction(muc, action);
    }

    /**
     * 改群内昵称
     *
     * @param groupId 群ID
     * @param nickname 新的群内昵称
     * @throws IllegalArgumentException 昵称不合法
     */
    @Override
    public void changeNickname(String groupId, String nickname) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        // Nickname is validated only after the room lookup, but before anything is sent.
        if (!SdkUtils.checkNickName(nickname)) {
            throw new IllegalArgumentException("昵称不合法，请重新输入");
        }
        MUCAction action = new MUCAction("changenick");
        MUCAction.Item item = new MUCAction.Item(null, null);
        // The "/Smack" resource is stripped from the own JID before the user address is built,
        // e.g. "bob/Smack" becomes "bob".
        item.setJid(SdkUtils.getJidWithServiceName(SdkUtils.myJid.replace("/Smack", ""), false));
        item.setNick(nickname);
        action.addItem(item);
        sendMUCAction(muc, action);
    }

    /**
     * 创建群
     *
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    public CMGroup createGroup(String groupName, String subject, String myNickName, HashMap<String, String> members) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Map-based creation always uses the server-notify path with direct membership, so no one
        // on this path goes through approval.
        return createGroupAndServerSendNotify(groupName, subject, myNickName, members, false);
    }

    /**
     * 创建群
     *
     * @throws SmackException.NotConnectedException
     * @throws NullPointerException
     */
    @Override
    public CMGroup createGroup(String groupName, String subject, String myNickName, List<CMMember> memberList) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Unlike the map-based paths, a missing connection is reported as NotConnectedException.
        if (connection == null) {
            throw new SmackException.NotConnectedException();
        }
        if (groupName == null || memberList == null) {
            throw new NullPointerException();
        }
        groupName = SdkUtils.checkGroupName(groupName);
        if (!SdkUtils.checkNickName(myNickName)) {
            throw new IllegalArgumentException("群主昵称不合法");
        }
        String groupId = generateGroupID();
        MultiUserChat muc = new MultiUserChat(connection, SdkUtils.getJidWithServiceName(groupId, true));
        String me = SdkUtils.getAddressFromString(SdkUtils.myJid, false);
        // listUnique removes duplicate members before validation and before the owner is filtered
        // out.
        List<CMMember> membersOptimized = SdkUtils.listUnique(memberList);
        for (CMMember cmMember : membersOptimized) {
            // A null element aborts creation with IllegalArgumentException instead of a later
            // NullPointerException.
            if (cmMember == null) {
                throw new IllegalArgumentException("CMMember is null ");
            }

            String member = cmMember.getMemberId();
            String memberNickName = cmMember.getMemberNick();

            if (!SdkUtils.checkUserName(member) || !SdkUtils.checkNickName(memberNickName)) {
                throw new IllegalArgumentException("用户名:" + member + "昵称:" + memberNickName + ",成员用户名或昵称不合法");
            }
        }
        // The owner is removed from the member list only when an equal CMMember (per
        // CMMember.equals) is present, so an entry with the owner's id but another nickname may
        // stay.
        CMMember owner = new CMMember(me, myNickName);
        if (membersOptimized.contains(owner)) {
            membersOptimized.remove(owner);
        }
        if (membersOptimized.size() <= 0) {
            throw new IllegalArgumentException("请至少选择1个群成员");
        }
        // toEntries splits the same list by each member's approval flag: members not needing
        // approval are added directly, the rest are sent as invitees.
        createGroup(muc, groupName, SdkUtils.getJidWithServiceName(me, false) + "/" + me + " " + myNickName,
                toEntries(membersOptimized, false), toEntries(membersOptimized, true));

        CMGroup group = new CMGroup(groupId, groupName);
        // Owner is put first only after the request succeeds, so it is never sent as a member
        // entry.
        membersOptimized.add(0, owner);
        group.setMembers(membersOptimized);
        return group;
    }

    /**
     * Answers an invitation with a user action: accept sets the affiliation to member, reject to
     * none, and the inviter's JID is the actor.
     */
    @Override
    public void dealGroupInvitation(String groupId, String inviter, boolean accept) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {

        if (!SdkUtils.checkUserName(inviter)) {
            throw new IllegalArgumentException("inviter 成员id不合法");
        }
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        MUCAction action = new MUCAction("user");
        MUCAction.Item item = new MUCAction.Item(accept ? "member" : "none", null);
        item.setActor(SdkUtils.getJidWithServiceName(inviter, false));
        action.addItem(item);
        sendMUCAction(muc, action);
    }

    /**
     * Clears only the singleton reference; the next getInstance builds a manager with the
     * then-current connection.
     */
    protected void destroy() {
        instance = null;
    }

    @Override
    public void destroyGroup(String groupId) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Destroys the room with no reason and no alternate room.
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        muc.destroy(null, null);
    }

    @Override
    public void exitGroup(String groupId) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Requires a live, authenticated connection before leaving.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            throw new SmackException.NotConnectedException();
        }

        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        // Revokes the caller's own membership using myJid as stored, with no JID conversion.
        muc.revokeMembership(SdkUtils.myJid);
        // Local registration is removed only after the server accepted the revocation; if
        // revokeMembership throws, the MUC stays registered.
        CMMessageManager.getInstance().removeMUC(groupId);
    }

    @Override
    public void getGroupListFromServer(final CMChatListener.OnGroupListener listener) {
        // A null listener is rejected up front because every outcome is reported through it.
        if (listener == null) {
            throw new NullPointerException("listener should't be null");
        }

        List<CMGroup> groups = new ArrayList<CMGroup>();
        try {
            // The rooms are the disco#items of the conference service; a room the user muted
            // has the node "mute".
            Collection<DiscoverItems.Item> hosts = ServiceDiscoveryManager.getInstanceFor(connection)
                    .discoverItems(CMChatConfig.ServerConfig.xmppConferenceServiceName).getItems();
            // Each disco item becomes one group: the id comes from the item's entity JID, the name
            // from the item name, and mute from its node.
            for (DiscoverItems.Item entry : hosts) {
                CMGroup group = new CMGroup(SdkUtils.getAddressFromString(entry.getEntityID(), true),
                    entry.getName());
                group.setMute("mute".equals(entry.getNode()));
                // A fresh MultiUserChat is registered per room so later calls that look groups up
                // by id find it.
                MultiUserChat multiUserChat = new MultiUserChat(connection, entry.getEntityID());
                CMMessageManager.getInstance().addMUC(group.getGroupId(), multiUserChat);
                groups.add(group);
            }
        } catch (SmackException.NotConnectedException e) {
            // Each failure is reported once with a message matching its cause, and the partly
            // built list is discarded; rooms registered before the failure stay registered.
            e.printStackTrace();
            listener.onFailed("获取群列表失败，未连接服务器");
            return;
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
            listener.onFailed("获取群列表失败，连接服务器超时");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed("获取群列表失败");
            return;
        }
        // Success is reported only after every item was processed.
        listener.onSuccess(groups);
    }

    @Override
    public ArrayList<CMMember> getGroupMembersfromServer(String groupId) {
        // Later lookups by groupId assume this check passed.
        SdkUtils.checkGroupId(groupId);
        ArrayList<CMMember> groupMembers = new ArrayList<CMMember>();
        try {
            // The owner is always first, followed by the member list when the server returns one.
            groupMembers.add(getOwnersFromServer(groupId));

            ArrayList<CMMember> membersList = getMemberListFromServer(groupId);
            if (membersList != null) {
                groupMembers.addAll(membersList);
            }

        } catch (Exception e) {
            logger.e("群id：" + groupId);
            e.printStackTrace();
            // Any failure yields null instead of a partial list, so callers can tell failure apart
            // from an empty group.
            groupMembers = null;
        }
        return groupMembers;
    }

    @Override
    public String getGroupNamefromServer(String groupId) {
        SdkUtils.checkGroupId(groupId);
        String groupName = null;
        try {
            // Room info is fetched first so its subject and description are available as
            // fallbacks.
            RoomInfo roomInfo = MultiUserChat.getRoomInfo(XMPPConnectionManager.getInstance().getConnection(),
                    SdkUtils.getJidWithServiceName(groupId, true));

            // The room name is the name of the room's disco#info identity.
            groupName = ServiceDiscoveryManager.getInstanceFor(XMPPConnectionManager.getInstance().getConnection())
                    .discoverInfo(SdkUtils.getJidWithServiceName(groupId, true)).getIdentities().get(0).getName();
            // Fallback order: disco identity name, then room subject, then room description; any
            // exception leaves the value found so far, possibly null.
            if (groupName == null || groupName.equals("")) {
                groupName = roomInfo.getSubject();
                if (groupName == null || groupName.equals("")) {
                    groupName = roomInfo.getDescription();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupName;
    }

    @Override
    public CMMember getGroupOwnerfromServer(String groupId) {
        SdkUtils.checkGroupId(groupId);
        // Returns null when the lookup throws; the failing group id is logged.
        CMMember zhuXi = null;
        try {
            zhuXi = getOwnersFromServer(groupId);
        } catch (Exception e) {
            logger.e("群id：" + groupId);
            e.printStackTrace();
        }
        return zhuXi;
    }

    /**
     * 邀请好友入群
     *
     * @param groupId 群id
     * @param members 要邀请加入群的用户Map(id:用户名,nickname:昵称)
     * @return 邀请加入群成功的用户列表
     * @throws XMPPException.XMPPErrorException
     */
    public List<CMMember> inviteMembersToGroup(String groupId, HashMap<String, String> members) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Public map-based invite always adds directly, never as invitees.
        return inviteMembersToGroup(groupId, members, false);
    }

    @Override
    public List<CMMember> inviteMembersToGroup(String groupId, List<CMMember> memberList) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);

        // listUnique runs before the null check, so a null memberList is reported only if
        // listUnique returns null for it.
        List<CMMember> membersOptimized = SdkUtils.listUnique(memberList);

        if (membersOptimized == null) {
            throw new IllegalArgumentException("memberList is null");
        }

        // Every member is validated before the single admin action is sent, so one bad entry
        // invites nobody.
        for (CMMember cmMember : membersOptimized) {
            if (cmMember == null) {
                throw new IllegalArgumentException("CMMember is null");
            }

            if (!SdkUtils.checkUserName(cmMember.getMemberId()) ||
                    !SdkUtils.checkNickName(cmMember.getMemberNick())) {

                throw new IllegalArgumentException("用户名:" + cmMember.getMemberId() + "昵称:" + cmMember.getMemberNick()
                        + ",成员用户名或昵称不合法");
            }
        }

        // Members split by approval flag: those not needing approval become plain member items,
        // the rest invitee items, all in one request.
        setMembership(muc, toEntries(membersOptimized, false), toEntries(membersOptimized, true));

        // Returns every deduplicated member, both direct and invitee, not only those the server
        // accepted.
        return membersOptimized;
    }

    /**
     * 踢出群（单个）
     *
     * @throws IllegalArgumentException 成员用户名不合法
     */
    @Override
    public void kickMemberFromGroup(String groupId, String member) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {

        if (!SdkUtils.checkUserName(member)) {
            throw new IllegalArgumentException("成员id不合法");
        }
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        // Kicking is done by revoking membership on the member's user JID.
        muc.revokeMembership(SdkUtils.getJidWithServiceName(member, false));
    }

    @Override
    public void muteNotifications(String groupId, boolean isMuteNotifications) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        MUCAction action = new MUCAction("admin");
        // Mute state is sent as "1" (mute) or "0" (unmute) on the caller's own item in an admin
        // action.
        MUCAction.Item item = new MUCAction.Item(isMuteNotifications ? "1" : "0");
        // Unlike changeNickname, the "/Smack" resource is not stripped from myJid here.
        item.setJid(SdkUtils.getJidWithServiceName(SdkUtils.myJid, false));
        action.addItem(item);
        sendMUCAction(muc, action);
    }

    /**
     * 转让群主
     *
     * @throws IllegalArgumentException 新群主id不合法
     */
    @Override
    public void transferGroup(String groupId, String member) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);

        // The id is validated only after the room lookup.
        if (!SdkUtils.checkUserName(member)) {
            throw new IllegalArgumentException("新群主id不合法");
        }
        // The bare id is turned into a JID; the new owner gets the owner affiliation.
        muc.grantOwnership(SdkUtils.getJidWithServiceName(member, false));
    }

    /**
     * Smack 4.0.7 has none of the room calls of the patched Smack the SDK was built on. Those are
     * sent as the SDK's MUCAction IQ (a muc#&lt;type&gt; query) set to the room, and the server's
     * answer is awaited; an error answer is thrown.
     */
    private void sendMUCAction(MultiUserChat muc, MUCAction action) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // Addressed to the room and sent as SET; nextResultOrThrow waits for the reply, throwing
        // NoResponseException on timeout and XMPPErrorException on an error reply.
        action.setTo(muc.getRoom());
        action.setType(IQ.Type.SET);
        connection.createPacketCollectorAndSend(action).nextResultOrThrow();
    }

    /**
     * 建群: one muc#owner MUCAction carrying CreateGroupForm with name, owner and members, each
     * "JID/id nickname". Members that must accept the invitation first go to roominvitees.
     */
    private void createGroup(MultiUserChat muc, String groupName, String owner, List<String> members,
                             List<String> invitees) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // The owner entry uses the same "JID/id nickname" shape as members.
        CreateGroupForm form = new CreateGroupForm();
        form.setGroupNmae(groupName);
        form.setOwner(owner);
        // Null or empty lists are left out of the form entirely.
        if (members != null && !members.isEmpty()) {
            form.addMember(members);
        }
        if (invitees != null && !invitees.isEmpty()) {
            form.addMemberApprovalRequired(invitees);
        }
        // Creation is a single owner action; the room is not created with MultiUserChat.create on
        // this path.
        MUCAction action = new MUCAction("owner");
        action.addExtension(form);
        sendMUCAction(muc, action);
    }

    /**
     * 邀请入群: one muc#admin MUCAction with a member item per "JID/id nickname" entry; invitees
     * are marked invitee="true".
     */
    private void setMembership(MultiUserChat muc, List<String> members, List<String> invitees) throws
            SmackException.NoResponseException, XMPPException.XMPPErrorException,
            SmackException.NotConnectedException {
        // All entries go in one admin action, so the server gets the whole batch in a single
        // request.
        MUCAction action = new MUCAction("admin");
        // A null list counts as empty; if both are null an admin action with no items is still
        // sent.
        for (String member : members == null ? new ArrayList<String>() : members) {
            // The third argument false marks a direct member, true below marks an invitee.
            MUCAction.Item item = new MUCAction.Item("member", null, false);
            item.setJid(member);
            action.addItem(item);
        }
        for (String invitee : invitees == null ? new ArrayList<String>() : invitees) {
            MUCAction.Item item = new MUCAction.Item("member", null, true);
            item.setJid(invitee);
            action.addItem(item);
        }
        sendMUCAction(muc, action);
    }

    /**
     * The "JID/id nickname" entries of the members whose approval flag is needApproval.
     */
    private static List<String> toEntries(List<CMMember> members, boolean needApproval) {
        // Keeps the input order, producing the "JID/id nickname" entries only for members whose
        // flag equals needApproval.
        List<String> entries = new ArrayList<String>();
        for (CMMember member : members) {
            if (member.isNeedApprovalRequired() == needApproval) {
                entries.add(SdkUtils.getJidWithServiceName(member.getMemberId(), false) + "/" + member.getMemberId()
                        + " " + member.getMemberNick());
            }
        }
        return entries;
    }

    /**
     * Event kinds passed to sendMemberUpdateMessage, e.g. TYPE_CREATEGROUP after client-side
     * creation.
     */
    public enum Type {
        TYPE_CREATEGROUP, TYPE_KICKMEMBER, TYPE_ADDMEMBER, TYPE_EXITGROUP, TYPE_OTHER;
        /**
         * Exact constant names map to themselves, e.g. "TYPE_ADDMEMBER" gives TYPE_ADDMEMBER; any
         * other string, including null (valueOf throws NullPointerException, which is caught),
         * gives TYPE_OTHER.
         */
        public static Type fromString(String type) {
            try {
                return Type.valueOf(type);
            } catch (Exception e) {
                return TYPE_OTHER;
            }
        }
    }
}
