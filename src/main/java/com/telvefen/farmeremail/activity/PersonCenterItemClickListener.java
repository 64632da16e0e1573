/*
 * Switches the active identity when one is picked from the identity popup. It reads the chosen
 * JSON row, sets the admin flag, and stores the row's id, area and flag values in AppPrefs. It
 * then updates the area, unit and identity labels and closes the popup.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.config.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

final class PersonCenterItemClickListener implements
		AdapterView.OnItemClickListener {
	final PersonCenterActivity activity;

	PersonCenterItemClickListener(PersonCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		JSONObject currentIdentity = (JSONObject) activity.identityAdapter
				.getItem(position);
		// A missing key throws JSONException and stops the updates at that point, so earlier prefs
		// and labels stay changed while later ones do not; the popup still closes afterwards.
		try {
			String name = currentIdentity.getString("USERTYPENAME");
			// Only the non-admin path asks for the identity's second portal.
			if (name.equals("系统管理员")) {
				Prefs.setAdmin(true);
				AppPrefs.setValue("URID",
						currentIdentity.getString("ID"));
			} else {
				Prefs.setAdmin(false);
				AppPrefs.setValue("URID",
						currentIdentity.getString("ID"));
				PersonCenterActivity.requestSecondPortal(activity);
			}
			activity.areaText.setText(currentIdentity
					.getString("FULLAREANAME"));
			activity.unitText.setText(currentIdentity.getString("AREANAME2"));

			AppPrefs.setValue("FULLAREANAME",
					currentIdentity.getString("FULLAREANAME"));

			AppPrefs.setValue("UNIT",
					currentIdentity.getString("AREANAME2"));

			AppPrefs.setValue("AREAID",
					currentIdentity.getString("AREAID"));

			AppPrefs.setValue("OLDAREAID",
					currentIdentity.getString("OLDAREAID"));
			AppPrefs.setValue("FLAG",
					currentIdentity.getString("flag"));

			// ISFARMDEPART comes from the adapter's getTechnicianFound result rather than from the
			// picked row.
			AppPrefs.setFlag("ISFARMDEPART",
					activity.identityAdapter.getTechnicianFound());

			activity.identityText.setText("当前身份-"
					+ currentIdentity.getString("USERTYPENAME"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.identityPopup.dismiss();
	}
}
