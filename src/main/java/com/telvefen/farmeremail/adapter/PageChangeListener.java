/*
 * Keeps the banner's indicator dots in step with the pager: each page selection gives the selected
 * page's dot the grey image and the other dots the normal one. Scroll events are ignored.
 */
package com.telvefen.farmeremail.adapter;

import android.support.v4.view.ViewPager;

import com.telvefen.farmeremail.R;

/**
 * 小圆点切换事件处理类
 * 
 *
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {

	final BannerPagerAdapter adapter;
	
	PageChangeListener(BannerPagerAdapter adapter) {
		
		this.adapter = adapter;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	/**
	 * 页号变化时，更新小圆点的图片
	 */
	@Override
	public void onPageSelected(int page) {
		
		if(adapter.dots != null) {
			
			for(int i = 0; i < adapter.dots.length; i++) {
				
				// Dots are matched to pages by index, so a page with no dot at its index marks
				// none.
				if(page != i) {
					
					adapter.dots[i].setImageResource(R.drawable.dot_normal);
				} else {
					
					adapter.dots[i].setImageResource(R.drawable.dot_grey);
				}
			}
		}
	}

}
