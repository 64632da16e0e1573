/*
 * Opens the detail screen for an expert tapped in FarmingExpertActivity's list, passing along the
 * team id and name plus the row's name and user id.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class FarmingExpertItemClickListener implements AdapterView.OnItemClickListener
{
  final FarmingExpertActivity activity;

  FarmingExpertItemClickListener(FarmingExpertActivity paramFarmingExpertActivity)
  {
    this.activity = paramFarmingExpertActivity;
  }

  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Intent localIntent = new Intent(this.activity, FarmingExpertDetailActivity.class);
    try
    {
      // The row position indexes the adapter directly; the team name is sent both as TITLE and as
      // TEAM_NAME.
      JSONObject localJSONObject = (JSONObject)this.activity.expertAdapter.getItem(paramInt);
      localIntent.putExtra("TITLE", this.activity.teamName);
      localIntent.putExtra("TEAMID", this.activity.teamId);
      localIntent.putExtra("TEAM_NAME", this.activity.teamName);
      localIntent.putExtra("EXPERT_NAME", localJSONObject.getString("USERNAME"));
      localIntent.putExtra("EXPERT_USERID", localJSONObject.getString("USERID"));
      this.activity.startActivity(localIntent);
      return;
    }
    catch (JSONException localJSONException)
    {
      // If the row lacks USERNAME or USERID, the exception is printed and no screen opens.
      localJSONException.printStackTrace();
    }
  }
}
