package com.telvefen.farmeremail.activity;

import android.os.Handler;
import android.os.Message;

final class BannerHandler extends Handler {
	final HomeFragment home;
	
	BannerHandler(HomeFragment home) {
		this.home = home;
	}
	// 每8秒切到下一页，最后一页之后回到第一页
	@Override
	public final void handleMessage(Message msg) {
		if (this.home.bannerPager != null) {
			if (msg.what == 1) {
				// Removing the pending message first keeps at most one cycle queued, so extra
				// sendEmptyMessage calls cannot speed up the rotation.
				home.bannerHandler.removeMessages(1);
				if (home.bannerPager.getCurrentItem() < home.bannerAdapter.getCount() - 1) {
					home.bannerPager.setCurrentItem(home.bannerPager.getCurrentItem() + 1);
				} else {
					home.bannerPager.setCurrentItem(0);
				}
				home.bannerHandler.sendEmptyMessageDelayed(1, 8000);
			}
		}
	}

}
