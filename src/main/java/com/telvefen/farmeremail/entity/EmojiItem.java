package com.telvefen.farmeremail.entity;

/**
 * Holds an emoticon entry: an icon resource id and its label text. Neither setter checks its
 * value.
 */
public final class EmojiItem {
	
	/**
	 * @param iconResId the iconResId to set
	 */
	public final void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public final void setName(String name2) {
		name = name2;
		
	}

	/**
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**图标id 
	 */
	private int iconResId;
	/**标签文字
	 */
	private String  name;
	
	public final int getIconResId() {
		return iconResId;
	}
}
