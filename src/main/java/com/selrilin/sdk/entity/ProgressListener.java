/*
 * Single-method callback that receives a transferred byte count as a long.
 */
package com.selrilin.sdk.entity;

/**
 * Told the running count of bytes written by ProgressOutHttpEntity.
 */
public interface ProgressListener {
	void transferred(long num);
}
