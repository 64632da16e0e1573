/*
 * Thin wrapper over one private SharedPreferences file; open must run first. Until then, getters
 * return false or null, and setters write nothing and return false.
 */
package com.telvefen.os.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class Preferences {
	private SharedPreferences prefs = null;
	
	public final void open(Context ctx, String name) {
		prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public final boolean getBoolean(String key) {
		boolean result = false;
		if(prefs != null){
			// A missing key reads as false here and as null in getString.
			result = prefs.getBoolean(key, false);
		}
		return result;
	}
	
	public final String getString(String key) {
		String result = null;
		if(prefs != null){
			result = prefs.getString(key, null);
		}
		return result;
	}
	
	public final boolean putString(String key, String value) {
		boolean result = false;
		if(prefs != null){
			Editor editor = prefs.edit();
			editor.putString(key, value);
			// commit writes synchronously and returns whether the value was stored, which becomes
			// this method's result.
			result = editor.commit();
		}
		return result;
	}
	
	public final boolean putBoolean(String key, boolean value) {
		boolean result = false;
		if(prefs != null){
			Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			result = editor.commit();
		}
		return result;
	}
}
