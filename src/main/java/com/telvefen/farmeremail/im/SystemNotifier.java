/*
 * Shows one chat notification at a time through the system notification service. A single
 * instance, built from the first context passed in, is shared. Each call cancels the app's
 * existing notifications and builds a new one with an icon, auto cancel, sound and vibration. Its
 * tap action opens the login screen when the most recent task is not this app's, or the IM main
 * screen when it is.
 */
package com.telvefen.farmeremail.im;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvefen.farmeremail.activity.LoginActivityNew2;

import java.util.List;

/**
 * Class to deal with the notification
 */
public final class SystemNotifier implements NotificationShower {
	/**
	 * Created on the first getInstance call; once it is set, later calls ignore their context
	 * argument.
	 */
	private static NotificationShower instance = null;
	private NotificationManager notificationManager = null;
	private Context context = null;

	private SystemNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Get the singleton instance.
	 * 
	 * @return The singleton instance.
	 */
	public static NotificationShower getInstance(Context context) {
		if (instance == null) {
			instance = new SystemNotifier(context);
		}
		return instance;
	}

	@Override
	public void showNotification(String message, boolean useTicker) {
		// Every notification this app has already posted is cleared first, so only the newest one
		// stays visible.
		notificationManager.cancelAll();
		Notification notification = new Notification();
		// The ticker is set only when one is asked for; the message is added before "新消息".
		notification.icon = 2130837560;
		if (useTicker) {
			notification.tickerText = message + "新消息";
		}
		// Auto cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.sound = Uri.parse("android.resource://com.telvefen.representative/2131034113");
		// Vibration pattern: no delay, then 2000 ms of vibration.
		notification.vibrate = new long[] { 0, 2000};
		
		PendingIntent pi = null;
		
		Context context = this.context;
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
		// Recent tasks come newest first, and only the first entry's base intent is checked for
		// the package name.
		List<ActivityManager.RecentTaskInfo> rti = activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);
		// A null or empty task list counts as not on top, which leads to the login screen.
		boolean appInTop = rti != null && !rti.isEmpty() && rti.get(0).baseIntent.toString().contains(packageName);
		
		if (!appInTop) {
			Intent intent = new Intent(this.context, LoginActivityNew2.class);
			// FLAG_IMMUTABLE stops the holder of the pending intent from filling in or changing
			// the intent.
			pi = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			// recoverBuilder carries the fields set above into a builder, which then adds the
			// title, the text and the tap action.
			notification = Notification.Builder.recoverBuilder(this.context, notification).setContentTitle("农民信箱").setContentText("及时聊天消息").setContentIntent(pi).build();
		} else {
			Intent intent = new Intent(this.context, IMMainActivity.class);
			pi = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			notification = Notification.Builder.recoverBuilder(this.context, notification).setContentTitle("农民信箱").setContentText("工作圈新消息").setContentIntent(pi).build();
		}
		
		// Because the id is fixed at 1, the next call replaces this notification.
		notificationManager.notify(1, notification);
	}
}
