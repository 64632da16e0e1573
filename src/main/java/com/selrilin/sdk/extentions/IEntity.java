/*
 * Declares a container that reports its item type and accepts items one at a time.
 */
package com.selrilin.sdk.extentions;

public interface IEntity {

	public Object getItemType();

	public void addItem(Object item);
}
