/*
 * Turns a JSONArray of users into an alphabetical contact list with letter rows and check boxes.
 * parseUsers reads each user into a ContactItem and insertByInitial places it after its letter
 * row, creating that row through insertSorted when it is missing, so entries stays ordered by the
 * letter's position in letters. Check box clicks reach onCheckToggled, which updates the item's
 * selected flag and removes unchecked contacts from EmailNewActivity.selectedContacts. appendUsers
 * adds users to the source array and rebuilds entries from scratch.
 */
package com.telvefen.farmeremail.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.activity.EmailNewActivity;
import com.telvefen.farmeremail.common.PinyinHelper;
import com.telvefen.farmeremail.common.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserListAdapter extends BaseAdapter
{

    private Activity activity;
    /**
     * Raised and lowered by onCheckToggled; checkSameEntity and parseUsers leave it as it is.
     */
    private int checkedCount;
    private UserRowClickListener clickListener;
    private StringBuffer buffer;
    /**
     * Holds letter rows and contacts mixed, ordered by each item's index into letters.
     */
    private ArrayList entries;
    private LayoutInflater inflater;
    /**
     * An item's index is its letter's position here, which sets the order of groups in entries.
     */
    private final String letters[] = {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", 
        "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", 
        "W", "X", "Y", "Z"
    };
    private Resources resources;
    private String requestType;
    /**
     * Set by findIndex; getView colors the name of the row at this position.
     */
    private int selectedIndex;
    private JSONArray source;

    public UserListAdapter(Activity activity1, JSONArray jsonarray, String s)
    {
        entries = null;
        inflater = null;
        source = null;
        resources = null;
        selectedIndex = -1;
        buffer = new StringBuffer();
        activity = null;
        requestType = "";
        clickListener = new UserRowClickListener(this);
        checkedCount = 0;
        activity = activity1;
        source = jsonarray;
        inflater = LayoutInflater.from(activity1);
        resources = activity1.getResources();
        requestType = s;
        parseUsers();
    }

    /**
     * Inserts before the first entry whose index is greater than i, so the item lands after every
     * entry with an equal or lower index; for indexes [0, 0, 2, 2] and i = 1 it goes at position
     * 2, and with no greater index it is appended.
     */
    private void insertSorted(ContactItem contactitem, int i)
    {
        int k = entries.size();
        if (k == 0)
        {
            entries.add(contactitem);
            return;
        }
        int j;
        for (j = 0; j < k; j++)
        {
            // Equal indexes are skipped, so a new letter row follows any items already in its
            // group.
            if (i >= ((ContactItem)entries.get(j)).index)
            {
                continue;
            }
            entries.add(j, contactitem);
            break;
        }

        // The loop ends with j equal to k only when no larger index was found.
        if (j >= k)
        {
            entries.add(contactitem);
        }
    }

    // Flips the check box of the given row and records the change
    static void toggleRow(UserListAdapter useradapter, View view, int i)
    {
        CheckBox checkbox = (CheckBox)view.findViewById(0x7f0802c7);
        checkbox.setChecked(!checkbox.isChecked());
        checkbox.setTag(Integer.valueOf(i));
        useradapter.onCheckToggled(checkbox);
    }

    private void parseUsers()
    {
        try
        {
            // The list is rebuilt on each call, replacing all earlier ContactItem objects and
            // their selected flags.
            entries = new ArrayList();
            int j = source.length();
            if (j > 0)
            {
                for (int i = 0; i < j; i++)
                {
                    JSONObject jsonobject = (JSONObject)source.opt(i);
                    ContactItem contactitem = new ContactItem();
                    contactitem.header = true;
                    // GetZJUserList responses use different keys and carry no group id or mobile.
                    if ("GetZJUserList".equals(requestType))
                    {
                        contactitem.name = jsonobject.getString("SENDCONMC");
                        contactitem.info = jsonobject.getString("SENDCON");
                        contactitem.userId = jsonobject.getString("userid");
                    } else
                    {
                        contactitem.name = jsonobject.getString("USERNAME");
                        // If any of GROUPID, USERINFO or MOBILE is missing, info falls back to ID;
                        // fields read before the missing key keep their values.
                        try
                        {
                            contactitem.groupId = jsonobject.getString("GROUPID");
                            contactitem.info = jsonobject.getString("USERINFO");
                            contactitem.mobile = jsonobject.getString("MOBILE");
                        }
                        catch (Exception exception)
                        {
                            contactitem.info = jsonobject.getString("ID");
                        }
                        contactitem.userId = jsonobject.getString("USERID");
                    }
                    // Builds the "name[info]" text, for example "Li[1001]".
                    contactitem.listEntry = (new StringBuilder(String.valueOf(contactitem.name))).append("[").append(contactitem.info).append("]").toString();
                    insertByInitial(contactitem);
                }

            }
        }
        catch (Exception exception1)
        {
            // The try encloses the whole loop, so an exception stops parsing and keeps only the
            // users added before it.
            exception1.printStackTrace();
        }
    }

    // Puts the contact under its initial letter, adding the letter row if missing
    private void insertByInitial(ContactItem contactitem)
    {
        boolean flag = true;
        int j = entries.size();
        // The group letter is the first character of the name's pinyin, upper-cased.
        String s = PinyinHelper.toPinyin(contactitem.name).substring(0, 1).toUpperCase();
        int i = 0;
        do
        {
            if (i >= j)
            {
                break;
            }
            // The first entry whose name equals the letter is taken as its letter row.
            if (((ContactItem)entries.get(i)).name.equals(s))
            {
                contactitem.index = ((ContactItem)entries.get(i)).index;
                // Inserting right after the letter row puts newer contacts ahead of older ones in
                // the same group.
                entries.add(i + 1, contactitem);
                flag = false;
                break;
            }
            i++;
        } while (true);
        // No letter row yet: the letter's position in letters becomes the index of both the new
        // letter row and the contact; a letter not in the array leaves the contact out of entries.
        if (flag)
        {
            i = 0;
            do
            {
                if (i >= letters.length)
                {
                    return;
                }
                if (letters[i].equals(s))
                {
                    ContactItem letteritem = new ContactItem();
                    // With i = 2 for "C", the letter row goes after all entries with index 0 to 2,
                    // and the contact, also index 2, goes after that row.
                    letteritem.index = i;
                    letteritem.name = letters[i];
                    insertSorted(letteritem, i);
                    contactitem.index = i;
                    insertSorted(contactitem, i);
                    return;
                }
                i++;
            } while (true);
        }
    }

    /**
     * Linear search by name; a match also becomes selectedIndex, while a miss returns -1 and keeps
     * the old selection.
     */
    public final int findIndex(String s)
    {
        int i = 0;
        do
        {
            if (i >= entries.size())
            {
                return -1;
            }
            if (((ContactItem)entries.get(i)).name.equals(s))
            {
                selectedIndex = i;
                return i;
            }
            i++;
        } while (true);
    }

    /**
     * Returns selected items in list order, as a new list.
     */
    public final ArrayList getChecked()
    {
        ArrayList arraylist = new ArrayList();
        for (int i = 0; i < entries.size(); i++)
        {
            ContactItem contactitem = (ContactItem)entries.get(i);
            if (contactitem.selected)
            {
                arraylist.add(contactitem);
            }
        }

        return arraylist;
    }

    /**
     * The check box tag must hold the row position, as getView and toggleRow set it.
     */
    public final void onCheckToggled(CheckBox checkbox)
    {
        Integer integer = (Integer)checkbox.getTag();
        if (checkbox.isChecked())
        {
            checkedCount++;
            ((ContactItem)entries.get(integer.intValue())).selected = true;
        } else
        {
            checkedCount--;
            ((ContactItem)entries.get(integer.intValue())).selected = false;
        }
        ArrayList arraylist = new ArrayList();
        // Matches are collected first and removed afterwards, because removing during the
        // iteration would break the iterator.
        if (EmailNewActivity.selectedContacts != null && EmailNewActivity.selectedContacts.size() > 0)
        {
            Iterator iterator = EmailNewActivity.selectedContacts.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ContactItem contactitem = (ContactItem)iterator.next();
                // Removal happens only when the item was just unchecked; checking adds nothing to
                // selectedContacts here.
                if (contactitem.info.equals(((ContactItem)entries.get(integer.intValue())).info) && !((ContactItem)entries.get(integer.intValue())).selected)
                {
                    arraylist.add(contactitem);
                }
            } while (true);
            if (arraylist.size() > 0)
            {
                Iterator iterator1 = arraylist.iterator();
                do
                {
                    if (!iterator1.hasNext())
                    {
                        break;
                    }
                    ContactItem contactitem1 = (ContactItem)iterator1.next();
                    EmailNewActivity.selectedContacts.remove(contactitem1);
                } while (true);
            }
        }
    }

    /**
     * Marks every entry with the same info as selected, so a person listed in several rows is
     * checked in all of them.
     */
    public final void checkSameEntity(ContactItem contactitem)
    {
        Iterator iterator = entries.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            ContactItem contactitem1 = (ContactItem)iterator.next();
            if (contactitem1.info.equals(contactitem.info))
            {
                contactitem1.selected = true;
            }
        } while (true);
    }

    /**
     * A null array changes nothing; otherwise each object is put onto the end of source and the
     * whole list is parsed again.
     */
    public final void appendUsers(JSONArray jsonarray)
    {
        if (jsonarray != null)
        {
            int i = 0;
            do
            {
                if (i >= jsonarray.length())
                {
                    break;
                }
                source.put((JSONObject)jsonarray.opt(i));
                i++;
            } while (true);
            parseUsers();
        }
    }

    public final int getCount()
    {
        return entries.size();
    }

    public final Object getItem(int i)
    {
        return entries.get(i);
    }

    public final long getItemId(int i)
    {
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View viewgroup2;
        UserViewHolder userviewholder;
        // New rows are passed through ViewUtils.adjustLayout before their views are looked up.
        if (view == null)
        {
            userviewholder = new UserViewHolder(this);
            viewgroup = (ViewGroup)inflater.inflate(0x7f030074, null);
            ViewUtils.adjustLayout(viewgroup);
            userviewholder.checkBox = (CheckBox)viewgroup.findViewById(0x7f0802c7);
            userviewholder.letterView = (TextView)viewgroup.findViewById(0x7f0802a0);
            userviewholder.headerLayout = (LinearLayout)viewgroup.findViewById(0x7f08029f);
            userviewholder.nameView = (TextView)viewgroup.findViewById(0x7f08029e);
            viewgroup.setTag(userviewholder);
            viewgroup2 = viewgroup;
        } else
        {
            userviewholder = (UserViewHolder)view.getTag();
            viewgroup2 = view;
        }
        // The position tag lets onCheckToggled find the item behind the shared check box listener.
        userviewholder.checkBox.setOnClickListener(clickListener);
        userviewholder.checkBox.setTag(Integer.valueOf(i));
        ContactItem contactitem = (ContactItem)entries.get(i);
        userviewholder.letterView.setTextColor(resources.getColor(0x7f06000a));
        // Row clicks are cleared first so a recycled header row does not keep its listener for a
        // plain row.
        viewgroup2.setOnClickListener(null);
        viewgroup2.setClickable(false);
        // Items with header set show the letter layout and get a row listener built with their
        // position.
        if (contactitem.header)
        {
            userviewholder.headerLayout.setVisibility(View.VISIBLE);
            userviewholder.nameView.setVisibility(View.GONE);
            viewgroup2.setBackgroundDrawable(resources.getDrawable(0x7f02023c));
            viewgroup2.setOnClickListener(new UserRowClickListener(this, i));
            userviewholder.letterView.setText(contactitem.name);
        } else
        if (i == 0)
        {
            // A non-header item at position 0 shows neither the header layout nor a name.
            userviewholder.headerLayout.setVisibility(View.GONE);
            userviewholder.nameView.setVisibility(View.GONE);
        } else
        {
            userviewholder.headerLayout.setVisibility(View.GONE);
            userviewholder.nameView.setVisibility(View.VISIBLE);
            userviewholder.nameView.setText(contactitem.name);
            viewgroup2.setBackgroundColor(resources.getColor(0x7f060012));
            // findIndex sets selectedIndex, which gives this row a highlight color.
            if (selectedIndex == i)
            {
                userviewholder.nameView.setTextColor(resources.getColor(0x7f060007));
            }
        }
        // The check box follows the item's selected flag, so a recycled row does not carry over
        // the last row's state.
        if (contactitem.selected)
        {
            userviewholder.checkBox.setChecked(true);
        } else
        {
            userviewholder.checkBox.setChecked(false);
        }
        return viewgroup2;
    }
}
