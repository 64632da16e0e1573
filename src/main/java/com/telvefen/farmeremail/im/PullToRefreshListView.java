/*
 * List view with a pull-down header that starts a refresh. initView inflates the header, adds it
 * as the first, non-selectable row and measures it to learn its height. The view registers itself
 * as its own scroll listener and forwards the callbacks to any listener set through
 * setOnScrollListener. onScroll and onTouchEvent move the header through pull, release and
 * refreshing states based on where the header sits, and letting go in the release state calls the
 * Refreshable. The owner then calls onRefreshComplete to return the header to idle.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvefen.farmeremail.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    
    private OnScrollListener scrollListener;
    private Refreshable refreshListener;
    private LayoutInflater inflater;
    
    private RelativeLayout headerView;
    private TextView headerText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    
    private TextView lastUpdateText;
    
    private int scrollState;
    private boolean scrollToFirst;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    
    /**
     * Header states: DONE is idle, PULL_TO_REFRESH means the header shows but not far enough,
     * RELEASE_TO_REFRESH means it is past the threshold, and REFRESHING lasts until
     * onRefreshComplete.
     */
    private final static int RELEASE_TO_REFRESH = 3;
    private final static int PULL_TO_REFRESH = 2;
    private final static int REFRESHING = 4;
    private final static int DONE = 1;
    
    private int headerState;
    private int headerPaddingTop;
    /**
     * Y of the last ACTION_DOWN, used as the origin for the drag padding.
     */
    private int touchStartY;
    
    /**
     * Natural header height measured in initView; the thresholds in onScroll and onTouchEvent
     * compare the header's bottom with it.
     */
    private int headerHeight;

    public PullToRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void resetHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, 
                headerView.getPaddingRight(), headerView.getPaddingBottom());
    }
    
    private void initView(Context context) {
        // Both animations turn the arrow half a turn about its centre in 250 ms and keep the final
        // angle: one flips it up when release becomes possible, the other flips it back.
        flipUpAnimation = new RotateAnimation(0,-180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);
        
        flipDownAnimation = new RotateAnimation(-180f,0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250); 
        flipDownAnimation.setFillAfter(true);
        
        inflater=(LayoutInflater)context.getSystemService("layout_inflater");
        headerView=(RelativeLayout)inflater.inflate(R.layout.im_pull_to_refresh_list_head, this,false);
        headerText=(TextView)headerView.findViewById(R.id.im_pull_to_refresh_head_text);
        arrowImage=(ImageView)headerView.findViewById(R.id.im_pull_to_refresh_head_arrow);
        progressBar = (ProgressBar)headerView.findViewById(R.id.im_pull_to_refresh_head_progressbar); 
        lastUpdateText=(TextView)headerView.findViewById(R.id.im_pull_to_refresh_head_last_update);
        
        arrowImage.setMinimumHeight(50);
        headerPaddingTop = headerView.getPaddingTop();
        headerState = DONE;
        
        // Added as a non-selectable header row, so position 0 is this header and setSelection(1)
        // scrolls past it.
        addHeaderView(headerView, null, false);
        // The superclass must hold this object as its listener, because the override below only
        // stores an outside listener for forwarding.
        super.setOnScrollListener(this);
        
        View header=headerView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
           params = new ViewGroup.LayoutParams(
                 ViewGroup.LayoutParams.FILL_PARENT,
                 ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        // Measured before any layout pass so headerHeight is known by the first scroll. A positive
        // layout height is used exactly; otherwise an unspecified spec gives the natural height.
        int actualWidth = ViewGroup.getChildMeasureSpec(0,
              0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
           childHeightSpec = MeasureSpec.makeMeasureSpec(
              lpHeight, MeasureSpec.EXACTLY);
        } else {
           childHeightSpec = MeasureSpec.makeMeasureSpec(0,
              MeasureSpec.UNSPECIFIED);
        }
        header.measure(actualWidth, childHeightSpec);
        headerHeight = headerView.getMeasuredHeight();
    }
    
    private void resetHeader() {
        // Does nothing when already idle; otherwise restores the original top padding and hides
        // the arrow, text and progress bar.
        if (headerState != DONE) {
            headerState = DONE;
         
            resetHeaderPadding();
            headerText.setText("");
            arrowImage.setImageResource(R.drawable.down_arrow);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * The selection is applied only when the list is still at its top, so a user who scrolled away
     * during the refresh is not moved.
     */
    public final void onRefreshComplete(int selection) {
        resetHeader();
        
        if (getFirstVisiblePosition() == 0) {
            invalidateViews();
            setSelection(selection);
        }
    }
    
    public final void setRefreshListener(Refreshable refreshable){
        this.refreshListener=refreshable;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the finger is scrolling and the header row is visible, the state follows the
        // header position. With headerHeight 60, a bottom of 80 or more (or a top at or below the
        // list's top edge) switches to release, and a bottom of 70 goes back to pull.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && headerState != REFRESHING) {
            if (firstVisibleItem == 0) {
                arrowImage.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.VISIBLE);
                if (((headerView.getBottom() >= (headerHeight + 20)) ||
                            (headerView.getTop() >= 0)) && headerState != RELEASE_TO_REFRESH) {
                    headerText.setText(R.string.pull_to_refresh_release_label);
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipUpAnimation);
                    headerState = RELEASE_TO_REFRESH;
                } else if ((headerView.getBottom() < (headerHeight + 20)) && headerState != PULL_TO_REFRESH) {
                    headerText.setText(R.string.pull_to_refresh_pull_label);
                    // The arrow flips back only when coming from release; coming from idle it
                    // simply starts out pointing down.
                    if (headerState != DONE) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(flipDownAnimation);
                    }
                    headerState = PULL_TO_REFRESH;
                }
            } else {
                arrowImage.setVisibility(View.GONE);
                resetHeader();
            }
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING && firstVisibleItem == 0 && headerState != REFRESHING) {
            setSelection(1);
            scrollToFirst = true;
        } else if (scrollToFirst && scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            setSelection(1);
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        
        if(scrollState == SCROLL_STATE_IDLE) {
            scrollToFirst = false;
        }
        
        if(scrollListener != null){
            scrollListener.onScrollStateChanged(view, state); 
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchY = (int) event.getY();
        scrollToFirst = false;
            
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchStartY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled()){
                    setVerticalScrollBarEnabled(true);
                }
                
                if (getFirstVisiblePosition() == 0 && headerState != REFRESHING) {
                    // Letting go in the release state, with the header at least its full height,
                    // starts the refresh and notifies the listener. REFRESHING then keeps scroll
                    // and touch handling away from the header until onRefreshComplete. Otherwise a
                    // partly pulled header is hidden and the list moves past it.
                    if (((headerView.getBottom() >= headerHeight) || 
                                (headerView.getTop() >= 0)) && headerState == RELEASE_TO_REFRESH) {
                        headerState = REFRESHING;
                        
                        resetHeaderPadding();
                        arrowImage.setVisibility(View.GONE);
                        headerText.setVisibility(View.GONE);
                        arrowImage.setImageDrawable(null);
                        progressBar.setVisibility(View.VISIBLE);
                        headerText.setText(R.string.pull_to_refresh_refreshing_label);
                        
                        headerState = REFRESHING;
                        
                        if(refreshListener != null){
                            refreshListener.refresh();
                        }
                    } else if (((headerView.getBottom() < headerHeight) || 
                            (headerView.getTop() <= 0)) ){  
                        resetHeader();
                        setSelection(1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int historySize = event.getHistorySize();
                
                for (int i = 0; i < historySize; i++) {
                    if (headerState == RELEASE_TO_REFRESH) {
                        if (isVerticalFadingEdgeEnabled()){
                            setVerticalScrollBarEnabled(false);
                        }
                        
                        int historicalY = (int) event.getHistoricalY(i);
                        // The drag stretches the header through its top padding, at 1/1.7 of the
                        // finger travel beyond the header height. For example, a start at 100, a
                        // point at 270 and headerHeight 60 give (270 - 100 - 60) / 1.7, truncated
                        // to 64.
                        int topPadding = (int) ((historicalY - touchStartY -headerHeight)/1.7);
                        headerView.setPadding(headerView.getPaddingLeft(),topPadding,headerView.getPaddingRight(),headerView.getPaddingBottom());
                    }
                }
            default:
                break;
        }
        
        // The superclass always receives the event, so normal scrolling goes on alongside the
        // header handling.
        return super.onTouchEvent(event);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }
    
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not register with the superclass; the stored listener gets the calls forwarded from
        // onScroll and onScrollStateChanged.
        scrollListener = l;  
    }
    
    @Override
    public void setSelection(int position) {
        // Negative positions are dropped instead of being passed on to ListView.
        if (position >= 0) {
            super.setSelection(position);
        }      
    }
}
