/*
 * Orders IMContact objects by the pinyin form of their titles, comparing the converted strings
 * with plain String comparison. ContactListAdapter sorts its list with it before assigning letter
 * sections.
 */
package com.telvefen.farmeremail.adapter;

import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.common.PinyinHelper;

import java.util.Comparator;

/**
 * 联系人比较类
 * 
 *
 */
public final class ContactComparator implements Comparator {

	final ContactListAdapter owner;

	/**
	 * 构造器
	 * @param owner 联系人列表的适配器
	 */
	public ContactComparator(ContactListAdapter owner) {
		this.owner = owner;
	}

	/**
	 * 比较两个联系人姓名的拼音，看看先后顺序
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
		
		// Both arguments must be IMContact objects, or the cast throws ClassCastException.
		IMContact o1 = (IMContact) obj1;
		IMContact o2 = (IMContact) obj2;

		String p1 = PinyinHelper.toPinyin(o1.getTitle());
		String p2 = PinyinHelper.toPinyin(o2.getTitle());

		return p1.compareTo(p2);
	}
}
