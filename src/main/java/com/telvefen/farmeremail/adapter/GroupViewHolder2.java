/*
 * Caches a group row's label and checkbox views as the row's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.telvefen.farmeremail.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class GroupViewHolder2 {
  GroupViewHolder2(final GroupAdapter2 owner) {
    this.owner = owner;
  }

  final GroupAdapter2 owner;
  TextView label;
  CheckBox checkBox;
}
