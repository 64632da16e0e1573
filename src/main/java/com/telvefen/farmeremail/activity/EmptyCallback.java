/*
 * Marker interface with no methods, so implementing it adds no behavior.
 */
package com.telvefen.farmeremail.activity;

public interface EmptyCallback {
}
