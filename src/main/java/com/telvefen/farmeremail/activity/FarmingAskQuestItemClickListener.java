/*
 * Handles a row pick in the ask-question activity's popup list, where mode tells which list the
 * popup shows: 4 for categories, 5 for groups and 6 for experts. The picked JSON row sets the
 * matching label and id on the activity, and choices lower in the chain are reset so they stay
 * consistent with the one above. The popup is dismissed after every click, even when a field is
 * missing.
 */
package com.telvefen.farmeremail.activity;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class FarmingAskQuestItemClickListener implements AdapterView.OnItemClickListener
{
  final FarmingAskQuestActivity activity;
  /**
   * Fixed per listener; a mode other than 4, 5 or 6 changes nothing but still closes the popup.
   */
  private final int mode;

  FarmingAskQuestItemClickListener(FarmingAskQuestActivity paramFarmingAskQuestActivity, int paramInt)
  {
    this.activity = paramFarmingAskQuestActivity;
    this.mode = paramInt;
  }

  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    try
    {
      if (this.mode == 4)
      {
    	
        JSONObject  localJSONObject3 = (JSONObject)this.activity.cytdAdapter.getItem(paramInt);
        this.activity.categoryView.setText(localJSONObject3.getString("NAME"));
        this.activity.categoryId =localJSONObject3.getString("ID");
        // A new category clears the group and expert choices and both cached lists.
        this.activity.groupView.setText("无");
        this.activity.expertView.setText("无");
        this.activity.groupId = null;
        this.activity.expertId = null;
        this.activity.clearGroupList();
        this.activity.clearExpertList();
      }
      else
      {
        if (this.mode == 5)
        {
          JSONObject localJSONObject1 = (JSONObject)this.activity.cpzAdapter.getItem(paramInt);
          this.activity.groupView.setText(localJSONObject1.getString("Groupname"));
          this.activity.groupId = localJSONObject1.getString("groupid");
          // Row 0 keeps the chosen expert; any other group clears it and the cached expert list,
          // as a category change does.
          if (paramInt != 0)
          {
            this.activity.expertView.setText("无");
            this.activity.expertId = null;
            this.activity.clearExpertList();
          }
        }
        else if (this.mode == 6)
        {
          JSONObject localJSONObject2 = (JSONObject)this.activity.zjlbAdapter.getItem(paramInt);
          this.activity.expertView.setText(localJSONObject2.getString("USERNAME"));
          this.activity.expertId = localJSONObject2.getString("USERID");
        }
      }
    }
    catch (JSONException localJSONException)
    {
      // A missing key stops the update partway: fields set before the failing getString keep their
      // new values.
      localJSONException.printStackTrace();
    }
    this.activity.popupWindow.dismiss();
  }
}
