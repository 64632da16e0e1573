/*
 * Builds a chat input bar that switches between a text panel and an emoticon panel, where
 * emoticons are paged grids in a ViewPager with a row of dots beneath. onFinishInflate must run
 * first: it looks up the child views, fetches the face groups from FaceManager and makes one
 * GridView per group. It also pads the pages with a blank view at each end, creates the dots and
 * opens the pager on the first real grid. Clicks on the switch button, emoticon button and text
 * field show or hide the panels. A grid item click either deletes text before the cursor or
 * inserts an emoticon span, using the adapter chosen by currentPage.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvefen.farmeremail.R;
import com.telvefen.farmeremail.adapter.ImageListAdapter;
import com.telvefen.farmeremail.adapter.ImagePagerAdapter2;
import com.telvefen.farmeremail.bean.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Context context;
	private RelativeLayout textInputPanel,facePanel ;
	 ViewPager viewPager;
	 private LinearLayout dotContainer;
	/**
	 * One dot per pager page, blank pads included, so a dot's index equals the pager position it
	 * marks.
	 */
	ArrayList dotViews;
	private ImageView faceButton,switchButton ;
	private EditText inputEditText;
	 /**
	  * Zero-based index into adapters, one less than the pager position, because pager page 0 is a
	  * blank view.
	  */
	 int currentPage =0;
	/**
	 * Each element is itself a List of items for one grid page, as it is passed to
	 * ImageListAdapter.
	 */
	private List faceGroups;
	private View faceGridContainer,moreContainer,extraView;
	/**
	 * Pager pages in order: a blank view, one GridView per face group, then another blank view.
	 */
	private ArrayList gridViews;
	private List adapters;
	private boolean expanded; //面板是否展开过
	public FaceRelativeLayout(Context context) {
		super(context);
		this.context =context;
	}
	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	
	/**
	 * Must run after gridViews is filled, since it makes one 8x8 dot per page with 10 px side
	 * margins; with 3 face groups there are 5 pages and only dots 1 to 3 are visible.
	 */
	private void initDots() {
		 dotViews = new ArrayList();
		for(int i=0;i<gridViews.size();i++) {
		
			//创建图标
			ImageView dot =new ImageView(context);
			//初始化图标的背景图标
		    dot.setBackgroundResource(R.drawable.page_dot);
		    //创建一个包裹当前view的LayoutParams   high =width =ViewGroup.LayoutParams.WRAP_CONTENT;
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //调整param的位置
		    params.leftMargin = 10;
		    params.rightMargin =10;
		    params.width =8;
		    params.height =8;
		    dotContainer.addView(dot, params);//添加控件
		    // The first and last pages are blank pads, so their dots stay hidden.
		    if(i==0||i==gridViews.size()-1) {
		    	dot.setVisibility(View.GONE);
		    }
		    // Marks dot 1 as current to match the pager's start on item 1.
		    if(i==1) {
		    	dot.setBackgroundResource(R.drawable.page_dot_cur);
		    }
		    dotViews.add(dot);//加入ArrayList
	    }
	
	}
	
	/**
	 * Takes a pager position; starting at 1 skips the hidden first pad, and the last pad's dot
	 * only gets the plain background while it stays GONE.
	 */
	public final void selectDot(int position) {
		for(int i = 1;i<dotViews.size();i++) {
			if(position == i) {
				((ImageView) dotViews.get(i)).setBackgroundResource(R.drawable.page_dot_cur);//设置点为选中状态
			}
			else {
				((ImageView) dotViews.get(i)).setBackgroundResource(R.drawable.page_dot);//设置点为未选中状态
			}
		}
	}
	/** 
     * 隐藏表情选择框 
     */  
    public final boolean hideFacePanel() {  
        // Returns whether the grid was open, so the caller can tell if anything was actually
        // hidden.
        if (this.faceGridContainer.getVisibility() ==View.VISIBLE) {  
            this.faceGridContainer.setVisibility(View.GONE);  
            return true;  
        } else {  
            return false;  
        }  
    }  
    
	@Override
	public void onClick(View v) {
		  int id = v.getId();  
	        // The expanded flag decides the direction of the toggle and swaps the button icon to
	        // show the other mode.
	        if (id == R.id.emoticon_swithch) {  
	            if (this.expanded) { //如果已展开，则收起
	                this.facePanel.setVisibility(View.GONE);  
	                this.textInputPanel.setVisibility(View.VISIBLE);  
	                this.switchButton.setImageResource(R.drawable.icon_chat_switch_to_face);  
	                this.expanded = false;  
	            } else {  
	                this.facePanel.setVisibility(View.VISIBLE);  
	                this.textInputPanel.setVisibility(GONE);  
	                switchButton.setImageResource(R.drawable.icon_chat_swith_to_keyboard);  
	                // Opening the face panel always starts with the grid collapsed.
	                if (this.faceGridContainer.getVisibility() == View.VISIBLE) {  
	                    this.faceGridContainer.setVisibility(View.GONE);          
	                }  
	                 this.expanded = true;
	            }  
	        } else if (id == R.id.emoticon_button) {  
	            if (this.faceGridContainer.getVisibility() == View.VISIBLE) {  
	                this.faceGridContainer.setVisibility(View.GONE);  
	            } else {  
	                // Hides the extra container so the grid and it are never shown together.
	                this.moreContainer.setVisibility(View.GONE);  
	                this.faceGridContainer.setVisibility(View.VISIBLE);   
	            }  
	        } else if (id == R.id.text_input) {  
	            if (this.faceGridContainer.getVisibility() == View.VISIBLE) {  
	                this.faceGridContainer.setVisibility(View.GONE);          
	            }  
	            if (this.moreContainer.getVisibility() == View.VISIBLE) {  
	                this.moreContainer.setVisibility(View.GONE);  
	            }  
	        }  
	}
	

	@SuppressWarnings("null")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		 // The face groups must be loaded before the loop below, which makes one grid and one
		 // adapter per group.
		 this.faceGroups = FaceManager.getInstance(context).pages;
		this.expanded = false;
		this.switchButton = (ImageView) findViewById(R.id.emoticon_swithch);//找到切换键
       this.switchButton.setOnClickListener(this);//添加监听事件
       
       this.textInputPanel  = (RelativeLayout) findViewById(R.id.text_input_panel);//转到文本输入布局
       
       this.inputEditText = (EditText) findViewById(R.id.text_input);
       this.inputEditText.setOnClickListener(this);
       
       this.faceButton = (ImageView) findViewById(R.id.emoticon_button);
       this.faceButton.setOnClickListener(this);
       
       this.facePanel = (RelativeLayout) findViewById(R.id.faces_input_panel);//转到表情布局
       
       this.viewPager = (ViewPager) findViewById(R.id.viewPager); //找到表情的Viewpager容器
       
       this.dotContainer = (LinearLayout) findViewById(R.id.dots_panel);
       
       this.faceGridContainer = findViewById(R.id.faces_grid);
      
       this.extraView = findViewById(R.id.faces_more_container);
       
       this.moreContainer = findViewById(R.id.faces_more_container);
       
       
       //动态创建表情页
       this.gridViews = new ArrayList();
       // A blank leading page; together with the trailing one it keeps adapters' indexes one
       // behind the pager positions.
       View  firstGrid = new View(context);
       firstGrid.setBackgroundColor(Color.TRANSPARENT);
       gridViews.add(firstGrid);
       this.adapters = new ArrayList();
       for(int i = 0;i<faceGroups.size();i++) {
    	   GridView faceGrid  = new GridView(context);
    	   ImageListAdapter adapter = new ImageListAdapter(context,(List) faceGroups.get(i));
    	    faceGrid.setAdapter(adapter);
    	    adapters.add(adapter);
           faceGrid.setOnItemClickListener(this);  
           // Seven columns per row, with the item views filling the stretched column width.
           faceGrid.setNumColumns(7);  
           faceGrid.setBackgroundColor(Color.TRANSPARENT);  
           faceGrid.setHorizontalSpacing(1);  
           faceGrid.setVerticalSpacing(1);  
           faceGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH); 
           faceGrid.setCacheColorHint(0);  
           faceGrid.setPadding(5, 0, 5, 0);  
           faceGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));  
           faceGrid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));  
           faceGrid.setGravity(Gravity.CENTER);  
           gridViews.add(faceGrid);
       }
       View  lastGrid = new View(context);
       lastGrid.setBackgroundColor(Color.TRANSPARENT);
	   gridViews.add(lastGrid);
	   
	   // Must follow the page list being complete, as the dot count comes from gridViews.size().
	   initDots(); //在此处添加布局的小圆点
	   viewPager.setAdapter(new ImagePagerAdapter2(gridViews));
	   // Opens on the first real grid; currentPage 0 is the matching adapters index.
	   viewPager.setCurrentItem(1);
	   currentPage = 0;
	   // The listener is given this layout so it can reach the fields tied to the current page.
	   viewPager.setOnPageChangeListener(new FacePageChangeListener(FaceRelativeLayout.this));
          
          
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Every grid shares this listener, so the item comes from the adapter of the current page
		// and not from the parent that was clicked.
		AccountInfo item = (AccountInfo) ((ImageListAdapter) adapters.get(currentPage)).getItem(position);  
	       // The delete item removes a whole bracketed token when the text before the cursor ends
	       // in "]". For example, with "ab[smile]" and the cursor at 9, the "[" is found at 2 and
	       // characters 2 to 9 are deleted, leaving "ab".
	       if(item.getMode() == R.drawable.emotion_del_normal) {	
	           int selection  = inputEditText.getSelectionStart();  
	            String text = inputEditText.getText().toString();  
	            // A cursor at 0, or -1 with no selection, leaves nothing to delete.
	            if (selection > 0) {  
	                String text2 = text.substring(selection - 1, selection);  
	                if ("]".equals(text2)) {  
	                    int start = text.lastIndexOf("[", selection - 1);
	                    if (start >= 0) {
	                        inputEditText.getText().delete(start, selection);  
	                        return;  
	                    }
	               }  
	                // Reached when the character is not "]" or no "[" comes before it, so one
	                // character is removed.
	                inputEditText.getText().delete(selection-1, selection);
	            }  
	      }  
	      // Items with a non-empty name become an emoticon span, sized to the edit text's font.
	      if(!TextUtils.isEmpty(item.getUserName())) {  
	            if(listener!=null) {
	               ImCallback selectedListener = listener;
	            }
	       
	            SpannableString spannableString = FaceManager.getInstance(context).createEmoticonSpan(item.getMode(), item.getUserName(),(int) inputEditText.getTextSize());  
	            // 插入点是否有效  
	            int index = inputEditText.getSelectionStart();  
	            // At position 0 or with no cursor, the span is appended at the end rather than
	            // inserted.
	            if (index > 0) {  
	                inputEditText.getText().insert(index, spannableString);  
	            } else {  
	                inputEditText.append(spannableString);  
	            }  
	        }  
		
	}
	

	

	private ImCallback listener = null;

}
