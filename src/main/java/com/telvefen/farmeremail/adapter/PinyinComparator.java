/*
 * Orders IMContact objects by the pinyin form of their titles, as produced by
 * PinyinHelper.toPinyin.
 */
package com.telvefen.farmeremail.adapter;

import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.common.PinyinHelper;

import java.util.Comparator;

/**
 * 比较器-定义通信录成员的比较规则
 *
 */
public final class PinyinComparator implements Comparator {

    final ContactAdapter adapter;

    public PinyinComparator(ContactAdapter contactAdapter) {
        adapter = contactAdapter;
    }

    public final int compare(Object obj1, Object obj2) {
        IMContact s1 = (IMContact) obj1;
        IMContact s2 = (IMContact) obj2;
        String p1 = PinyinHelper.toPinyin(s1.getTitle());//获取s1的拼音
        String p2 = PinyinHelper.toPinyin(s2.getTitle());//获取s2的拼音
        // String.compareTo compares UTF-16 char values one at a time, so the order ignores locale,
        // and a string that is a prefix of another sorts first.
        return p1.compareTo(p2);//比较大小
    }

}
