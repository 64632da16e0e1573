/*
 * Handles GetUserInfo replies for the push receiver. It builds a contact from the reply's user id,
 * name and area name, updates it in the chat database, and, if the main IM screen is on top, posts
 * a message to the receiver's chat handler. Other commands are ignored, and the result is true
 * unless parsing throws.
 */
package com.telvefen.farmeremail.im;

import android.os.Message;

import com.telvefen.farmeremail.bean.IMContact;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoResponseHandler extends EmailBaseFragment {
	final PushMessageReceiver owner;

	UserInfoResponseHandler(PushMessageReceiver receiver) {
		super();
		owner = receiver;
	}

	final boolean handleResponse(String s, String s1, int i)
			throws JSONException {
		boolean handled = true;
		if ("GetUserInfo".equals(s1)) {
			JSONObject jsonObject = new JSONObject(s);
			IMContact contact = new IMContact();
			contact.setAccount(jsonObject.getString("USERID"));
			contact.setTitle(jsonObject.getString("USERNAME"));
			// The area name goes into the remark field.
			contact.setRemark(jsonObject.getString("FULLAREANAME"));
			ChatDatabase.getInstance(owner.context).updateContact(contact);
			String activeClass = owner.getTopActivityName();
			boolean b = activeClass != null
					&& ".im.IMMainActivity".equals(activeClass);
			if (b) {
				Message m = Message.obtain();
				m.arg1 = 65535;
				owner.chatHandler.sendMessage(m);
			}
		}
		return handled;
	}
}
