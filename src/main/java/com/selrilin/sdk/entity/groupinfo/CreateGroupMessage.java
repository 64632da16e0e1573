/*
 * Handles a group-creation event that holds the created group, plus a nested Smack extension
 * provider that builds a group from an XML element. The provider reads events until the closing x
 * tag. It fills the group id and name from child elements and turns each item inside occupants
 * into a member, splitting the nickname at its first space. The member list is attached to the
 * group only when that closing x tag arrives.
 */
package com.selrilin.sdk.entity.groupinfo;

import android.os.Parcel;

import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreateGroupMessage extends GroupInfo {

	//创建的群
	private CMGroup group;
    
	public CreateGroupMessage(String groupId,CMGroup group) {
		super(groupId);
		this.group=group;
	}

	public CMGroup getGroup() {
		return group;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	//创建群解析
    public static class CreateGroupProvider implements PacketExtensionProvider{
        public CreateGroupProvider(){
        	
        }
        @Override
        public PacketExtension parseExtension(XmlPullParser parser) throws IOException,
                XmlPullParserException {
        	// The parsed CMGroup is returned as the PacketExtension, so CMGroup must be assignable
        	// to that type.
        	CMGroup group=new CMGroup();
        	boolean  done=false;
        	List<CMMember> memberList=new ArrayList<CMMember>();
        	boolean readOccupantDone=false;
            String firstName=null;
            String lastName=null;
        	while(!done){
        		int eventType=parser.next();
        		switch(eventType){
            		case XmlPullParser.START_TAG :
            			String name=parser.getName();
            			// nextText reads the element's text and moves past its end tag, so these
            			// closing tags never reach the END_TAG case below.
            			if(name!=null&&name.equals("groupId")){
            				String groupId=parser.nextText();
            				group.setGroupId(groupId);
                        }else if(name!=null&&name.equals("groupName")){
                        	String groupName=parser.nextText();
            				group.setGroupName(groupName);
                        }else if(name!=null&&name.equals("occupants")){
                        	// Handles item start and end events and skips text; any other event,
                        	// such as the closing occupants tag, ends this loop.
                        	while(!readOccupantDone){
                        		int tag=parser.next();
                        		if((tag==XmlPullParser.START_TAG)&&"item".equals(parser.getName())){
                        			String nickname=parser.getAttributeValue(null, "nickname");
                        			// Both names are reset for each item, so a name from the
                        			// previous occupant cannot carry over. With no space, the
                        			// whole nickname becomes the last name.
                        			lastName=nickname;
                        			firstName=null;
                        			int firstSpaceIndex=nickname.indexOf(" ");
                        			if(firstSpaceIndex!=-1){
                        				// Example: "Wang Xiao Ming" has its first space at index
                        				// 4, giving firstName "Wang" and lastName "Xiao Ming".
                        				firstName=nickname.substring(0, firstSpaceIndex);
                        				lastName=nickname.substring((firstSpaceIndex+1),nickname.length());
                        			}
                    			}else if((tag==XmlPullParser.END_TAG)&&"item".equals(parser.getName())){//读取下一个occupant
                    				// A member is added at the item's end tag, using the names
                    				// captured at its start tag.
                    				CMMember member=new CMMember(firstName,lastName);
                    				memberList.add(member);
                    			}else if(tag!=XmlPullParser.TEXT){//群成员节点已经读取了
                    				readOccupantDone=true;
                    			}
                        	}
                        }
            			break;
            		case XmlPullParser.END_TAG:
            			// Only the end of x finishes parsing; other end tags seen here are passed
            			// over.
            			if(parser.getName().equals("x")){//子节点读取完毕
            				group.setMembers(memberList);
            				done=true;//一个完整的x节点
            			}
            			break;
            		default:
            			break;
        		}
        	}
            return group;
        }

    }
}
