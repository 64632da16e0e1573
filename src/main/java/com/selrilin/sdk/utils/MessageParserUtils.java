/*
 * Turns raw XMPP message XML into the SDK's CMMessage model. resovleMessageXML pulls the first
 * message element through Smack's parser and hands the packet to parseCMMessage. parseCMMessage
 * sets direction, guid, time and extra data, then branches. Messages with a body go to the
 * one-to-one or group handler, which picks a body type from the file, member-update or @
 * extension. Bodyless messages are matched in a fixed order against instruction, rename,
 * room-creation, room-destruction, nick-change, membership and invitation extensions to build
 * group notices. The handlers share no state and all fill the same CMMessage, so sender fields
 * must be set before a handler builds text from them.
 */
package com.selrilin.sdk.utils;

import com.selrilin.sdk.XMPPConnectionManager;
import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.groupinfo.AddMembersMessage;
import com.selrilin.sdk.entity.groupinfo.CreateGroupMessage;
import com.selrilin.sdk.entity.groupinfo.ExitGroupMessage;
import com.selrilin.sdk.entity.groupinfo.GroupDestroyedMessage;
import com.selrilin.sdk.entity.groupinfo.GroupInfo;
import com.selrilin.sdk.entity.groupinfo.InvitationMessage;
import com.selrilin.sdk.entity.groupinfo.KickMemberMessage;
import com.selrilin.sdk.entity.groupinfo.NickChangedMessage;
import com.selrilin.sdk.entity.groupinfo.OwnerChangedMessage;
import com.selrilin.sdk.entity.groupinfo.SetNameMessage;
import com.selrilin.sdk.entity.messagebody.AtTextMessageBody;
import com.selrilin.sdk.entity.messagebody.AudioMessageBody;
import com.selrilin.sdk.entity.messagebody.FileMessageBody;
import com.selrilin.sdk.entity.messagebody.ImageMessageBody;
import com.selrilin.sdk.entity.messagebody.LocationMessageBody;
import com.selrilin.sdk.entity.messagebody.RichTextMessageBody;
import com.selrilin.sdk.entity.messagebody.TextMessageBody;
import com.selrilin.sdk.entity.messagebody.VideoMessageBody;
import com.selrilin.sdk.extentions.ExtraMessageData;
import com.selrilin.sdk.extentions.GroupChatSetName;
import com.selrilin.sdk.extentions.StanzaId;
import com.selrilin.sdk.extentions.muc.MUCUserExtention;
import com.selrilin.sdk.manager.CMGroupManager;
import com.selrilin.sdk.manager.CMIMHelper;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.packet.MUCNick;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XMPPMessage转CMMessage工具类
 */
public class MessageParserUtils {

    /**
     * 判断是否拦截自己发的
     */
    public static boolean checkShouldReturn(String fromJid) {
        // Both addresses are reduced with getAddressFromString(..., false) and compared with
        // equalsIgnoreCase, so the match ignores case; true means the sender is the login user
        // stored in CMChatGlobalStorage.
        fromJid = SdkUtils.getAddressFromString(fromJid, false);
        String myJid = SdkUtils.getAddressFromString(
                CMChatGlobalStorage.getInstance().getLoginUserName(), false);
        if (fromJid.equalsIgnoreCase(myJid)) {
            return true;
        }
        return false;
    }


    /**
     * Fills a one-to-one message with chat type 0, then either a typed body from the file
     * extension or plain text from the body; parseCMMessage only routes here when getBody() is
     * non-null.
     */
    private static void handleChatMessage(Message message, CMMessage parseMessage) {
        parseMessage.setChatType(0);
        // Whether this extension (element x in this namespace) is present decides the branch; with
        // it, the content type comes from its fileType field instead of being fixed at 0.
        PacketExtension fileExtension = message.getExtension("x", "jabber:x:fileMessageExtention");
        if (fileExtension != null) {
            // 处理扩展消息
            handleExtentionFileMessage(fileExtension, parseMessage);
        } else {
            parseMessage.setContentType(0);
            parseMessage.setMessageBody(new TextMessageBody(message.getBody().toString()));
        }
    }

