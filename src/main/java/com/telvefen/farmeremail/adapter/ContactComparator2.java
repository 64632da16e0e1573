/*
 * Orders IMContact objects by comparing, with String.compareTo, the strings PinyinHelper.toPinyin
 * returns for their titles. ContactListAdapter2 sorts its list with it before grouping.
 */
package com.telvefen.farmeremail.adapter;

import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.common.PinyinHelper;

import java.util.Comparator;

public final class ContactComparator2 implements Comparator {
	
	final ContactListAdapter2 adapter;

	public ContactComparator2(ContactListAdapter2 pAdapter) {
		this.adapter = pAdapter;
	}

	public int compare(Object objectA, Object objectB) {

		IMContact c1 = (IMContact) objectA;
		IMContact c2 = (IMContact) objectB;

		return PinyinHelper.toPinyin(c1.getTitle()).compareTo(PinyinHelper.toPinyin(c2.getTitle()));
	}
}
