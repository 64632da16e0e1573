/*
 * Four login states; their declaration order fixes each constant's ordinal.
 */
package com.selrilin.sdk.entity;

/**
 * Login state kept in CMChatGlobalStorage.
 */
public enum EnumLoginStatus {
	STATE_NONE, STATE_LOGINING, STATE_LOGINED, STATE_STANDBY
}