    /**
     * Reads each field as a string child of the DefaultPacketExtension and builds the body that
     * matches fileType. Content types not listed in the switch keep the number set on parseMessage
     * but get no body.
     */
    private static void handleExtentionFileMessage(PacketExtension fileExtension, CMMessage parseMessage) {
        DefaultPacketExtension fileDefaultPacket = null;
        int type = 0;
        String fileName = null, originalLink = null, smallLink = null, middleLink = null;
        fileDefaultPacket = (DefaultPacketExtension) fileExtension;
        // fileType is required: a missing or non-numeric value makes Integer.valueOf throw,
        // nothing here catches it, and the exception reaches resovleMessageXML, which prints it
        // and returns null.
        type = Integer.valueOf(fileDefaultPacket.getValue("fileType"));
        parseMessage.setContentType(type);
        switch (parseMessage.getContentType()) {
            case 1:
            // Types 1 and -1 share the image path.
            case -1:
                //保存图片类型
                fileName = fileDefaultPacket.getValue("fileName");
                //原图
                originalLink = fileDefaultPacket.getValue("original_link");
                //中图
                middleLink = fileDefaultPacket.getValue("middle_link");
                //小图
                smallLink = fileDefaultPacket.getValue("small_link");
                ImageMessageBody imageMessageBody = new
                        ImageMessageBody(fileName, originalLink, middleLink, smallLink);
                // Each optional numeric field has its own try, so one bad value does not lose the
                // others: fileLength falls back to 0, height and width to 100. For example
                // width="abc" gives 100 while a valid height of 300 is kept.
                try {
                    imageMessageBody.setFileLength(Long.valueOf(fileDefaultPacket.getValue("fileLength")));
                } catch (Exception e) {
                    imageMessageBody.setFileLength(0L);
                }
                try {
                    imageMessageBody.setHeight(Integer.valueOf(fileDefaultPacket.getValue("height")));
                } catch (Exception e) {
                    imageMessageBody.setHeight(100);
                }
                try {
                    imageMessageBody.setWidth(Integer.valueOf(fileDefaultPacket.getValue("width")));
                } catch (Exception e) {
                    imageMessageBody.setWidth(100);
                }
                parseMessage.setMessageBody(imageMessageBody);
                break;
            case 10:
                double latitude, longitude;

                // Unlike the image fields, latitude and longitude have no fallback;
                // Double.parseDouble throws on a missing or malformed value and the whole parse
                // fails.
                latitude = Double.parseDouble(fileDefaultPacket.getValue("latitude"));

                longitude = Double.parseDouble(fileDefaultPacket.getValue("longitude"));

                String address = fileDefaultPacket.getValue("location_desc");
                LocationMessageBody locationMessageBody = new LocationMessageBody(latitude,
                        longitude, address, null);
                try {
                    locationMessageBody.setFileLength(Long.valueOf(fileDefaultPacket.getValue("fileLength")));
                } catch (Exception e) {
                    locationMessageBody.setFileLength(0L);
                }
                try {
                    locationMessageBody.setHeight(Integer.valueOf(fileDefaultPacket.getValue("height")));
                } catch (Exception e) {
                    locationMessageBody.setHeight(100);
                }
                try {
                    locationMessageBody.setWidth(Integer.valueOf(fileDefaultPacket.getValue("width")));
                } catch (Exception e) {
                    locationMessageBody.setWidth(100);
                }
                // The name and link are copied as they come, a missing child simply giving null.
                try {
                    locationMessageBody.setFileName(fileDefaultPacket.getValue("fileName"));
                } catch (Exception e) {
                }
                try {
                    locationMessageBody.setOriginalUri(fileDefaultPacket.getValue("original_link"));
                } catch (Exception e) {
                }
                parseMessage.setMessageBody(locationMessageBody);
                break;
            case 2:
                fileName = fileDefaultPacket.getValue("fileName");
                originalLink = fileDefaultPacket.getValue("original_link");

                int length = 0;
                String strLength = fileDefaultPacket.getValue("duration");
                String fileLength = fileDefaultPacket.getValue("fileLength");
                // duration and fileLength default to 0 only when absent; a present but non-numeric
                // value throws. For example duration="7" gives length 7, and no duration gives 0.
                length = strLength == null ? 0 : Integer.valueOf(strLength);
                AudioMessageBody audioMessageBody = new AudioMessageBody(fileName, originalLink, length);
                audioMessageBody.setFileLength(fileLength == null ? 0 : Integer.valueOf(fileLength));
                parseMessage.setMessageBody(audioMessageBody);
                break;
            case 4:
                fileName = fileDefaultPacket.getValue("fileName");
                originalLink = fileDefaultPacket.getValue("original_link");
                middleLink = fileDefaultPacket.getValue("middle_link");
                String videoSize = fileDefaultPacket.getValue("fileLength");
                int playTime = 0;
                String videoPlayTime = fileDefaultPacket.getValue("duration");
                // The null check runs on the string before parsing, so an absent duration becomes
                // "0" and play time 0; the size is likewise read as an int, 0 when absent.
                playTime = Integer.valueOf(videoPlayTime == null ? "0" : videoPlayTime);
                VideoMessageBody videoMessageBody = new VideoMessageBody(fileName, originalLink, middleLink,
                        videoSize == null ? 0 : Integer.valueOf(videoSize), playTime);
                parseMessage.setMessageBody(videoMessageBody);
                break;
            // Content type 13 carries no file, only four text fields copied into the body.
            case 13:
                String title = fileDefaultPacket.getValue("title");
                String website = fileDefaultPacket.getValue("webSite");
                String summary = fileDefaultPacket.getValue("summary");
                String iconUrl = fileDefaultPacket.getValue("iconUrl");
                parseMessage.setMessageBody(new RichTextMessageBody(title, website, summary, iconUrl));
                break;
            case 6:
                fileName = fileDefaultPacket.getValue("fileName");
                originalLink = fileDefaultPacket.getValue("original_link");
                String file_size = fileDefaultPacket.getValue("fileLength");

                // A missing or unparsable fileLength leaves the size at 0 because the exception is
                // swallowed; for example "2048" gives 2048L.
                long fileSizeLong = 0L;
                try {
                    fileSizeLong = Long.valueOf(file_size);
                } catch (Exception e) {
                }

                FileMessageBody fileBody = new FileMessageBody(fileName, fileSizeLong, originalLink);
                parseMessage.setMessageBody(fileBody);
                break;
        }
    }

