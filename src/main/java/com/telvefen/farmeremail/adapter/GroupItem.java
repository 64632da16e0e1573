/*
 * Holds one group's id, display name and checked flag; id and name start empty and checked starts
 * false until parsing and clicks fill them.
 */
package com.telvefen.farmeremail.adapter;

final class GroupItem {
  GroupItem(final GroupAdapter2 owner) {
    this.owner = owner;
    this.id = "";
    this.name = "";
    this.checked = false;
  }

  final GroupAdapter2 owner;
  String id;
  String name;
  boolean checked;
}
