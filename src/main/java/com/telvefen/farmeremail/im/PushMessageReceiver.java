/*
 * Receives instant-messaging events from the chat SDK, stores each one-to-one or group message as
 * a chat entry in ChatDatabase, forwards it to whichever app screen is on top and raises a system
 * notification. One shared instance builds its contact, connection and message listeners and a
 * user-info request sender around itself. setHandler registers those listeners, and setCallback
 * must also have run so that chatHandler exists before messages are forwarded to the chat or main
 * screens. start logs the stored user in, and updateConnectionState publishes connection changes
 * through the static foreground and currentChatId fields.
 */
package com.telvefen.farmeremail.im;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrilin.sdk.entity.CMMessage;
import com.selrilin.sdk.entity.groupinfo.GroupInfo;
import com.selrilin.sdk.entity.messagebody.AudioMessageBody;
import com.selrilin.sdk.entity.messagebody.ImageMessageBody;
import com.selrilin.sdk.entity.messagebody.MessageBody;
import com.selrilin.sdk.entity.messagebody.TextMessageBody;
import com.selrilin.sdk.entity.messagebody.VideoMessageBody;
import com.selrilin.sdk.manager.CMIMHelper;
import com.selrilin.sdk.utils.CMChatListener;
import com.selrilin.sdk.utils.CMContactListener;
import com.telvefen.farmeremail.bean.ContactInfo;
import com.telvefen.farmeremail.bean.IMContact;
import com.telvefen.farmeremail.bean.Room;
import com.telvefen.farmeremail.config.AppConfig;
import com.telvefen.farmeremail.config.AppPrefs;
import com.telvefen.farmeremail.net.ParamList;

import java.util.List;

public final class PushMessageReceiver implements ChatConnectionController {
    /**
     * Context used for the database, notifier and activity manager; held for the life of the
     * shared instance.
     */
    Context context = null;
    /**
     * Set by setHandler; receives an empty message with what 65535 when the fragment main screen
     * is on top.
     */
    Handler fragmentHandler = null;
    MessageCallback callback = null;
    /**
     * Created only in setCallback, on the main looper; message handling and updateConnectionState
     * send to it when a matching screen is on top.
     */
    Handler chatHandler = null;
    private static ChatConnectionController sInstance = null;
    public static boolean listening = false;
    public static boolean foreground = false;
    public static String currentChatId = "";
    /**
     * Compared with the package of both the top and base activity of each running task in
     * isAppInForeground.
     */
    private final String packageName = "com.telvefen.farmeremail";
    private CMContactListener contactListener;
    private final CMChatListener.CMMessageReceivedCallBack messageListener;
    private final CMChatListener.OnConnectionListener connectionListener;
    private UserInfoResponseHandler requestSender;