    /**
     * Fills a group message with chat type 1 and the packet id, then picks by extension with
     * priority file, member update, @, plain text; a message with both a file and an @ extension
     * is treated as a file.
     */
    private static void handleGroupChatMessage(Message message, CMMessage parseMessage) {
        parseMessage.setChatType(1);
        String msgId = message.getPacketID();
        parseMessage.setPacketId(msgId);
        PacketExtension extension = message.getExtension("x", "jabber:x:fileMessageExtention");
        PacketExtension updateExtension = message.getExtension("x", "jabber:x:MemberUpdatedMessageExtention");
        PacketExtension atExtension = message.getExtension("x", "jabber:x:atMessageExtention");

        if (extension != null) {// 文件、图片
            // 处理扩展消息
            handleExtentionFileMessage(extension, parseMessage);
        } else if (updateExtension != null) {// 群状态更新
            handleMemberUpdatedMessage(updateExtension, parseMessage);
        } else if (atExtension != null) {// @人的消息
            // 处理扩展消息
            String names = ((DefaultPacketExtension) atExtension).getValue("names");
            // names is a ;-separated list, e.g. "u1;u2;u3" gives three entries. Content type 11 is
            // set only if the current user's name, derived from SdkUtils.myJid, is among them;
            // otherwise this branch sets no content type, while the body still keeps the full
            // list.
            String[] nameArray = names.split(";");
            String myName = SdkUtils.getUserNameFromUserId(SdkUtils.myJid);
            List<String> atList = Arrays.asList(nameArray);
            if (atList.contains(myName)) {
                parseMessage.setContentType(11);
            }
            parseMessage.setMessageBody(new AtTextMessageBody(message.getBody().toString(), atList));
        } else {// 普通文本消息
            parseMessage.setContentType(0);
            parseMessage.setMessageBody(new TextMessageBody(message.getBody().toString()));
        }
    }

