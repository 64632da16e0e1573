/*
 * Removes the list item whose position is tagged on the tapped delete icon, then redraws the
 * adapter.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	
	final DeletableListAdapter adapter;
	public boolean enabled;
	
	public DeleteClickListener(DeletableListAdapter pAdapter){
		this.adapter = pAdapter;
		this.enabled = true;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Out-of-range positions are ignored, yet the redraw still runs.
		if(position >= 0 && position < adapter.items.size()){
			adapter.items.remove(position);
		}
		adapter.notifyDataSetChanged();
	}
}
