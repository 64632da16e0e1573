/*
 * Defines the callback contracts that the SDK uses to report results and incoming events to its
 * callers. One-shot operations report back through a pair of success and failure methods. Incoming
 * traffic arrives through CMMessageReceivedCallBack, per-message progress through CallBack, and
 * connection state through OnConnectionListener. The class itself only holds these nested types
 * and keeps no state.
 */
package com.selrilin.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrilin.sdk.entity.AckMessage;
import com.selrilin.sdk.entity.CMGroup;
import com.selrilin.sdk.entity.CMMember;
import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.SystemMessage;
import com.selrilin.sdk.business.RegisterForm;

import java.util.List;

public class CMChatListener {
    public interface OnCMListener {
        void onSuccess();
        void onFailed(String reason);
    }

    public interface OnCMRegisterListener {
        void onSuccess(RegisterForm registerForm);
        void onFailed(String reason);
    }

    /**
     * Has one method per kind of incoming message. Group-management events pass the group name,
     * members or new values for that event alongside the message itself.
     */
    public interface CMMessageReceivedCallBack {
        void onReceivedChatMessage(CMMessage message);
        void onReceivedGroupChatMessage(CMMessage message);
        void onReceivedInvitationMessage(CMMessage message);
        void onReceivedSystemMessage(SystemMessage message);
        void onReceivedAckMessage(AckMessage message);

        void onReceivedAddMembersMessage(CMMessage message, String groupName, List<CMMember> memberList);
        void onReceivedCreateGroupMessage(CMMessage message, CMGroup newGroup);
        void onReceivedExitGroupMessage(CMMessage message, String memberName);
        void onReceivedToPullMessages(CMMessage message, int groupCount);

        void onReceivedKickMemberMessage(CMMessage message, String groupName, CMMember member);
        void onReceivedOwnerChangedMessage(CMMessage message, String groupName, CMMember member);
        void onReceivedMemberNickChangedMessage(CMMessage message, String member, String newNick);
        void onReceivedGroupDestoryedMessage(CMMessage message);
        void onReceivedSetGroupNameMessage(CMMessage message, String groupName, String newName);
    }

    /**
     * Extends Parcelable so that an implementation can be written into a Parcel alongside the
     * message it reports on.
     */
    public interface CallBack extends Parcelable {
        void onProgress(CMMessage message, int progress);
        void onSuccess(CMMessage message);
        void onError(CMMessage message, String error);
    }

    /**
     * Supplies the Parcelable methods so that subclasses only implement the three message methods.
     * writeToParcel writes nothing, so none of a subclass's fields go into the Parcel.
     */
    public abstract static class CMCallBack implements CallBack {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public abstract void onError(CMMessage message, String error);

        @Override
        public abstract void onProgress(CMMessage message, int progress);

        @Override
        public abstract void onSuccess(CMMessage message);

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

    }

    public interface OnContactListener {
        /**
         * The list is a raw type, so callers cast its elements themselves.
         */
        void onSuccess(List contactList);
        void onFailed(String reason);
    }

    public interface OnGroupListener {
        void onSuccess(List<CMGroup> groupList);
        void onFailed(String reason);
    }

    /**
     * Package-private, so outside callers reach these two methods only through
     * OnConnectionListener, which adds the disconnect and reconnect events.
     */
    interface OnAccountListener {
        void onAccountConflict();
        void onAccountDestroyed();
    }

    public interface OnConnectionListener extends OnAccountListener {
        void onDisConnected();
        void onReConnected();
    }

    /**
     * Declares onAccountConflict on its own, without extending OnAccountListener, so it can be
     * implemented without onAccountDestroyed.
     */
    public interface OnReLoginListener {
        void onAccountConflict();
    }

    public interface OnPortListener {
        void onResult(int port);
    }
}
