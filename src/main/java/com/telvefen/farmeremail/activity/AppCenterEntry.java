/*
 * Holds one app center card's title and link; a null url makes AppCenterItemClickListener open its
 * fixed fallback address.
 */
package com.telvefen.farmeremail.activity;

/**
 * 应用中心的每个卡片列表内容
 *
 */
final class AppCenterEntry
{

	final AppCenterActivity activity;
	String title;
	String  url;

	AppCenterEntry(AppCenterActivity appcenteractivity)
	{
		url = null;
		title = "";
		activity = appcenteractivity;
	}
}