    /**
     * Marks the message as a group notice (chat type 1, content type 5) and acts on
     * member_updated_type. Only group creation produces anything; other types leave the notice
     * without body or group info.
     */
    private static void handleMemberUpdatedMessage(PacketExtension updateExtension, CMMessage parseMessage) {
        DefaultPacketExtension defaultPacketExtension = (DefaultPacketExtension) updateExtension;
        parseMessage.setChatType(1);
        parseMessage.setContentType(5);

        String groupId = defaultPacketExtension.getValue("groupId");
        CMGroupManager.Type type = CMGroupManager.Type.fromString(defaultPacketExtension.getValue("member_updated_type"));
        switch (type) {
            case TYPE_CREATEGROUP:
                //创建群
                try {
                    //在本地添加创建的群聊
                    MultiUserChat muc = new MultiUserChat(XMPPConnectionManager.getInstance().getConnection(), SdkUtils.getJidWithServiceName(groupId, true));
                    // The MultiUserChat is built on the shared connection for the group's full
                    // address and registered with the message manager under the bare group id, so
                    // later group operations can look it up.
                    CMIMHelper.getCmMessageManager().addMUC(groupId, muc);
                    //获取群属性
                    CMGroup newGroup = new CMGroup(groupId, defaultPacketExtension.getValue("groupName"));
                    //解析Json，得到成员列表
                    String members = defaultPacketExtension.getValue("members");
                    // members is a JSON array of objects, e.g.
                    // [{"memberId":"u1","memberNick":"A"}] yields one CMMember u1/A; optString
                    // returns an empty string for a missing key.
                    JSONArray jsonArray = new JSONArray(members);
                    List<CMMember> memberList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        memberList.add(new CMMember(obj.optString("memberId"), obj.optString("memberNick")));
                    }
                    newGroup.setMembers(memberList);
                    parseMessage.setGroupInfo(new CreateGroupMessage(groupId, newGroup));
                    // The text starts with the sender nick if parseCMMessage parsed one from the
                    // address before calling this handler, else the sender id, then the group name
                    // and the member nicks joined with 、.
                    parseMessage.setMessageBody(new TextMessageBody((parseMessage.getFromNick() == null ? parseMessage.getFrom() : parseMessage.getFromNick()) + "创建群（" + newGroup.getGroupName() + "），成员包括 " + newGroup.getMembersString("、")));
                } catch (Exception e) {
                    // Any failure, bad JSON included, is printed and swallowed. The message still
                    // returns with content type 5 but possibly without group info or body, and the
                    // MUC may already be registered when the JSON step fails.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 将消息转换成CMMessage
     */
    private static CMMessage parseCMMessage(Message message) {
        // Returns null for a null packet, or for a membership change whose affiliation is not
        // none, member or owner. Any other input yields a CMMessage, even when no branch
        // recognises it.
        CMMessage parseMessage;
        if (message != null) {
            parseMessage = new CMMessage(message.getPacketID());
            String new_msg_from = message.getFrom();
            // 判断消息是自己发的还是接收的
            if (message.getType() == Message.Type.chat) {
                // Direction is 0 when the sender's user name equals the current user's, 1
                // otherwise; messages of other types leave it unset.
                if (SdkUtils.getUserNameFromUserId(new_msg_from).equals(SdkUtils.getUserNameFromUserId(SdkUtils.myJid))) {
                    parseMessage.setSendOrRecv(0);
                } else {
                    parseMessage.setSendOrRecv(1);
                }
            } else if (message.getType() == Message.Type.groupchat) {
                // In a group the address part has the form "id nick", so only the text before the
                // first space is compared; e.g. "u7 NickA" compares u7.
                String from = SdkUtils.getAddressFromString(new_msg_from, false);
                int index = from.indexOf(" ");
                if (index != -1) {
                    from = from.substring(0, index);
                }
                if (from.equals(SdkUtils.getUserNameFromUserId(SdkUtils.myJid))) {
                    parseMessage.setSendOrRecv(0);
                } else {
                    parseMessage.setSendOrRecv(1);
                }
            }

            //取出guid
            long guid = StanzaId.getGuid(message);
            // guid comes from the stanza-id extension and the time from the message timestamp.
            // Both are set before any branch can return, so every returned message carries them.
            parseMessage.setGuid(guid);
            parseMessage.setTime(SdkUtils.getTimeStamp(message));

            // The extra payload is copied only when the extraData extension is present; the cast
            // relies on that extension having been parsed into an ExtraMessageData.
            ExtraMessageData extra = (ExtraMessageData) message.getExtension("x", "jabber:x:message:extraData");
            if (null != extra) {
                parseMessage.setExtra(extra.getExtraData());
            }

            // A body means a user message. Its sender is set before the handler runs so that text
            // built inside the handler can use it. Types other than chat and groupchat fall
            // through the switch with no chat type or body.
            if (message.getBody() != null) {//带消息体的消息
                switch (message.getType()) {
                    case chat:
                        parseMessage.setFrom(SdkUtils.getAddressFromString(new_msg_from, false));
                        handleChatMessage(message, parseMessage);
                        break;
                    case groupchat:
                        String from = SdkUtils.getAddressFromString(new_msg_from, false);
                        // A group sender "u7 NickA" splits into from u7 and fromNick NickA; with
                        // no space the whole string is the id and fromNick stays null.
                        int index = from.indexOf(" ");
                        if (index != -1) {
                            parseMessage.setFrom(from.substring(0, index));
                            index++;
                            parseMessage.setFromNick(from.substring(index, from.length()));
                        } else {
                            parseMessage.setFrom(from);
                        }
                        // getAddressFromString with true gives the value this class uses as the
                        // group id throughout.
                        parseMessage.setGroupInfo(new GroupInfo(SdkUtils.getAddressFromString(message.getFrom(), true)));
                        handleGroupChatMessage(message, parseMessage);
                        break;
                }
            } else {
                //判断指令消息
                PacketExtension packetExtension = message.getExtension("Instruction", "http://jabber.org/protocol/Instruction");
                // Instruction packets are recognised before any group check and returned as a
                // one-to-one notice (chat type 0, content type 5) with only the sender set.
                if (packetExtension != null) {
                    parseMessage.setFrom(SdkUtils.getAddressFromString(new_msg_from, false));
                    parseMessage.setChatType(0);
                    parseMessage.setContentType(5);
                    return parseMessage;
                }

                // Every remaining bodyless packet is treated as a group notice. The sender is
                // split once here so each branch below can build its text from from and fromNick.
                parseMessage.setChatType(1);
                parseMessage.setContentType(5);
                String from = SdkUtils.getAddressFromString(new_msg_from, false);
                int index = from.indexOf(" ");
                if (index != -1) {
                    parseMessage.setFrom(from.substring(0, index));
                    index++;
                    parseMessage.setFromNick(from.substring(index, from.length()));
                } else {
                    parseMessage.setFrom(from);
                }
                //判断群名字是不是要修改
                GroupChatSetName groupChatSetName = (GroupChatSetName) message.getExtension("x", "set-natural-name");
                // The checks from here run in a fixed order and the first match returns, so a
                // packet carrying several of these extensions is classified by the earliest one.
                if (groupChatSetName != null) {
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new GroupInfo(groupId));
                    // This SetNameMessage replaces the plain GroupInfo set on the line before and
                    // carries the new name.
                    parseMessage.setGroupInfo(new SetNameMessage(groupId, groupChatSetName.getGroupName()));
                    parseMessage.setMessageBody(new TextMessageBody((parseMessage.getFromNick() == null ? parseMessage.getFrom() : parseMessage.getFromNick()) + "修改群名字为\"" + groupChatSetName.getGroupName() + "\""));
                    return parseMessage;
                }
                //创建群
                CMGroup cmGroup = (CMGroup) message.getExtension("x", "jabber:x:createroom");
                // Room creation here comes from an extension already parsed into a CMGroup, so
                // unlike the member-updated path there is no JSON decoding and no MUC
                // registration.
                if (cmGroup != null) {
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new CreateGroupMessage(groupId, cmGroup));
                    parseMessage.setMessageBody(new TextMessageBody((parseMessage.getFromNick() == null ? parseMessage.getFrom() : parseMessage.getFromNick()) + "创建群（" + cmGroup.getGroupName() + "），成员包括 " + cmGroup.getMembersString("、")));
                    return parseMessage;
                }
                //解散群
                PacketExtension groupDestroyedExtension = message.getExtension("x", "jabber:x:roomdestroyed");
                if (groupDestroyedExtension != null) {
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new GroupDestroyedMessage(groupId));
                    // The notice names the group's destroyer by fromNick, or by from when no nick
                    // was parsed.
                    parseMessage.setMessageBody(new TextMessageBody("该群已被群主" + (parseMessage.getFromNick() == null ? parseMessage.getFrom() : parseMessage.getFromNick()) + "解散"));
                    return parseMessage;
                }
                //判断群内的好友是否有修改群昵称，踢人，加人的功能
                MUCUserExtention mucUser = (MUCUserExtention) message.getExtension("x", "http://jabber.org/protocol/muc#user");
                MUCNick mucNick = (MUCNick) message.getExtension("x", "http://jabber.org/protocol/muc#changenick");
                // The nick change is checked before the muc#user item, so a packet carrying both
                // is read as a rename.
                if (mucNick != null && mucNick.getItem() != null) {// 作者改群里昵称
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new GroupInfo(groupId));

                    String nickname = mucNick.getItem().getNick();
                    // 得到最新的昵称
                    if (null != nickname) {
                        // The new nick uses the same "id nick" form; fromNick changes only when it
                        // contains a space, otherwise the nick parsed from the sender address
                        // remains.
                        int idx = nickname.indexOf(" ");
                        if (idx != -1) {
                            nickname = nickname.substring(idx + 1, nickname.length());
                            parseMessage.setFromNick(nickname);
                        }
                    }
                    // The group id is read back from the GroupInfo set a few lines above.
                    parseMessage.setGroupInfo(new NickChangedMessage(parseMessage.getGroupInfo().getGroupId(), parseMessage.getFromNick()));
                    return parseMessage;
                } else if (mucUser != null && mucUser.getItem() != null) {//踢人的消息和加人的消息
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new GroupInfo(groupId));
                    MUCUserExtention.Item item = mucUser.getItem();
                    // Affiliation none means someone left; the branch splits on whether the actor
                    // string occurs inside the item's jid.
                    if (mucUser.getItem().getAffiliation().equals("none")) {// 踢人
                        // 判断是自己退出还是被别人踢出
                        if (item.getJid().contains(item.getActor())) {// 自己退出
                            parseMessage.setGroupInfo(new ExitGroupMessage(parseMessage.getGroupInfo().getGroupId()));
                            // For a voluntary exit the text uses fromNick or, failing that, the
                            // full sender address rather than the parsed id.
                            parseMessage.setMessageBody(new TextMessageBody((parseMessage.getFromNick() == null ? message.getFrom() : parseMessage.getFromNick()) + "退出了该群"));
                        } else {// 被别人踢出
                            String memberNick = item.getNick();
                            CMMember member;
                            //先获取被踢出成员的信息
                            if (null != memberNick) {
                                // The removed member comes from "id nick", from the whole nick as
                                // id when there is no space, or from the item's jid when there is
                                // no nick.
                                int idx = memberNick.indexOf(" ");
                                if (idx != -1) {
                                    member = new CMMember(memberNick.substring(0, idx), memberNick.substring(idx + 1, memberNick.length()));
                                } else {
                                    member = new CMMember(memberNick);
                                }
                            } else {
                                member = new CMMember(SdkUtils.getAddressFromString(item.getJid(), false));
                            }
                            //设置默认踢人的作者
                            parseMessage.setFrom(SdkUtils.getAddressFromString(item.getActor(), false));
                            String fromName = item.getActorNick();
                            // 得到最新的昵称
                            if (null != fromName) {
                                int idx = fromName.indexOf(" ");
                                if (idx != -1) {
                                    fromName = fromName.substring(idx + 1, fromName.length());
                                    parseMessage.setFromNick(fromName);
                                }
                            }
                            parseMessage.setGroupInfo(new KickMemberMessage(parseMessage.getGroupInfo().getGroupId(), member));
                            parseMessage.setMessageBody(new TextMessageBody((parseMessage.getFromNick() == null ? message.getFrom() : parseMessage.getFromNick()) + "将" + member.getMemberNick() + "移出了该群"));
                        }
                        return parseMessage;
                    } else if (mucUser.getItem().getAffiliation().equals("member")) {// 加人
                        // Affiliation member lists every added person in getItems(). Each jid is
                        // reduced by getId_NickFromString and split at the first space into id and
                        // nick; a value without a space gives a member with a null nick.
                        List<MUCUser.Item> items = (List<MUCUser.Item>) mucUser.getItems();
                        List<CMMember> members = new ArrayList<>();
                        for (MUCUser.Item itemMember : items) {
                            String memberInfo = SdkUtils.getId_NickFromString(itemMember.getJid());
                            int idx = memberInfo.indexOf(" ");
                            if (idx != -1) {
                                String memberId = memberInfo.substring(0, idx);
                                String memberNick = memberInfo.substring(idx + 1, memberInfo.length());
                                members.add(new CMMember(memberId, memberNick));
                            } else {
                                members.add(new CMMember(memberInfo, null));
                            }
                        }
                        // Builds display names: two fixed ids get fixed text, the login user is
                        // shown as 你, and everyone else by nick. Each name is followed by 、 and
                        // the last separator is deleted, so members A and B give "A、B".
                        StringBuilder membersesString = new StringBuilder();
                        for (CMMember member : members) {
                            if (member.getMemberId().equals("default_user_1")) {
                                membersesString.append("小小");
                            } else if (member.getMemberId().equals("default_user_2")) {
                                membersesString.append("溪溪");
                            } else {
                                membersesString.append(member.getMemberId().equalsIgnoreCase(
                                        SdkUtils.getAddressFromString(CMChatGlobalStorage.getInstance().getLoginUserName(), false)) ? "你" : member.getMemberNick());
                            }
                            membersesString.append("、");
                        }
                        membersesString.deleteCharAt(membersesString.length() - 1);
                        // The group info keeps the full parsed member list, while the text uses
                        // the display names.
                        parseMessage.setGroupInfo(new AddMembersMessage(groupId, members));
                        parseMessage.setMessageBody(new TextMessageBody((parseMessage.getFromNick() == null ? parseMessage.getFrom() : parseMessage.getFromNick()) + "邀请" + membersesString.toString() + "加入了群聊 "));
                        return parseMessage;
                    } else if (mucUser.getItem().getAffiliation().equals("owner")) {// 群主变更
                        // 变更以后的群主信息
                        CMMember member = null;
                        String newNick = mucUser.getItem().getNick();
                        // The new owner nick is "id nick". Without a space the whole nick is the id,
                        // and without a nick the id comes from the item's address.
                        int idx = newNick == null ? -1 : newNick.indexOf(" ");
                        if (idx != -1) {
                            member = new CMMember(newNick.substring(0, idx), newNick.substring(idx + 1, newNick.length()));
                        } else if (newNick != null) {
                            member = new CMMember(newNick);
                        } else {
                            member = new CMMember(SdkUtils.getAddressFromString(item.getJid(), false));
                        }
                        // The text names the new owner and the assigner, each replaced by 你 when
                        // it matches the login user; otherwise the assigner is shown by fromNick
                        // or from.
                        parseMessage.setGroupInfo(new OwnerChangedMessage(groupId, member));
                        parseMessage.setMessageBody(new TextMessageBody((member.getMemberId().equalsIgnoreCase(
                                SdkUtils.getAddressFromString(CMChatGlobalStorage.getInstance().getLoginUserName(), false))
                                ? "你" : member.getMemberNick()) + "被"
                                + (parseMessage.getFrom().equalsIgnoreCase(SdkUtils.getAddressFromString(CMChatGlobalStorage.getInstance().getLoginUserName(), false)) ? "你" :
                                (parseMessage.getFromNick() == null ? parseMessage.getFrom() : parseMessage.getFromNick()))
                                + "指定为本群群主"));
                        return parseMessage;
                    }
                    // 其他身份变更不生成消息
                    return null;
                } else if (mucUser != null && mucUser.getInvite() != null) {// 收到入群请求
                    // For an invite the inviter comes from the invite's nick in "id nick" form and
                    // replaces the sender set above. The notice carries only the group id and the
                    // invitation type, no body.
                    from = mucUser.getInvite().getNick();
                    index = from.indexOf(" ");
                    if (index != -1) {
                        parseMessage.setFrom(from.substring(0, index));
                        index++;
                        parseMessage.setFromNick(from.substring(index, from.length()));
                    } else {
                        parseMessage.setFrom(from);
                    }
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new InvitationMessage(groupId, InvitationMessage.Type.invitationReceived));
                    return parseMessage;
                } else if (mucUser != null && mucUser.getDecline() != null) {// 有人拒绝邀请

                    // Decline and accept reuse the same split on their own nick, differing only in
                    // the InvitationMessage type.
                    from = mucUser.getDecline().getNick();
                    index = from.indexOf(" ");
                    if (index != -1) {
                        parseMessage.setFrom(from.substring(0, index));
                        index++;
                        parseMessage.setFromNick(from.substring(index, from.length()));
                    } else {
                        parseMessage.setFrom(from);
                    }
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new InvitationMessage(groupId, InvitationMessage.Type.invitationDeclined));
                    return parseMessage;
                } else if (mucUser != null && mucUser.getAccept() != null) {// 有人接受邀请
                    from = mucUser.getAccept().getNick();
                    index = from.indexOf(" ");
                    if (index != -1) {
                        parseMessage.setFrom(from.substring(0, index));
                        index++;
                        parseMessage.setFromNick(from.substring(index, from.length()));
                    } else {
                        parseMessage.setFrom(from);
                    }
                    String groupId = SdkUtils.getAddressFromString(message.getFrom(), true);
                    parseMessage.setGroupInfo(new InvitationMessage(groupId, InvitationMessage.Type.invitationAccpted));
                    return parseMessage;
                }
            }
            // Reached for user messages and for bodyless packets that no check matched; the latter
            // carry only chat type 1, content type 5, the sender, guid and time.
            return parseMessage;
        }
        return null;
    }

    /**
     * Walks parser events until the first start tag named message, then lets Smack's
     * PacketParserUtils consume that element and converts the packet. Returns null when there is
     * no message element, when parsing fails or when parseCMMessage returns null; exceptions are
     * printed, not thrown.
     */
    public static CMMessage resovleMessageXML(String message) {
        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            //开启命名空间
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(message));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {  //如果xml没有结束，则循环
                //如果遇到标签开始位置
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Only the first message element is converted; everything before it is
                        // skipped and anything after it is never read.
                        if (name.equals("message")) {
                            return parseCMMessage(PacketParserUtils.parseMessage(parser));
                        }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
