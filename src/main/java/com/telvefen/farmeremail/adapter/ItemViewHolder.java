/*
 * Holds the icon, title and arrow views of one AreaListAdapter row together with that adapter.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	
	final AreaListAdapter adapter;
	
	ItemViewHolder(AreaListAdapter pAdapter) {
		this.adapter = pAdapter;
	}
	
	/* View引用集 */
    ImageView iconView;
    TextView  titleText;
    ImageView arrowView;

}
