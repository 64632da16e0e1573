package com.selrilin.sdk.manager;

import com.selrilin.sdk.CMChatConfig$ServerConfig;
import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.utils.CMChatListener$OnGroupListener;
import com.selrilin.sdk.utils.MyLogger;
import com.selrilin.sdk.utils.SdkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException$NoResponseException;
import org.jivesoftware.smack.SmackException$NotConnectedException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException$XMPPErrorException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.XMPPError$Condition;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.HostedRoom;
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
     * Single shared instance, created lazily by getInstance and cleared by destroy.
     */
    private static CMGroupManager instance = null;
    private MyLogger logger = MyLogger.getLogger("CMGroupManager");
    private XMPPConnection connection = null;

    private CMGroupManager() {
        // The connection is read once, here. A later connection is only used after destroy clears
        // the instance and getInstance builds a new manager.
        connection = XMPPConnectionManager.getInstance().getConnection();
    }

    /**
     * 建群(客户端发送通知)
     *
     * @throws NullPointerException
     * @throws SmackException
     */
    private CMGroup createGroupAndClientSendNotify(String groupName, String subject, String myNickName, HashMap<String,
                                                   String> members) throws SmackException {
        // Non-null only once setFrom has returned. The catch block relies on that to decide
        // whether the half-built room must be cancelled and destroyed.
        List<CMMember> addedPersons = null;
        if (connection == null || groupName == null || members == null) {
            throw new NullPointerException();
        }
        // checkGroupName returns the name used from here on, so its result must replace groupName.
        groupName = SdkUtils.checkGroupName(groupName);
        if (!SdkUtils.checkNickName(myNickName)) {
            throw new IllegalArgumentException("群主昵称不合法");
        }
        // An empty map is rejected before anything is sent to the server.
        if (members.entrySet().size() <= 0) {
            throw new IllegalArgumentException("请至少选择1个群成员");
        }
        String me = SdkUtils.getAddressFromString(SdkUtils.myJid, false);
        String groupId = generateGroupID();
        MultiUserChat muc = new MultiUserChat(connection, SdkUtils.getJidWithServiceName(groupId, true));
        CMGroup group = null;
        try{
            // The room nickname is the own address and the nickname joined by a space. For
            // example, "alice" and "Al" give "alice Al". Member entries use the same "id nickname"
            // tail.
            muc.create(me + " " + myNickName);
            // maxUsers 0 is written into the muc#roomconfig_maxusers answer as "0".
            addedPersons = setFrom(muc, groupName, subject, members, 0);
            // 把该muc加入到muc列表
            CMMessageManager.getInstance().addMUC(groupId, muc);

            group = new CMGroup(groupId, groupName);
            // The owner goes first, at index 0. setFrom leaves the caller out of the list it
            // returns.
            addedPersons.add(0, new CMMember(me, myNickName));
            group.setMembers(addedPersons);
            // 创建群成功，发送群成员列表刷新通知
            sendMemberUpdateMessage(muc, group, CMGroupManager$Type.TYPE_CREATEGROUP, null);
        }catch (Exception e){
            if(addedPersons != null){//如果configuration已经建立，但是之后发生了异常，则取消configuration并销毁群
                try{
                    // A form of type "cancel" abandons the pending room configuration. Its failure
                    // is ignored so that destroy is still attempted.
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

            // The first exception is rethrown after cleanup. Cleanup errors never replace it.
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
                                                   HashMap<String, String> members, boolean sendInviteMessage) {
        // Unlike the client-notify path, the empty check comes after self entries are filtered, so
        // a map holding only the caller is also rejected.
        if (connection == null || groupName == null || members == null) {
            throw new NullPointerException();
        }
        groupName = SdkUtils.checkGroupName(groupName);
        if (!SdkUtils.checkNickName(myNickName)) {
            throw new IllegalArgumentException("群主昵称不合法");
        }
        String groupId = generateGroupID();
        MultiUserChat muc = new MultiUserChat(connection, SdkUtils.getJidWithServiceName(groupId, true));
        String me = SdkUtils.getAddressFromString(SdkUtils.myJid, false);
        List<String> addedPersons = new ArrayList<String>();
        List<CMMember> membersAdded = new ArrayList<CMMember>();
        // Every entry is validated, the caller's own included. One invalid entry aborts before
        // anything is sent.
        for (Map.Entry<String, String> entry : members.entrySet()) {
            String member = entry.getKey();
            String memberNickName = entry.getValue();
            if (!SdkUtils.checkUserName(member) || !SdkUtils.checkNickName(memberNickName)) {
                throw new IllegalArgumentException("用户名:" + member + "昵称:" + memberNickName + ",成员用户名或昵称不合法");
            }
            if (!member.equals(me)) {
                // Each entry is the JID from getJidWithServiceName(member, false), then "/", then
                // id and nickname separated by a space.
                addedPersons.add(SdkUtils.getJidWithServiceName(member, false) + "/" + member + " " + memberNickName);
                membersAdded.add(new CMMember(member, memberNickName));
            }
        }
        if (membersAdded.size() <= 0) {
            throw new IllegalArgumentException("请至少选择1个群成员");
        }
        // The owner is passed in the same "JID/id nickname" form as the members.
        muc.createGroup(groupName, SdkUtils.getJidWithServiceName(me, false) + "/" + me + " " + myNickName, addedPersons,
                sendInviteMessage);

        CMGroup group = new CMGroup(groupId, groupName);
        // The returned list puts the owner at index 0, ahead of the invited members.
        membersAdded.add(0, new CMMember(me, myNickName));
        group.setMembers(membersAdded);
        return group;
    }

    /**
     * 获取实例
     */
    protected static CMGroupManager getInstance() {
        // Lazy creation. The second null check inside the lock stops two threads that both saw
        // null from building two instances.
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
     * @throws XMPPException$XMPPErrorException 用户名或昵称不合法
     */
    private List<CMMember> inviteMembersToGroup(String groupId, HashMap<String, String> members,
                                                boolean sendInviteMessage) throws XMPPException$XMPPErrorException {
        List<CMMember> membersAdd = new ArrayList<CMMember>();
        // The room must already be registered in CMMessageManager under groupId.
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        ArrayList<String> membership = new ArrayList<String>();
        for (Map.Entry<String, String> entry : members.entrySet()) {
            String member = entry.getKey();
            String memberNickName = entry.getValue();
            // Here the nickname is XML-escaped inside the entry, while the returned CMMember keeps
            // the raw nickname.
            if (SdkUtils.checkUserName(member) && SdkUtils.checkNickName(memberNickName)) {
                membership.add(SdkUtils.getJidWithServiceName(member, false) + "/" + member + " "
                        + StringUtils.escapeForXML(memberNickName));
                membersAdd.add(new CMMember(member, memberNickName));
            } else {
                // The first invalid entry aborts the call before setMembership, so nobody is
                // invited.
                throw new XMPPException$XMPPErrorException(new XMPPError(XMPPError$Condition.not_allowed, "用户名或昵称不合法"));
            }
        }
        muc.setMembership(membership, sendInviteMessage);
        return membersAdd;
    }

    /**
     * 设置建群form，返回除自己以外的成员列表
     */
    private List<CMMember> setFrom(MultiUserChat muc, String name, String subject, HashMap<String, String> members,
                                   int maxUsers) {
        Form configform = muc.getConfigurationForm();
        Form answerForm = configform.createAnswerForm();
        // Every non-hidden field with a variable first gets its default answer, so fields not set
        // below keep the server defaults.
        for (Iterator<FormField> fields = configform.getFields().iterator(); fields.hasNext();) {
            FormField field = (FormField) fields.next();
            if (!"hidden".equals(field.getType()) && field.getVariable() != null) {
                answerForm.setDefaultAnswer(field.getVariable());
            }
        }

        List<String> addedPersons = new ArrayList<String>();
        // Stays null when every entry is the caller, so the return value can be null rather than
        // an empty list.
        List<CMMember> membersAdded = null;
        String me = SdkUtils.getAddressFromString(SdkUtils.myJid, false);
        for (Map.Entry<String, String> entry : members.entrySet()) {
            String member = entry.getKey();
            String memberNickName = entry.getValue();
            if (!SdkUtils.checkUserName(member) || !SdkUtils.checkNickName(memberNickName)) {
                throw new IllegalArgumentException("用户名:" + member + "昵称:" + memberNickName + ",成员用户名或昵称不合法");
            }
            // The caller is left out of both the room member answer and the returned list.
            if (!member.equals(me)) {
                addedPersons.add(SdkUtils.getJidWithServiceName(member, false) + "/" + member + " "
                        + memberNickName);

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
        List<String> ans = new ArrayList<String>();
        ans.add("anyone");
        // "anyone" lets every occupant see real JIDs.
        answerForm.setAnswer("muc#roomconfig_whois", ans);
        List<String> list = new ArrayList<String>();
        // The max-users answer is a one-element string list. For example, 0 becomes ["0"].
        list.add(maxUsers + "");
        answerForm.setAnswer("muc#roomconfig_maxusers", list);// 最大成员数量

        // Send the completed configuration form to the server
        muc.sendConfigurationForm(answerForm);

        return membersAdded;
    }

    /**
     * 改群名
     */
    @Override
    public void changeGroupName(String groupId, String newGroupName) {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        // The checked name replaces the argument before it is sent.
        newGroupName = SdkUtils.checkGroupName(newGroupName);
        muc.changeGroupName(newGroupName);
    }

    /**
     * 改群内昵称
     *
     * @param groupId 群ID
     * @param nickname 新的群内昵称
     * @throws IllegalArgumentException 昵称不合法
     */
    @Override
    public void changeNickname(String groupId, String nickname) {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        if (!SdkUtils.checkNickName(nickname)) {
            throw new IllegalArgumentException("昵称不合法，请重新输入");
        }
        // Any "/Smack" in the own JID is removed before the JID is built. For example, "x/Smack"
        // becomes "x".
        muc.changeNick(SdkUtils.getJidWithServiceName(SdkUtils.myJid.replace("/Smack", ""), false), nickname);
    }

    /**
     * 创建群
     *
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    public CMGroup createGroup(String groupName, String subject, String myNickName, HashMap<String, String> members) {
        // Server-notify path with no invitation messages sent.
        return createGroupAndServerSendNotify(groupName, subject, myNickName, members, false);
    }

    /**
     * 创建群
     *
     * @throws SmackException$NotConnectedException
     * @throws NullPointerException
     */
    @Override
    public CMGroup createGroup(String groupName, String subject, String myNickName, List<CMMember> memberList) throws
            SmackException$NotConnectedException {
        // A null connection is reported as not connected here. The HashMap overload throws
        // NullPointerException for the same case.
        if (connection == null) {
            throw new SmackException$NotConnectedException();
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
        // Duplicates are removed before validation. A null entry raises IllegalArgumentException
        // rather than NullPointerException.
        List<CMMember> membersOptimized = SdkUtils.listUnique(memberList);
        for (CMMember cmMember : membersOptimized) {
            if (cmMember == null) {
                throw new IllegalArgumentException("CMMember is null ");
            }

            String member = cmMember.getMemberId();
            String memberNickName = cmMember.getMemberNick();

            if (!SdkUtils.checkUserName(member) || !SdkUtils.checkNickName(memberNickName)) {
                throw new IllegalArgumentException("用户名:" + member + "昵称:" + memberNickName + ",成员用户名或昵称不合法");
            }
        }
        // Removal relies on CMMember.equals. The caller is dropped only when an equal CMMember is
        // in the list.
        CMMember owner = new CMMember(me, myNickName);
        if (membersOptimized.contains(owner)) {
            membersOptimized.remove(owner);
        }
        // Checked after the owner is removed, so a list holding only the caller is rejected.
        if (membersOptimized.size() <= 0) {
            throw new IllegalArgumentException("请至少选择1个群成员");
        }
        muc.createGroup(groupName, SdkUtils.getJidWithServiceName(me, false) + "/" + me + " " + myNickName,
                membersOptimized);

        CMGroup group = new CMGroup(groupId, groupName);
        // The owner goes at index 0 in the returned group.
        membersOptimized.add(0, owner);
        group.setMembers(membersOptimized);
        return group;
    }

    @Override
    public void dealGroupInvitation(String groupId, String inviter, boolean accept) {

        // The inviter is validated before the room lookup.
        if (!SdkUtils.checkUserName(inviter)) {
            throw new IllegalArgumentException("inviter 成员id不合法");
        }
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        muc.dealGroupInvitation(SdkUtils.getJidWithServiceName(inviter, false), accept);
    }

    protected void destroy() {
        // Only the reference is dropped. The next getInstance creates a manager that reads the
        // current connection.
        instance = null;
    }

    @Override
    public void destroyGroup(String groupId) {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        muc.destroyGroup();
    }

    @Override
    public void exitGroup(String groupId) throws SmackException$NotConnectedException {
        // Leaving needs a live, authenticated connection. This is checked before anything is sent.
        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            throw new SmackException$NotConnectedException();
        }

        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        // Leaving removes the caller's own JID from the room. If that throws, the room stays
        // registered locally.
        muc.kickMember(SdkUtils.myJid);
        CMMessageManager.getInstance().removeMUC(groupId);
    }

    @Override
    public void getGroupListFromServer(final CMChatListener$OnGroupListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener should't be null");
        }

        // Rooms are registered in CMMessageManager as they are read. A failure partway leaves the
        // earlier ones registered, although the listener gets onFailed.
        List<CMGroup> groups = new ArrayList<CMGroup>();
        try {
            Collection<HostedRoom> hosts = MultiUserChat.getHostedRooms(connection,
                    CMChatConfig$ServerConfig.xmppConferenceServiceName);
            for (HostedRoom entry : hosts) {
                CMGroup group = new CMGroup(SdkUtils.getAddressFromString(entry.getJid(), true),
                    entry.getName());
                group.setMute(entry.isMute());
                MultiUserChat multiUserChat = new MultiUserChat(connection, entry.getJid());
                CMMessageManager.getInstance().addMUC(group.getGroupId(), multiUserChat);
                groups.add(group);
            }
        } catch (SmackException$NotConnectedException e) {
            e.printStackTrace();
            listener.onFailed("获取群列表失败，未连接服务器");
            return;
        } catch (SmackException$NoResponseException e) {
            e.printStackTrace();
            listener.onFailed("获取群列表失败，连接服务器超时");
            return;
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed("获取群列表失败");
            return;
        }
        listener.onSuccess(groups);
    }

    @Override
    public ArrayList<CMMember> getGroupMembersfromServer(String groupId) {
        SdkUtils.checkGroupId(groupId);
        ArrayList<CMMember> groupMembers = new ArrayList<CMMember>();
        try {
            // The owner is first, then the member list. A null member list is skipped.
            groupMembers.add(getOwnersFromServer(groupId));

            ArrayList<CMMember> membersList = getMemberListFromServer(groupId);
            if (membersList != null) {
                groupMembers.addAll(membersList);
            }

        } catch (Exception e) {
            logger.e("群id：" + groupId);
            e.printStackTrace();
            // Any failure yields null, never a partial list.
            groupMembers = null;
        }
        return groupMembers;
    }

    @Override
    public String getGroupNamefromServer(String groupId) {
        SdkUtils.checkGroupId(groupId);
        String groupName = null;
        try {
            // Reads the connection from XMPPConnectionManager rather than the cached field.
            RoomInfo roomInfo = MultiUserChat.getRoomInfo(XMPPConnectionManager.getInstance().getConnection(),
                    SdkUtils.getJidWithServiceName(groupId, true));

            groupName = roomInfo.getRoomName();
            // Fallback order is room name, then subject, then description. An empty string counts
            // as missing. If an exception is swallowed before any assignment, null is returned.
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
        CMMember zhuXi = null;
        try {
            // Failures are logged and yield null.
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
     * @throws XMPPException$XMPPErrorException
     */
    public List<CMMember> inviteMembersToGroup(String groupId, HashMap<String, String> members) throws XMPPException$XMPPErrorException {
        // No invitation messages are sent on this path.
        return inviteMembersToGroup(groupId, members, false);
    }

    @Override
    public List<CMMember> inviteMembersToGroup(String groupId, List<CMMember> memberList) {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);

        // Deduplicated first. A null result is reported as IllegalArgumentException.
        List<CMMember> membersOptimized = SdkUtils.listUnique(memberList);

        if (membersOptimized == null) {
            throw new IllegalArgumentException("memberList is null");
        }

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

        // The caller is not filtered out here. The deduplicated list is both sent and returned.
        muc.setMembership(membersOptimized);

        return membersOptimized;
    }

    /**
     * 踢出群（单个）
     *
     * @throws IllegalArgumentException 成员用户名不合法
     */
    @Override
    public void kickMemberFromGroup(String groupId, String member) {

        if (!SdkUtils.checkUserName(member)) {
            throw new IllegalArgumentException("成员id不合法");
        }
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        // The bare id is turned into a JID before kicking.
        muc.kickMember(SdkUtils.getJidWithServiceName(member, false));
    }

    @Override
    public void muteNotifications(String groupId, boolean isMuteNotifications) {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);
        // The mute flag is set for the caller's own JID in this room.
        muc.slientGroup(SdkUtils.getJidWithServiceName(SdkUtils.myJid, false), isMuteNotifications);
    }

    /**
     * 转让群主
     *
     * @throws IllegalArgumentException 新群主id不合法
     */
    @Override
    public void transferGroup(String groupId, String member) {
        MultiUserChat muc = CMMessageManager.getInstance().getMUCByGroupId(groupId);

        if (!SdkUtils.checkUserName(member)) {
            throw new IllegalArgumentException("新群主id不合法");
        }
        // Receives the bare id, not a JID as kickMember does.
        muc.transferGroup(member);
    }
}
