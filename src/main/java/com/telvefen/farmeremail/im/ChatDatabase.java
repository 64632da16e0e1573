/*
 * Keeps the signed-in user's instant-messaging state in SQLite: a ChatTable of recent
 * conversations with unread counters, a ContactTable of known users and a GroupTable of rooms. One
 * shared instance opens a database tied to the stored USERID and keeps it writable until close
 * clears the instance. Incoming messages reach saveChat, which adds a missing one-to-one contact,
 * then either inserts a new chat row or hands off to updateChat to refresh the preview and add to
 * the unread count. Readers turn rows back into ContactInfo, IMContact and Room beans through
 * fixed column-to-setter mappings.
 */
package com.telvefen.farmeremail.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.ContactItem;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.bean.Room;
import com.telvefen.farmeremail.config.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatDatabase {
	/**
	 * Single shared instance; null until the first getInstance call and again after close.
	 */
	private static ChatDatabase instance = null;
	
	private SQLiteDatabase database;
	private ImDatabaseHelper helper;
	private final int limit = 90;
	/**
	 * Reused by every loadChats call, which clears and refills it, so a list returned earlier
	 * changes under whoever still holds it.
	 */
	private List chats = new ArrayList();
	private ArrayList rooms = new ArrayList();
	private String keyword = "";
	private int count = 0;

	/**
	 * The helper gets the user id stored under USERID, read once when the instance is built, so
	 * the database stays tied to that account until close.
	 */
	private ChatDatabase(Context context) {
		helper = new ImDatabaseHelper(context, AppPrefs.getValue("USERID"));

		database = helper.getWritableDatabase();
	}

	/**
	 * Lazily creates the instance with the first caller's context; contexts passed on later calls
	 * are ignored.
	 */
	public static ChatDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ChatDatabase(context);
		}
		return instance;
	}

	/**
	 * Reads every ChatTable row and insertion-sorts it into the shared list by recency; an empty
	 * table yields an empty list.
	 */
	public final List loadChats() {
		chats.clear();

		Cursor cursor = database.rawQuery("SELECT * FROM " + "ChatTable", null);
		ContactInfo item;
		int size;
		boolean inserted;
		while (cursor.moveToNext()) {
			item = new ContactInfo();
			item.setNickname(cursor.getString(cursor.getColumnIndex("name")));
			item.setAvatarUrl(cursor.getString(cursor.getColumnIndex("unit")));
			item.setAccount(cursor.getString(cursor.getColumnIndex("userid")));
			item.setKindCode(cursor.getString(cursor.getColumnIndex("msgtype")));
			item.setLocation(cursor.getString(cursor
					.getColumnIndex("recentname")));
			item.setStatusText(cursor.getString(cursor
					.getColumnIndex("recentmsg")));
			item.setLastActive(cursor.getLong(cursor
					.getColumnIndex("msgtime")));
			item.setCount(cursor.getInt(cursor
					.getColumnIndex("unreadnum")));
			item.setSignature(cursor.getString(cursor.getColumnIndex("headurl")));
			item.setRemark(cursor.getString(cursor.getColumnIndex("recenturl")));
			// The first row has nothing to compare against and goes straight in.
			if (chats.size() <= 0) {
				chats.add(item);
				continue;
			}	

			// keep the list ordered with the newest message first
			size = chats.size();
			inserted = true;
			// Inserts before the first entry whose last-active time is smaller than the new item's
			// timestamp. Example: entries at 300 and 200 with a new item at 250 put it at index 1.
			for (int i = 0; i < size; i++) {
				if (((ContactItem) chats.get(i)).getLastActive() < item
						.getTimestamp()) {
					chats.add(i, item);
					inserted = false;
					break;
				}
			}
			// Still true here means no smaller entry was found, so the item is the oldest so far
			// and goes last.
			if (inserted) {
				chats.add(item);
			}
		}

		cursor.close();
		return chats;
	}

	/**
	 * Values are positional, so their order must follow ContactTable's columns; the leading null
	 * fills the first column and the last column always receives a single space.
	 */
	public final void insertContact(IMContact contact) {
		database.execSQL(
				"INSERT INTO ContactTable VALUES(null, ?, ?, ?,?,?,?)",
				new Object[] {
								contact.getTitle(),
								contact.getRemark(),
								contact.getAccount(),
								contact.getAlias(),
								contact.getNote(), " "});
	}

	/**
	 * Merges one incoming chat entry into the tables.
	 */
	public final void saveChat(ContactInfo item) {
		// The kind code must be non-null; "1" marks a one-to-one chat as set by the push receiver,
		// while group entries use "2" and never touch ContactTable.
		if (item.getKindCode().equals("1")) {
			// 检测联系人表是否存在该用户
			if (findContact(item.getAccount()) == null) {
				// The new contact takes the chat's nickname, avatar, account and signature, with
				// an empty fourth value.
				database.execSQL(
						"INSERT INTO ContactTable VALUES(null, ?, ?, ?,?,?,?)",
						new Object[] {
										item.getNickname(),
										item.getAvatarUrl(),
										item.getAccount(),
										"",
										item.getSignature(), " "});
			}
		}
		String accountId = item.getAccount();
		ContactInfo chat = null;

		// The row is read only to learn whether this account already has a chat entry; the fields
		// copied into chat are not used afterwards.
		Cursor cursor = database.rawQuery(
				"SELECT * FROM " + "ChatTable" + " WHERE userid = ?", new String[] { accountId });

		if ((cursor != null) && (cursor.getCount() > 0)
				&& cursor.moveToFirst()) {
			chat = new ContactInfo();
			chat.setNickname(cursor.getString(cursor.getColumnIndex("name")));
			chat.setAvatarUrl(cursor.getString(cursor.getColumnIndex("unit")));
			chat.setAccount(cursor.getString(cursor.getColumnIndex("userid")));
			chat.setKindCode(cursor.getString(cursor.getColumnIndex("msgtype")));
			chat.setLocation(cursor.getString(cursor
					.getColumnIndex("recentname")));
			chat.setStatusText(cursor.getString(cursor
					.getColumnIndex("recentmsg")));
			chat.setLastActive(cursor.getLong(cursor
					.getColumnIndex("msgtime")));
			chat.setCount(cursor.getInt(cursor
					.getColumnIndex("unreadnum")));
			chat.setSignature(cursor.getString(cursor.getColumnIndex("headurl")));
			chat.setRemark(cursor.getString(cursor.getColumnIndex("recenturl")));
		}
		cursor.close();

		// A new account gets a full ChatTable row carrying the item's own unread count; an
		// existing one is merged by updateChat instead.
		if (chat == null) {
			database.execSQL(
					"INSERT INTO ChatTable VALUES(null, ?, ?, ?,?,?,?,?,?,?,?)",
					new Object[] { item.getNickname(),
									item.getAvatarUrl(),
									item.getAccount(),
									item.getKindCode(),
									item.getLocation(),
									item.getStatusText(),
									Long.valueOf(item.getTimestamp()),
									Integer.valueOf(item.getCount()),
									item.getSignature(),
									item.getRemark()});
			// Counts all chat rows after the insert; once that count exceeds 100, the rows whose
			// _id is 0 or 1 are deleted.
			cursor = database
					.rawQuery("SELECT * FROM " + "ChatTable", null);
			// trim the table once it holds more than 100 chats
			if (cursor.getCount() > 100) {			
				database.delete("ChatTable", "_id = ?",
						new String[] { "0" });
				database.delete("ChatTable", "_id = ?",
						new String[] { "1" });
			}
			cursor.close();
		} else {
			// Existing entry: updateChat replaces the preview fields and adds the item's count to
			// the stored unread number.
			updateChat(item);
		}
	}

	/**
	 * Sets the unread counter of the account's chat entry to zero; an unknown account updates
	 * nothing.
	 */
	public final void clearUnread(String accountId) {
		ContentValues values = new ContentValues();
		values.put("unreadnum", Integer.valueOf(0));
		database.update("ChatTable", values, "userid = ?", new String[] {accountId});
	}

	/**
	 * Renames only the chat entry; ContactTable keeps its own name.
	 */
	public final void updateChatName(String accountId, String nickname) {
		ContentValues values = new ContentValues();
		values.put("name", nickname);
		database.update("ChatTable", values, "userid = ?", new String[] {accountId});
	}

	
	/**
	 * Replaces the whole GroupTable with the given list; every element must be a Room or the cast
	 * fails, and the five values are positional, so they must line up with the columns loadGroups
	 * reads by name.
	 */
	public final void saveGroups(List roomList) {
		database.delete("GroupTable", null, null);

		database.beginTransaction();
		try {
			ContactItem item;
			Object[] args;
			// The loop runs execSQL in its update clause, so each row is inserted right after its
			// args array is filled.
			for (Iterator iterator = roomList.iterator(); iterator.hasNext(); database
					.execSQL(
							"INSERT INTO GroupTable VALUES(null, ?, ?, ?,?,?)",
							args)) {
				item = (ContactItem) iterator.next();
				args = new Object[5];
				args[0] = ((Room)item).getSubtitle();
				args[1] = ((Room)item).getRoomName();
				args[2] = Integer.valueOf(((Room)item).getMemberCount());
				args[3] = ((Room)item).getRemark();
				args[4] = ((Room)item).getTopic();
			}
			// Inserts are committed only when all of them succeed; the finally block ends the
			// transaction on both paths and rolls back when an exception skipped this line.
			database.setTransactionSuccessful();
			return;
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Sums unreadnum over all chats into a badge label. Example: 120 gives "99+", 0 gives an empty
	 * string, 7 gives "7".
	 */
	public final String getUnreadTotal() {
		int totalUnread = 0;
		Cursor cursor = database.rawQuery("SELECT * FROM " + "ChatTable", null);
		while(cursor.moveToNext()){
			totalUnread = totalUnread + cursor.getInt(cursor.getColumnIndex("unreadnum"));
		}
		cursor.close();
		if (totalUnread > 99) {
			return "99+";
		}else if(totalUnread == 0){
			return "";
		}
		return String.valueOf(totalUnread);
	}
	/**
	 * Renames only the contact row; the chat entry keeps its name until updateChatName or
	 * updateContact runs.
	 */
	public final void updateContactName(IMContact contact) {
		ContentValues values = new ContentValues();
		values.put("name", contact.getTitle());
		database.update("ContactTable", values, "userid = ?", new String[] {contact.getAccount()});
	}
	
	

	/**
	 * Refreshes an existing chat entry with the latest message. The name is written only when the
	 * item's title is non-empty, so a message without a known sender name keeps the stored one.
	 */
	public final void updateChat(ContactInfo item) {
		ContentValues values = new ContentValues();
		String title = item.getTitle();
		if ((title != null) && (!title.equals(""))) {
			values.put("name", item.getTitle());
		}
		values.put("msgtime", Long.valueOf(item.getTimestamp()));
		values.put("recentmsg", item.getStatusText());
		int count = item.getCount();
		String accountId = item.getAccount();
		// The stored unread count is read first because the update adds to it; with no matching
		// row the base is 0 and the update below changes nothing.
		Cursor cursor = database.rawQuery("SELECT * FROM " + "ChatTable" + " WHERE userid = ?", new String[] { accountId });
		int i = 0;
		if ((cursor == null) || (cursor.getCount() <= 0)
				|| !cursor.moveToFirst()) {
			cursor.close();
		} else {
			i = cursor.getInt(cursor.getColumnIndex("unreadnum"));
			cursor.close();
		}
		// Example: stored 3 plus an incoming count of 1 gives 4; a count of 0 leaves the number
		// unchanged.
		i = i + count;
		values.put("unreadnum", Integer.valueOf(i));
		values.put("headurl", item.getSignature());
		values.put("recenturl", item.getRemark());
		values.put("recentname", item.getLocation());
		database.update("ChatTable", values, "userid = ?", new String[] {item.getAccount()});
	
	}


	public final void deleteGroup(String groupId) {
		database.delete("GroupTable", "groupid = ?", new String[] { groupId });
	}

	public final void deleteChat(String accountId) {
		database.delete("ChatTable", "userid = ?", new String[] { accountId });
	}

	/**
	 * Returns the contact row for the account, or null when there is none; alias comes from the
	 * token column, remark from unit and note from headurl.
	 */
	public final IMContact findContact(String accountId) {
		IMContact contact = null;
		Cursor cursor = database.rawQuery(
				"SELECT * FROM ContactTable WHERE userid = ?", new String[] { accountId });
		if ((cursor.getCount() > 0)
				&& cursor.moveToFirst()) {
			contact = new IMContact();
			contact.setAccount(cursor.getString(cursor
					.getColumnIndex("userid")));
			contact.setTitle(cursor.getString(cursor
					.getColumnIndex("name")));
			contact.setAlias(cursor.getString(cursor
					.getColumnIndex("token")));
			contact.setRemark(cursor.getString(cursor.getColumnIndex("unit")));
			contact.setNote(cursor.getString(cursor
					.getColumnIndex("headurl")));
		}
		cursor.close();
		return contact;
	}


	/**
	 * Unlike loadChats, builds a fresh list on each call, in the table's row order.
	 */
	public final List loadGroups() {
		Cursor cursor = database.rawQuery(
				"SELECT * FROM GroupTable", null);
		List groups = new ArrayList();
		while (cursor.moveToNext()) {
			Room room = new Room();
			room.setSubtitle(cursor.getString(cursor.getColumnIndex("groupname")));
			room.setRoomName(cursor.getString(cursor.getColumnIndex("groupid")));
			room.setMemberCount(cursor.getInt(cursor.getColumnIndex("membernum")));
			room.setRemark(cursor.getString(cursor
					.getColumnIndex("groupurl")));
			room.setTopic(cursor.getString(cursor.getColumnIndex("groupinfo")));
			groups.add(room);
		}
		cursor.close();
		return groups;
	}
	
	/**
	 * The same values go to both tables, so a chat entry's name, unit and headurl columns follow
	 * the contact's.
	 */
	public final void updateContact(IMContact contact) {
		ContentValues values = new ContentValues();
		values.put("name", contact.getTitle());
		values.put("unit", contact.getRemark());
		values.put("headurl", contact.getNote());
		database.update("ContactTable", values, "userid = ?", new String[] {contact.getAccount()});
		database.update("ChatTable", values, "userid = ?", new String[] {contact.getAccount()});
	}
	/**
	 * Returns the stored room for the group id, or null when it is not in GroupTable.
	 */
	public final Room findGroup(String groupId) {
		Room room = null;
		Cursor cursor = database.rawQuery(
				"SELECT * FROM GroupTable WHERE groupid = ?", new String[] { groupId });
		if ((cursor != null) && (cursor.getCount() > 0)
				&& cursor.moveToFirst()) {
			room = new Room();
			room.setSubtitle(cursor.getString(cursor
					.getColumnIndex("groupname")));
			room.setRoomName(cursor.getString(cursor
					.getColumnIndex("groupid")));
			room.setMemberCount(cursor.getInt(cursor
					.getColumnIndex("membernum")));
			room.setRemark(cursor.getString(cursor.getColumnIndex("groupurl")));
			room.setTopic(cursor.getString(cursor.getColumnIndex("groupinfo")));
		}
		cursor.close();
		return room;
	}

	/**
	 * Closing also drops the shared instance, so the next getInstance opens a database for
	 * whatever user id is stored then.
	 */
	public final void close() {
		database.close();
		instance = null;
	}
}
