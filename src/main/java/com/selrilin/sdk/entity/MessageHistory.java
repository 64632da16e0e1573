/*
 * Holds the parameters of a message history request for one target user: a starting guid or a
 * direction flag, a count, an end guid and an include flag. The fields are plain values with
 * setters. endGuid defaults to zero, and include and inverse default to false unless set.
 */
package com.selrilin.sdk.entity;

public class MessageHistory {

	private String targetUserName;
	private long beginGuid;
	private int count = -1;
	private boolean inverse = false;
	private long endGuid;
	private boolean include = false;
	
	/**
	 * Leaves inverse false and endGuid at zero.
	 */
	public MessageHistory(String targetUserName, long beginGuid, int count) {
		super();
		this.targetUserName = targetUserName;
		this.beginGuid = beginGuid;
		this.count = count;
	}

	/**
	 * Leaves beginGuid and endGuid at zero.
	 */
	public MessageHistory(String targetUserName, boolean inverse, int count){
		super();
		this.targetUserName = targetUserName;
		this.inverse = inverse;
		this.count = count;
	}

	public long getBeginGuid() {
		return beginGuid;
	}


	public int getCount() {
		return count;
	}
	
	public long getEndGuid() {
		return endGuid;
	}

	
	public String getTargetUserName() {
		return targetUserName;
	}

	public boolean isInclude() {
		return include;
	}

	public boolean isInverse() {
		return inverse;
	}


	public void setBeginGuid(long beginGuid) {
		this.beginGuid = beginGuid;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEndGuid(long endGuid) {
		this.endGuid = endGuid;
	}

	public void setInclude(boolean include) {
		this.include = include;
	}

	public void setInverse(boolean inverse) {
		this.inverse = inverse;
	}

	public void setTargetUserName(String targetUserName) {
		this.targetUserName = targetUserName;
	}
}
