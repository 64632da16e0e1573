/*
 * A GroupInfo subtype that carries nothing beyond the group id.
 */
package com.selrilin.sdk.entity.groupinfo;

public class ExitGroupMessage extends GroupInfo {

	public ExitGroupMessage(String groupId) {
		super(groupId);
	}
}
