/*
 * Shows a contact list sorted by the pinyin of each title and split into letter sections. The
 * constructor sorts the caller's list in place, then refreshSections writes a group value into
 * each contact: a letter when its initial differs from the last letter seen, "0" otherwise, and
 * "#" for the first contact whose initial is not A to Z. Those non-letter contacts are moved to
 * the end. getView shows a letter bar only for groups other than "0", and getPositionForSection
 * finds a section's first row by the same group values.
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

/**
 * 联系人列表的适配器
 * 
 */
public final class ContactListAdapter extends BaseAdapter implements
		SectionIndexer {

	/** 上下文 */
	private Context context;
	/** Android平台的辅助资源读取类 */
	private LayoutInflater inflater;
	/** 分组用的字母 */
	private char[] sectionChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	/** 是否还未给不在分组字母中的联系人设置"#"分组 */
	private boolean hashSectionAdded = true;
	/** 联系人列表数据 */
	private List contacts = new ArrayList();

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param contacts
	 *            联系人列表数据
	 */
	public ContactListAdapter(Context context, List contacts) {

		super();

		this.context = context;

		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));

		// The list is kept by reference, so the sort and the reordering in refreshSections change
		// the caller's list too.
		this.contacts = contacts;

		// 按联系人名称的拼音排序
		Collections.sort(contacts, new ContactComparator(this));
		// Sorting must run first: a letter is written only when it differs from the last one seen,
		// which gives one marker per letter only when equal initials sit next to each other.
		refreshSections();

		return;
	}

	/**
	 * 按名称首字母设置联系人的分组
	 */
	private void refreshSections() {

		List hashSection = new ArrayList();
		// z holds the last section letter assigned; it starts as "0", which is not a section
		// letter, so the first contact with an initial from A to Z opens a section.
		String z = "0";

		Iterator i = contacts.iterator();

		while (i.hasNext()) {
			IMContact contact = (IMContact) i.next();

			String title = contact.getTitle();
			// Contacts with a null or empty title are skipped and keep whatever group value they
			// already had.
			if (title != null && title.length() > 0) {
				String firstChar = String.valueOf(Character
						.toUpperCase(PinyinHelper.getInitial(title
								.toCharArray()[0])));
				// 分组逻辑
				if (!z.equalsIgnoreCase(firstChar)) {

					String temp = "";
					// The loop only checks whether firstChar is one of A to Z; temp stays empty
					// otherwise.
					for (int j = 0; j < sectionChars.length; j++) {
						if (!String.valueOf(sectionChars[j])
								.equalsIgnoreCase(firstChar)) {
							continue;
						}
						temp = firstChar;
					}
					if (!(temp.equals(""))) {
						contact.setGroup(firstChar);
						z = firstChar;

						continue;
					}
					// 不在分组字母中的联系人放到最后
					if (hashSectionAdded) {
						contact.setGroup("#");
						hashSectionAdded = false;
					} else {
						contact.setGroup("0");
					}
					hashSection.add(contact);
					continue;
				}

				// A contact whose initial equals the previous section letter gets "0", so no
				// letter bar is drawn for it.
				contact.setGroup("0");
			}
		}
		if (hashSection.size() > 0) {
			// removeAll followed by addAll moves the non-letter contacts to the end while keeping
			// their sorted order.
			contacts.removeAll(hashSection);
			contacts.addAll(hashSection);
		}
		// Reset so the next call can hand out "#" again.
		hashSectionAdded = true;
	}

	public int getCount() {
		return contacts.size();
	}

	public Object getItem(int i) {
		return contacts.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * Treats the section index as a character code, e.g. 65 matches group "A", and returns the
	 * index of the first contact carrying that group, or -1 if none does.
	 */
	public int getPositionForSection(int i) {

		int pos = -1;
		boolean find = false;
		Iterator it = contacts.iterator();
		while (it.hasNext()) {
			IMContact contact = (IMContact) it.next();
			if ((!(contact.getGroup().equalsIgnoreCase("0")))
					&& (contact.getGroup()
							.equalsIgnoreCase(String.valueOf((char) i)))) {
				pos = contacts.indexOf(contact);
				find = true;
				break;
			}
		}

		if (!(find)) {
			pos = -1;
		}

		return pos;
	}

	/**
	 * Returns the position unchanged rather than a section index.
	 */
	public int getSectionForPosition(int i) {
		return i;
	}

	/**
	 * Returns null, so callers get no section labels from this adapter.
	 */
	public Object[] getSections() {
		return null;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		IMContact c = (IMContact) contacts.get(position);
		ContactHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.contact_item, null);
			holder = new ContactHolder(this);
			holder.headerLayout = ((LinearLayout) view
					.findViewById(R.id.roster_header_layout));
			holder.letterLayout = ((LinearLayout) view
					.findViewById(R.id.roster_row_head_letter_layout));
			holder.letterText = ((TextView) view
					.findViewById(R.id.roster_row_head_letter_text));
			holder.avatar = ((ImageView) view
					.findViewById(R.id.roster_row_avatar));
			holder.nameText = ((TextView) view
					.findViewById(R.id.roster_row_name));
			holder.extraText = ((TextView) view
					.findViewById(R.id.roster_row_extra));
			view.setTag(holder);
		} else {
			holder = (ContactHolder) view.getTag();
		}
		// Only contacts whose subscription is "both" fill the row; for any other value, including
		// null, the header layout is hidden.
		if ("both".equalsIgnoreCase(c.getSubscription())) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			// 分组逻辑
			if (!(c.getGroup().equalsIgnoreCase("0"))) {
				holder.letterLayout.setVisibility(View.VISIBLE);
				// A group of "|" is displayed as "#"; refreshSections itself writes only letters,
				// "#" and "0".
				if (!(c.getGroup().equalsIgnoreCase("|"))) {
					holder.letterText.setText(c.getGroup());
				} else {
					holder.letterText.setText("#");
				}
			} else {
				holder.letterLayout.setVisibility(View.GONE);
			}
			// Falls back to the bundled contact avatar when the contact has none.
			if (c.getAvatar() == null) {
				holder.avatar.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.avatar_contact));
			} else {
				holder.avatar.setImageDrawable(c.getAvatar());
			}

			holder.nameText.setText(c.getTitle());
			// The remark line is shown or hidden on every call because a recycled row may still be
			// showing another contact's remark.
			if (c.getRemark() != null) {
				holder.extraText.setVisibility(View.VISIBLE);
				holder.extraText.setText(c.getRemark());
			} else {
				holder.extraText.setVisibility(View.GONE);
			}
		} else {
			holder.headerLayout.setVisibility(View.GONE);
		}
		return view;
	}
}
