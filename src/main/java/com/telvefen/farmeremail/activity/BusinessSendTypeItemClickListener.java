/*
 * Handles a tap on a small-category row in BusinessSendTypeActivity. It reads the row's JSON,
 * keeps the part of INDEXID before the first dash as selectedCode, and opens BusinessSendActivity
 * with the big type code, that small code and a label joining the big type name and the row's
 * INFONAME.
 */
package com.telvefen.farmeremail.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvefen.farmeremail.R;

import org.json.JSONException;
import org.json.JSONObject;

// 类别选择事件
final class BusinessSendTypeItemClickListener
  implements AdapterView.OnItemClickListener
{
  BusinessSendTypeItemClickListener(BusinessSendTypeActivity businessSendTypeActivity)
  {
    this.activity = businessSendTypeActivity;
  }

  final BusinessSendTypeActivity activity;

  @Override
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    try
    {
      // Row 0 keeps its background; every other tapped row is tinted.
      if (paramInt != 0)
        paramView.setBackgroundColor(this.activity.getResources().getColor(R.color.whitough));
      JSONObject localObject = (JSONObject)this.activity.smallTypeList.getAdapter().getItem(paramInt);
      this.activity.selectedCode = localObject.getString("INDEXID");
      // E.g. INDEXID "12-3" becomes "12". An id without a dash makes indexOf return -1, and
      // substring then throws.
      this.activity.selectedCode = this.activity.selectedCode.substring(0, this.activity.selectedCode.indexOf("-"));
      Intent localIntent = new Intent(this.activity, BusinessSendActivity.class);
      localIntent.putExtra("BIG_TYPE", this.activity.bigTypeCode);
      localIntent.putExtra("SMALL_TYPE", this.activity.selectedCode);
      localIntent.putExtra("TYPE_TEXT", this.activity.bigTypeName + "-" + localObject.getString("INFONAME"));
      this.activity.startActivity(localIntent);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