    /**
     * Lazily creates the instance with the first caller's context; contexts passed on later calls
     * are ignored.
     */
    public static ChatConnectionController getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PushMessageReceiver(context);
        return sInstance;
    }

    private PushMessageReceiver(Context context) {
        contactListener = new ContactEventListener(this);
        connectionListener = new ConnectionStateListener(this);
        messageListener = new MessageReceivedListener(this);
        requestSender = new UserInfoResponseHandler(this);
        this.context = context;
        Log.d("IMPushMessageReceive -->", "IMPushMessageReceive()");
    }

    // stores a one-to-one message as a chat entry and forwards it to the visible screen
    final void handleChatMessage(CMMessage message) {
        ChatDatabase chatDatabase = ChatDatabase.getInstance(context);
        IMContact contact = chatDatabase.findContact(message.getFrom());
        // A sender missing from ContactTable, or stored with an empty title, triggers a
        // GetUserInfo request; the message is still stored right away.
        if (contact == null || contact.getTitle().equals("")) {
            requestUserInfo(message.getFrom());
        }
        ContactInfo chat = new ContactInfo();
        chat.setAccount(message.getFrom());
        // Count 1 with kind "1" makes saveChat either create the entry with one unread message or
        // add one to the stored count.
        chat.setCount(1);
        chat.setKindCode("1");
        chat.setLastActive(message.getTime());
        String prefix = "";
        // With a known contact the preview is prefixed with "title : " and recentname holds the
        // title; otherwise there is no prefix.
        if (contact != null) {
            prefix = contact.getTitle() + " : ";
            chat.setLocation(contact.getTitle());
        }
        MessageBody body = message.getMessageBody();
        // Text bodies show their content; image, audio and video bodies show a fixed bracketed
        // label, and any other body type leaves the preview unset.
        if (body instanceof TextMessageBody) {
            chat.setStatusText(prefix + body.getContent());
        } else if (body instanceof ImageMessageBody) {
            chat.setStatusText(prefix + "[\u56fe\u7247]");
        } else if (body instanceof AudioMessageBody) {
            chat.setStatusText(prefix + "[\u97f3\u9891]");
        } else if (body instanceof VideoMessageBody) {
            chat.setStatusText(prefix + "[\u89c6\u9891]");
        }
        chatDatabase.saveChat(chat);
        // Forwarding happens only while a task of this package is running; the chat and main
        // screens get the message itself with arg1 65535, the fragment main screen only what
        // 65535.
        if (isAppInForeground()) {
            String topActivity = getTopActivityName();
            // Short class names are relative to the package, e.g.
            // com.telvefen.farmeremail.im.IMChatActivity appears as ".im.IMChatActivity".
            if (topActivity != null && (".im.IMChatActivity".equals(topActivity) || ".im.IMMainActivity".equals(topActivity))) {
                Message msg = Message.obtain();
                msg.obj = message;
                msg.arg1 = 65535;
                chatHandler.sendMessage(msg);
            } else if (topActivity != null && topActivity.startsWith(".activity.FragmentMainActivity") && fragmentHandler != null) {
                fragmentHandler.sendEmptyMessage(65535);
            }
        }
        String from = message.getFrom();
        String chatId = AppPrefs.getValue("CHAT_ID");
        // The notifier gets false when the sender is the chat stored under CHAT_ID and true for
        // any other sender, including when either value is null.
        if (from != null && chatId != null && from.equals(chatId)) {
            SystemNotifier.getInstance(context).showNotification("", false);
        } else {
            SystemNotifier.getInstance(context).showNotification("", true);
        }
    }

    /**
     * Records the state in the static fields and, when the main IM screen is on top, sends the
     * text with arg1 65534 for true or 65533 for false.
     */
    final void updateConnectionState(boolean state, String text) {
        foreground = state;
        currentChatId = text;
        String topActivity = getTopActivityName();
        if (topActivity != null && ".im.IMMainActivity".equals(topActivity)) {
            Message msg = Message.obtain();
            msg.obj = text;
            if (state) {
                msg.arg1 = 65534;
            } else {
                msg.arg1 = 65533;
            }
            chatHandler.sendMessage(msg);
        }
    }

    /**
     * Asks the server for the user's profile through the GetUserInfo call; UserInfoResponseHandler
     * handles the reply.
     */
    private void requestUserInfo(String id) {
        ParamList paramList = new ParamList();
        paramList.add("UserId", id);
        paramList.add("verify", AppConfig.verifyToken);
        requestSender.sendRequest(paramList.getParams(), "GetUserInfo", 0);
    }

	/**
	 * Called from setHandler, so registration runs each time setHandler runs.
	 */
	final void registerListeners() {
        CMIMHelper.addListeners(contactListener, messageListener);
        CMIMHelper.getCmAccountManager().addConnectionListener(connectionListener);
    }

    // stores a group message under its group and forwards it to the visible screen
    final void handleGroupMessage(CMMessage message) {
        GroupInfo groupInfo = message.getGroupInfo();
        // Without group info nothing is stored, but forwarding and notification below still run.
        if (groupInfo != null) {
            String groupId = groupInfo.getGroupId();
            ChatDatabase chatDatabase = ChatDatabase.getInstance(context);
            IMContact contact = chatDatabase.findContact(message.getFrom());
            if (contact == null || contact.getTitle().equals("")) {
                requestUserInfo(message.getFrom());
            }
            ContactInfo chat = new ContactInfo();
            // Group entries are keyed by group id, not sender, so every member's message lands on
            // one chat row.
            chat.setAccount(groupId);
            Room room = chatDatabase.findGroup(groupId);
            // An unknown group is saved without a nickname and triggers a server group sync
            // through GroupListListener2.
            if (room != null) {
                chat.setNickname(room.getSubtitle());
            } else {
                ChatDatabase groupDatabase = ChatDatabase.getInstance(context);
                CMIMHelper.getCmGroupManager().getGroupListFromServer(new GroupListListener2(this, groupDatabase));
            }
            // Kind "2" keeps saveChat from adding the group to ContactTable.
            chat.setKindCode("2");
            chat.setCount(1);
            chat.setLastActive(message.getTime());
            String prefix = "";
            if (contact != null) {
                prefix = contact.getTitle() + " : ";
                chat.setLocation(contact.getTitle());
            }
            MessageBody body = message.getMessageBody();
            if (body instanceof TextMessageBody) {
                chat.setStatusText(prefix + body.getContent());
            } else if (body instanceof ImageMessageBody) {
                chat.setStatusText(prefix + "[\u56fe\u7247]");
            } else if (body instanceof AudioMessageBody) {
                chat.setStatusText(prefix + "[\u97f3\u9891]");
            } else if (body instanceof VideoMessageBody) {
                chat.setStatusText(prefix + "[\u89c6\u9891]");
            }
            chatDatabase.saveChat(chat);
        }
        // Messages sent by the signed-in user are stored but not forwarded to screens.
        if (isAppInForeground() && message.getFrom() != null && !message.getFrom().equals(AppPrefs.getValue("USERID"))) {
            String topActivity = getTopActivityName();
            if (topActivity != null && (".im.IMChatActivity".equals(topActivity) || ".im.IMMainActivity".equals(topActivity))) {
                Message msg = Message.obtain();
                msg.obj = message;
                msg.arg1 = 65535;
                chatHandler.sendMessage(msg);
            } else if (topActivity != null && topActivity.startsWith(".activity.FragmentMainActivity") && fragmentHandler != null) {
                fragmentHandler.sendEmptyMessage(65535);
            }
        }
        // The notification compares the group id, not the sender, with CHAT_ID; a message without
        // group info always notifies with true.
        String groupId = groupInfo != null ? groupInfo.getGroupId() : null;
        String chatId = AppPrefs.getValue("CHAT_ID");
        if (groupId != null && chatId != null && groupId.equals(chatId)) {
            SystemNotifier.getInstance(context).showNotification("", false);
        } else {
            SystemNotifier.getInstance(context).showNotification("", true);
        }
    }

    /**
     * Returns the short class name of the frontmost task's top activity, or null when the activity
     * manager lists no tasks.
     */
    final String getTopActivityName() {
        ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName component = runningTaskInfos.get(0).topActivity;

			return component.getShortClassName();
		} else {
			return null;
		}
    }

    /**
     * Scans up to 100 running tasks and returns true if any of them, not only the frontmost, has
     * both its top and base activity in this package.
     */
    final boolean isAppInForeground() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : taskList) {
			if (info.topActivity.getPackageName().equals(packageName)
					&& info.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}

    @Override
    public final void start() {
        // Without a stored user id nothing happens; otherwise the SDK login runs with the fixed IM
        // password and reports to LoginCallback.
        String userId = AppPrefs.getValue("USERID");
        if (userId != null) {
            Log.d("IMPushMessageReceive -->aginlogin",
                    "userid:" + AppPrefs.getValue("USERID"));
            CMIMHelper.getCmAccountManager().doLogin(userId, AppConfig.IM_PASSWORD,
                    new LoginCallback(this));
        }
    }

    @Override
	public final void setHandler(Handler handler) {
		fragmentHandler = handler;
		registerListeners();
		listening = true;
	}

    @Override
	public final void setCallback(MessageCallback messagecallback) {
		callback = null;
		callback = messagecallback;
		if (chatHandler == null) {
			chatHandler = new UiMessageHandler(this, context.getMainLooper());
		}
	}

}
