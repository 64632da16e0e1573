/*
 * Supplies the pages of a banner ViewPager. The constructor builds one TextView per page up front,
 * and instantiateItem attaches the prebuilt view for a position, either loading its URL through
 * PhotoLoader or showing a fallback drawable that starts a BannerClickTask when tapped. The
 * pageViews array is shared by every pager callback and is indexed directly by position. When no
 * URL array is given, there are four pages with fixed backgrounds. The public pageChangeListener
 * reads the dots array to mark the current page.
 */
package com.telvefen.farmeremail.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.common.PhotoLoader;

/**
 * 横幅图片的ViewPager专用适配器
 *
 */
public final class BannerPagerAdapter extends PagerAdapter implements OnClickListener{

	/**小圆点的图片对象*/
	ImageView[] dots = null;
	/** 栏目图片的URL */
	private String[] imageUrls = null;
	/**上下文对象*/
	Context context = null;
	
	/**显示栏目图片用的视图对象数组*/
	private TextView[] pageViews = null;
	
	/**用于对页面切换事件的处理类*/
	public PageChangeListener pageChangeListener = new PageChangeListener(this);
	
	/**
	 * 构造器
	 * 
	 * @param context 上下文
	 * @param dots 小圆点的图片对象
	 * @param imageUrls 栏目图片的URL，为null时显示默认图片
	 */
	public BannerPagerAdapter(Context context, ImageView[] dots, String[] imageUrls) {

		this.dots = dots;
		this.imageUrls = imageUrls;
		this.context = context;
		
		// Four pages is the count used when imageUrls is null; otherwise the number of URLs
		// decides.
		int iImageCount = 4;
		if(this.imageUrls != null) {
			
			iImageCount = this.imageUrls.length;
		}
		
		//少于4条时，补齐
		if(iImageCount < 4) {
			
			// At least four views are always created, so a list of two URLs still gets four
			// TextViews, though getCount reports two.
			this.pageViews = new TextView[4];
			for(int i = 0; i < this.pageViews.length; i++) {
				
				this.pageViews[i] = new TextView(this.context);
			}
		
		//多于4条时，全部显示
		} else {
			
			// An array of exactly four URLs also lands here and gets four views.
			this.pageViews = new TextView[iImageCount];
			for(int i = 0; i < iImageCount; i++) {
				
				this.pageViews[i] = new TextView(this.context);
			}
		}
		
		//没有图片列表时，填充为默认图片
		if(this.imageUrls == null) {
			
			// Only reached when imageUrls is null, where the array has exactly four entries, so
			// indexes 0 to 3 exist.
			this.pageViews[0].setBackgroundResource(2130837644);
			this.pageViews[1].setBackgroundResource(2130837645);
			this.pageViews[2].setBackgroundResource(2130837646);
			this.pageViews[3].setBackgroundResource(R.drawable.no_image_latest_information);
		}
	}
	
	/**
	 * 加载页面图片，没有图片地址的页面显示默认图片并可点击
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		
		if(this.imageUrls != null) {
			
			// A null entry inside the URL array gets the fallback image and a click listener; an
			// entry with a URL is loaded by PhotoLoader and gets no listener here.
			if(this.imageUrls[position] != null) {
				
				PhotoLoader.getInstance(this.context).showPreview(this.imageUrls[position], this.pageViews[position], false);
			} else {
				
				this.pageViews[position].setBackgroundResource(R.drawable.no_image_latest_information);
				this.pageViews[position].setOnClickListener(this);
			}
		}
		
		((ViewPager)container).addView(this.pageViews[position]);
		// The TextView itself is the page key handed to the pager, which isViewFromObject relies
		// on by comparing identity.
		return this.pageViews[position];
	}
	
	/**
	 * Detaches the same prebuilt view; it stays in pageViews and is added again on the next
	 * instantiateItem for that position.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		
		((ViewPager)container).removeView(this.pageViews[position]);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
	
		return view == object;
	}
	
	@Override
	public int getCount() {
		
		// Positions up to this count index pageViews, so the two sizes must agree; with null URLs
		// both are four.
		if(this.imageUrls != null) {
			
			return this.imageUrls.length;
		}
		
		return 4;
	}
	
	@Override
	public int getItemPosition(Object object) {
		
		return super.getItemPosition(object);
	}

	/**
	 * 无图片地址的页面被点击时，启动后台任务
	 */
	@Override
	public void onClick(View v) {
		
		// The clicked view is not passed on; the task gets only this adapter and a one-element
		// array holding an empty string.
		new BannerClickTask(BannerPagerAdapter.this).execute(new String[]{""});
	}
}
