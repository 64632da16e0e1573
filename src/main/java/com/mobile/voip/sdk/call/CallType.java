/*
 * Call kinds, each carrying an integer code from 0 to 2 in declaration order.
 */
package com.mobile.voip.sdk.call;

/**
 * 音视频类型
 *
 */
public enum CallType {
	/** 1V1音频 */
	TYPE_AUDIO_1V1(0),
	/** 1V1视频 */
	TYPE_VIDEO_1V1(1),
	/** 音频会议 */
	TYPE_AUDIO_CONFERENCE(2);

	public final int typeCode;

	private CallType(int typeCode) {
		this.typeCode = typeCode;
	}
}
