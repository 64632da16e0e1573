/*
 * Caches an article row's type, title and date views so the lookups happen once per inflated row.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.TextView;

final class ArticleViewHolder {
	final ArticleListAdapter adapter;

	TextView typeName;
	TextView title;
	TextView dateView;

	ArticleViewHolder(ArticleListAdapter adapter) {
		this.adapter = adapter;
		typeName = null;
		title = null;
		dateView = null;
	}
}
