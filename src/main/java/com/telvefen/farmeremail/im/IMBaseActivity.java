/*
 * Gives IM screens a common setup. In onCreate it gets the shared connection controller and chat
 * database, makes the status bar translucent from KitKat on, and binds a ChannelBinder. Every
 * onResume hands the controller this activity's message callback, creating it if needed, and
 * onDestroy drops it.
 */
package com.telvefen.farmeremail.im;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvefen.farmeremail.common.ChannelBinder;

public abstract class IMBaseActivity extends FragmentActivity
{
	protected final String tag = "representative";
	ChatConnectionController accountManager = null;
	ChatDatabase dataManager = null;
	MessageCallback messageListener = null;
	/**
	 * Subclasses receive their messages through the abstract handleMessage below.
	 */
	Handler handler = new ImBaseActivityHandler(this);
	public abstract void handleMessage(Message msg);

	protected final void showToast(String content)
	{
		Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		accountManager = PushMessageReceiver.getInstance(getApplicationContext());
		dataManager = ChatDatabase.getInstance(getApplicationContext());
		//设置透明状态栏
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(params);
		}
		
		ChannelBinder channelBinder = new ChannelBinder(this);
		channelBinder.init();
    	channelBinder.bind();
	}

	@Override
	protected void onDestroy()
	{
		// The null check comes before the lock, since synchronizing on a null reference would
		// throw.
		if (messageListener != null)
		synchronized (messageListener)
		{
			messageListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (messageListener == null)
		{
			messageListener = new ImBaseActivityMessageCallback(this);
		}
		// Set again on every resume, so the activity in front is the one the controller reports
		// to.
		accountManager.setCallback(messageListener);			//重新设置IM的回调
	}

}
