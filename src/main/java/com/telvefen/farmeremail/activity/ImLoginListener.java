package com.telvefen.farmeremail.activity;

import android.util.Log;

import com.selrilin.sdk.utils.CMChatListener;
import com.telvefen.farmeremail.common.CrashApplication;
import com.telvefen.farmeremail.im.ChatConnectionController;
import com.telvefen.farmeremail.im.PushMessageReceiver;

final class ImLoginListener implements CMChatListener.OnCMListener {
		final HomeFragment home;
		
		ImLoginListener(HomeFragment home) {
			this.home = home;
		}
		
		@Override
		public final void onFailed(String reason) {
			// Failure is only logged, so imLoggedIn stays false.
			Log.d("首页登陆IM", "====>IM工作圈登录失败");
		}

		@Override
		public final void onSuccess() {
			// Sets PushMessageReceiver.foreground to false and gives the main activity's handler
			// to the connection controller.
			home.imLoggedIn = true;
			ChatConnectionController con = PushMessageReceiver.getInstance(CrashApplication.app);
			PushMessageReceiver.foreground = false;
			Log.d("首页登陆IM", "====>工作圈登录成功");
			con.setHandler(home.mainHandler);
		}
	}
