/*
 * Lists user types from a JSON array, showing each object's USERTYPENAME in a row that is adjusted
 * once when inflated. While binding rows, it also notes whether the fixed technician type name has
 * appeared. Callers read that flag through getTechnicianFound.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户类型列表适配器
 */
public final class UserTypeAdapter extends BaseAdapter {
	
    private LayoutInflater inflater = null;
    /**
     * Becomes true only once getView has bound a row with that name, so rows never drawn are not
     * counted, and nothing here sets it back to false.
     */
    private boolean technicianFound = false;
    private JSONArray userTypes = null;

	public UserTypeAdapter(Context context, JSONArray types) {
		this.inflater = LayoutInflater.from(context);
		this.userTypes = types;
		this.technicianFound = false;
	}
	
	public boolean getTechnicianFound(){
		return this.technicianFound;
	}

	@Override
	public int getCount() {
		return this.userTypes.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when JSONArray.get throws for that index.
		JSONObject r = null;
		try {
			r = (JSONObject) this.userTypes.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserTypeViewHolder holder = null;
		if(convertView == null){
			holder = new UserTypeViewHolder(this);
			convertView = (ViewGroup) inflater.inflate(R.layout.item_usertypes, null);
			ViewUtils.adjust((ViewGroup) convertView);
			holder.typeText = (TextView) convertView.findViewById(R.id.utypesItemNameText);
			convertView.setTag(holder);
		}
		else{
			holder = (UserTypeViewHolder) convertView.getTag();
		}
		
		try {
			String typeName = ((JSONObject) this.userTypes.get(position)).getString("USERTYPENAME");
			if(!this.technicianFound && typeName.equals("农业技术人员")){
				this.technicianFound = true;
			}
			holder.typeText.setText(typeName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
}
