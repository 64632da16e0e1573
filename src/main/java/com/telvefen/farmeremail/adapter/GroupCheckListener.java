/*
 * Copies a row checkbox's checked state into the GroupItem at the position stored in the checkbox
 * tag, so GroupAdapter2.getSelectedIds sees the user's choices.
 */
package com.telvefen.farmeremail.adapter;

import android.view.View;
import android.widget.CheckBox;

final class GroupCheckListener implements View.OnClickListener {
  GroupCheckListener(final GroupAdapter2 owner) {
    this.owner = owner;
  }

  final GroupAdapter2 owner;

  @Override
  public final void onClick(final View view) {
    final CheckBox checkBox = (CheckBox) view;
    // The tag is the Integer position set in GroupAdapter2.getView.
    final int position = (Integer) (checkBox).getTag();
    if (checkBox.isChecked()) {
      ((GroupItem) owner.groups.get(position)).checked = true;
    } else {
      ((GroupItem) owner.groups.get(position)).checked = false;
    }
  }
}
