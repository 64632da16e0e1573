/*
 * Single-method contract for anything that can reload its content on request.
 */
package com.telvefen.farmeremail.im;

public interface Refreshable {
	public void refresh();
}
