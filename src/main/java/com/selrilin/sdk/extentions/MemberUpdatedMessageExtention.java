/*
 * Describes a change to a group's membership as an x element in the
 * jabber:x:MemberUpdatedMessageExtention namespace. The update type is fixed at construction and
 * always written. Group id, group name, object id, added ids and members are optional and set
 * through setters. toXML emits each set field as its own child, joining added ids with semicolons
 * and encoding members as a JSON array of id and nickname pairs.
 */
package com.selrilin.sdk.extentions;

import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.manager.CMGroupManager;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberUpdatedMessageExtention implements PacketExtension {

    public static final String ELEMENT_NAME = "x";

    public static final String NAMESPACE = "jabber:x:MemberUpdatedMessageExtention";

    public static final String GROUPID = "groupId";

    public static final String OBJID = "objid";

    public static final String GROUPNAME = "groupName";

    public static final String ADDEDIDS = "addedIds";

    public static final String MEMBERS = "members";

    public static final String MEMBER_UPDATED_TYPE = "member_updated_type";

    /**
     * Raw list that toXML iterates as ArrayList<String>, so every entry must be a String.
     */
    private ArrayList addedIds;

    /**
     * Entries must be CMMember objects. toXML reads only getMemberId and getMemberNick from each.
     */
    private List members;

    private String groupId;

    private String groupName;

    private String objId;

    /**
     * Set only by the constructor, so each instance describes a single kind of update.
     */
    private CMGroupManager.Type type;

    public MemberUpdatedMessageExtention(CMGroupManager.Type type) {
        this.type = type;
    }

    public ArrayList getAddedIds() {
        return addedIds;
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List getMembers() {
        return members;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    public String getObjId() {
        return objId;
    }

    public CMGroupManager.Type getType() {
        return type;
    }

    public void setAddedIds(ArrayList addedIds) {
        this.addedIds = addedIds;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMembers(List members) {
        this.members = members;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    @Override
    public String toXML() {
        final StringBuilder builder = new StringBuilder();
        builder.append("<" + ELEMENT_NAME + " xmlns=\"" + NAMESPACE + "\">");
        // The type is added through string conversion, so a null type would appear as the text
        // null.
        builder.append("<" + MEMBER_UPDATED_TYPE + ">").append(type).append("</" + MEMBER_UPDATED_TYPE + ">");
        // Each optional string is written only when non-null, so an empty string still yields an
        // empty element.
        if (groupId != null) {
            builder.append("<" + GROUPID + ">").append(StringUtils.escapeForXML(groupId)).append("</" + GROUPID + ">");
        }
        if (groupName != null) {
            builder.append("<" + GROUPNAME + ">").append(StringUtils.escapeForXML(groupName)).append("</" + GROUPNAME + ">");
        }
        if (objId != null) {
            builder.append("<" + OBJID + ">").append(StringUtils.escapeForXML(objId)).append("</" + OBJID + ">");
        }
        if (addedIds != null) {
            StringBuilder temp = new StringBuilder();
            // For ids [a, b] the loop builds a;b; and the block below removes the final semicolon,
            // giving a;b. An empty list gives an empty addedIds element.
            for (String obj : (ArrayList<String>) addedIds) {
                temp.append(obj);
                temp.append(";");
            }
            // drop the trailing separator
            if (temp.length() > 0) {
                temp.deleteCharAt(temp.length() - 1);
            }
            builder.append("<" + ADDEDIDS + ">").append(StringUtils.escapeForXML(temp.toString())).append("</" + ADDEDIDS + ">");
        }
        if (members != null) {
            JSONArray array = new JSONArray();
            // Each member becomes an object with memberId and memberNick. If building one object
            // throws JSONException, the error is printed and that member is left out, while the
            // rest are still added.
            for (CMMember cmMember : (List<CMMember>) members) {
                JSONObject object = new JSONObject();
                try {
                    object.put("memberId", cmMember.getMemberId());
                    // The nickname is XML-escaped before JSON encoding, so a nick of A&B is stored
                    // as A&amp;B inside the JSON string. The array text is appended without
                    // further escaping.
                    object.put("memberNick", StringUtils.escapeForXML(cmMember.getMemberNick()));
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A non-null but empty members list, or one where every entry failed, writes no
            // members element at all, unlike addedIds.
            if (array.length() > 0) {
                builder.append("<" + MEMBERS + ">").append(array.toString()).append("</" + MEMBERS + ">");
            }
        }
        builder.append("</" + ELEMENT_NAME + ">");
        return builder.toString();
    }
}
