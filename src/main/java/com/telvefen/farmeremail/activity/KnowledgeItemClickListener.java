/*
 * Opens the article tapped in FarmingKnowledgeFragment's list in FarmingKnowlageDetailActivity,
 * passing the article's ID.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

final class KnowledgeItemClickListener implements AdapterView.OnItemClickListener
{
  final FarmingKnowledgeFragment fragment;

  KnowledgeItemClickListener(FarmingKnowledgeFragment paramFarmingKnowledgeFragment)
  {
    this.fragment = paramFarmingKnowledgeFragment;
  }

  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.fragment.getActivity(), FarmingKnowlageDetailActivity.class);
    try
    {
      // The position goes to getItemAt on the fragment's adapter; if the row has no ID, the detail
      // screen opens without one.
      localIntent.putExtra("ID", this.fragment.adapter.getItemAt(paramInt).getString("ID"));
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    this.fragment.startActivity(localIntent);
  }
}
