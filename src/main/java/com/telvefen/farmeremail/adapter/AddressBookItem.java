/*
 * Plain holder for one address-book row. itemType decides whether the area fields or the user
 * contact fields are the ones filled, and every field starts null.
 */
package com.telvefen.farmeremail.adapter;

/**
 * 通讯录条目：itemType 0 为区域，1 为用户
 */
public final class AddressBookItem {
	/**
	 * Owning adapter, set once by the package-private constructor.
	 */
	final AreaListAdapter adapter;

	public int itemType = 0;
	/** 区域 */
	public String areaId = null;
	public String areaName = null;
	/** 用户 */
	public String userCode = null;
	public String userName = null;
	public String mobile = null;
	public String officePhone = null;
	public String mobile2 = null;
	public String mobile3 = null;
	public String fax = null;
	public String homePhone = null;

	AddressBookItem(AreaListAdapter adapter) {
		this.adapter = adapter;
	}
}
