/*
 * Keeps FarmingQuestionActivity's clear button and list in step with the search box text as it is
 * edited.
 */
package com.telvefen.farmeremail.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FarmingQuestionSearchWatcher
  implements TextWatcher
{
  final FarmingQuestionActivity activity;

  FarmingQuestionSearchWatcher(FarmingQuestionActivity paramFarmingQuestionActivity)
  {
    this.activity = paramFarmingQuestionActivity;
  }

  public final void afterTextChanged(Editable paramEditable)
  {
    // Emptying the box hides the clear button, drops the search adapter and puts the default list back.
    if (this.activity.searchBox.getText().toString().length() <= 0)
    {
      this.activity.clearButton.setVisibility(View.GONE);
      FarmingQuestionActivity.clearSearchAdapter(this.activity);
      // defaultAdapter is reattached as it is, so the earlier list and its loaded rows come back
      // without a new request.
      this.activity.listView.setAdapter(this.activity.defaultAdapter);
    }
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Any non-empty text shows the clear button; it is hidden again only in afterTextChanged, once
    // the box is empty.
    if (this.activity.searchBox.getText().toString().length() > 0)
      this.activity.clearButton.setVisibility(View.VISIBLE);
  }
}
