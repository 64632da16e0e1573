/*
 * Backs an alphabetical contact list with letter section headers. The constructor and setContacts
 * both sort the given list in place by pinyin title and then run assignSections. assignSections
 * writes a group code into each contact: a letter for the first contact of that letter, "#" for
 * the first contact whose initial is not A to Z, and "0" for the rest, with non-letter contacts
 * moved to the end. getView reads that code to show or hide a row's header, and
 * getPositionForSection finds the row where a letter's header sits.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.common.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ContactListAdapter2 extends BaseAdapter implements SectionIndexer {
	
	/**
	 * A contact with this group value is shown under a "#" header; assignSections itself writes
	 * only letters, "#" or "0".
	 */
	private static String EXCEPTION_SECTION = "|";

	private Context context;
	private LayoutInflater inflater;

	private List contacts = new ArrayList();// 好友列表
	/**
	 * True until the first non-letter contact of a pass takes the "#" header; reset at the end of
	 * assignSections so the next pass starts fresh.
	 */
	private boolean firstExceptionContact = true;
	private char[] sectionLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	public ContactListAdapter2(Context mContext, List mItems){
		this.context = mContext;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		contacts = mItems;
		Collections.sort(contacts, new ContactComparator2(this));
		
		assignSections();
	}
	

	// 分组
	private void assignSections() {
		List exceptionContacts = new ArrayList();// 特殊分组内的好友
		// Starts at "0", which is no letter, so the first letter contact always gets a header.
		String lastLetter = "0";
		for (Iterator i = contacts.iterator(); i.hasNext();) {
			IMContact contact = (IMContact) i.next();
			
			// Contacts with a null or empty title are skipped and keep whatever group they already
			// had.
			if(contact.getTitle() == null || contact.getTitle().length() <= 0){
				continue;
			}
			
			String currLetter = String.valueOf(Character.toUpperCase(PinyinHelper.getInitial(contact.getTitle().toCharArray()[0]).charValue()));
			
			// Example: sorted initials A, A, B, 1 give groups "A", "0", "B" and "#", and the "1"
			// contact is moved to the end. Non-letter contacts never update lastLetter, so each of
			// them reaches this branch again.
			if (!lastLetter.equalsIgnoreCase(currLetter)) {
				String temp = "";
				for (int sections = 0; sections < sectionLetters.length; sections++) {
						if (String.valueOf(sectionLetters[sections])
								.equalsIgnoreCase(currLetter)) {
							temp = currLetter;
						}
				}
				if (!temp.equals("")) {
					contact.setGroup(currLetter);
					lastLetter = currLetter;
				} else {
					// 只有第一个特殊分组的好友显示"#"分组头
					if (firstExceptionContact) {
						contact.setGroup("#");
						firstExceptionContact = false;
					} else {
						contact.setGroup("0");
					}
					exceptionContacts.add(contact);
				}
			} else {
				contact.setGroup("0");
			}
		}

		// Moving the non-letter contacts after the sorted letter groups keeps them together under
		// the single "#" header.
		if (exceptionContacts.size() > 0) {
			contacts.removeAll(exceptionContacts);
			contacts.addAll(exceptionContacts);
		}
		firstExceptionContact = true;
	}
	
	public void setContacts(List mItems){
		this.contacts = mItems;
		Collections.sort(contacts, new ContactComparator2(this));	
		assignSections();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IMContact contact = (IMContact) contacts.get(position);
		ContactViewHolder2 holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_item, null);
			holder = new ContactViewHolder2(this);
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ctt_headerLayout);
			holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.ctt_sectionLayout);
			holder.sectionText = (TextView) convertView.findViewById(R.id.ctt_sectionText);
			holder.avatar = (ImageView) convertView.findViewById(R.id.ctt_avatarView);
			holder.nameText = (TextView) convertView.findViewById(R.id.ctt_nameText);
			holder.subText = (TextView) convertView.findViewById(R.id.ctt_subNickText);
			convertView.setTag(holder);
		}
		else {
			holder = (ContactViewHolder2) convertView.getTag();
		}
		
		// Only contacts with a "both" subscription show their content; for all other rows
		// headerLayout is set to gone.
		if("both".equalsIgnoreCase(contact.getSubscription())){
			holder.headerLayout.setVisibility(View.VISIBLE);
			// Group "0" means the contact continues the previous section, so no header is drawn.
			if(!contact.getGroup().equalsIgnoreCase("0")){
				holder.sectionLayout.setVisibility(View.VISIBLE);
				
				if(!contact.getGroup().equalsIgnoreCase(EXCEPTION_SECTION)){
					holder.sectionText.setText(contact.getGroup());
				}
				else{
					holder.sectionText.setText("#");
				}
			}
			else{
				holder.sectionLayout.setVisibility(View.GONE);
			}
			
			if(contact.getAvatar() == null){
				holder.avatar.setImageDrawable(context.getResources().getDrawable(2130837961));
			}
			else{
				holder.avatar.setImageDrawable(contact.getAvatar());
			}
			
			holder.nameText.setText(contact.getTitle());
			
			if(contact.getRemark() != null){
				holder.subText.setVisibility(View.VISIBLE);
				holder.subText.setText(contact.getRemark());
			}
			else{
				holder.subText.setVisibility(View.GONE);
			}
		}
		else{
			holder.headerLayout.setVisibility(View.GONE);
		}
        
		return convertView;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return arg0;
	}
	
	@Override
	public int getPositionForSection(int section) {
		// The section index is read as a character code: 66 becomes "B", and the method returns
		// the first contact grouped under "B", or -1 when no contact holds that header.
		String letter = "" + (char) section;
		for(Iterator i = contacts.iterator(); i.hasNext();){
			IMContact contact = (IMContact) i.next();
			if(!contact.getGroup().equalsIgnoreCase("0")
			   && contact.getGroup().equalsIgnoreCase(letter)){
				return contacts.indexOf(contact);
			}
		}
		
		return -1;
	}
	
}
