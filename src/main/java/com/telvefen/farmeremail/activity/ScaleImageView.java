/*
 * Image view that fits its drawable into the view on first layout, then lets the user pinch-zoom
 * between that fit scale and 8x and drag the zoomed image. All transforms accumulate in one shared
 * Matrix, which onGlobalLayout, onScale and onTouch each post-modify and then push with
 * setImageMatrix. getDisplayRect maps the drawable bounds through that matrix to find where the
 * image currently sits. onTouch offers events first to a double-tap detector, then to the scale
 * detector, then handles dragging itself. The global-layout listener is added on attach and
 * removed on detach.
 */
package com.telvefen.farmeremail.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ScaleImageView extends ImageView
	implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Lower zoom bound, replaced by the fit scale in onGlobalLayout; it stays 1 when the image
	 * already fits.
	 */
	float minScale = 1.f;
	boolean scaleEnabled;
    private boolean needsInitialFit = true;
    /**
     * Scratch buffer reused by getScale to avoid allocating on every call.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    final Matrix imageMatrix = new Matrix();
    
	public ScaleImageView(Context context) {
		this(context, null);
	}
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is required for setImageMatrix to take effect.
		super.setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new DoubleTapZoomListener(this));
		scaleDetector = new ScaleGestureDetector(context, this);
		this.setOnTouchListener(this);
	}

	/**
	 * Shifts the image so that an axis at least as large as the view shows no gap at either edge,
	 * and an axis smaller than the view is centred. Example: a 300-wide image in a 400-wide view
	 * with its right edge at 320 gets deltaX = 200 - 320 + 150 = 30, placing it at 50..350.
	 */
	final void limitTranslation() {
        float deltaX = 0.f, deltaY = 0.f;

        RectF rect = getDisplayRect();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        
        if (rect.width() >= viewWidth) {
        	if (rect.left > 0) {
        		deltaX = -rect.left;
        	}
        	if (rect.right < viewWidth) {
        		deltaX = viewWidth - rect.right;
        	}
        }
        
        if (rect.height() >= viewHeight) {
        	if (rect.top > 0) {
        		deltaY = -rect.top;
        	}
        	if (rect.bottom < viewHeight) {
        		deltaY = viewHeight - rect.bottom;
        	}
        }
        
        if (rect.width() < viewWidth) {
        	deltaX = viewWidth * 0.5f  - rect.right + rect.width() * 0.5f ;
        }
        
        if (rect.height() < viewHeight) {
        	deltaY = viewHeight * 0.5f - rect.bottom + rect.height() * 0.5f; 
        }

        Log.e("ScaleImageView", "deltaX = " + deltaX + " , deltaY = " + deltaY);
        
		imageMatrix.postTranslate(deltaX, deltaY);
	}

    /**
     * Returns an empty rect when there is no drawable, so callers then see zero width and height.
     */
    private RectF getDisplayRect() {
    	Matrix m = imageMatrix;
        RectF displayRect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
        	displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(displayRect);
        }
        return displayRect;
    }

    /**
     * Reads only the X scale. This equals the zoom because every postScale here uses the same
     * factor on both axes.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }
    
    private GestureDetector gestureDetector;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
    
	@Override
	public void onGlobalLayout() {
		// The fit runs once, on the first layout that finds a drawable; later layouts leave the
		// user's zoom alone.
		if (needsInitialFit) {
			Drawable d = getDrawable();
			if(d != null){
				Log.e("ScaleImageView", d.getIntrinsicWidth()+" , "+ d.getIntrinsicHeight());
				
				int vWidth = getWidth();
				int vHeight = getHeight();
				
				int w = d.getIntrinsicWidth();
				int h = d.getIntrinsicHeight();
				
				// Scale stays 1 when the image fits both ways, so small images are never enlarged.
				// Otherwise the overflowing side decides, or the tighter side when both overflow:
				// a 1000x500 image in a 500x800 view gets 500/1000 = 0.5.
				float scaleFitScreen = 1;
				
				if (w > vWidth && h <= vHeight) {
					scaleFitScreen = vWidth * 1.f / w;
				}
				
				if (h > vHeight && w <= vWidth) {
					scaleFitScreen = vHeight * 1.f / h;
				}
				
				if (w > vWidth && h > vHeight) {
					float wfit = vWidth * 1.f / w;
					float hfit = vHeight * 1.f / h;
					
					scaleFitScreen = Math.min(wfit, hfit);
				}
				
				minScale = scaleFitScreen;
				
				// Centres first, then scales about the view centre so the image stays centred. The
				// translation uses integer division, so an odd difference loses half a pixel.
				imageMatrix.postTranslate((vWidth - w) / 2, (vHeight - h) / 2);
				imageMatrix.postScale(scaleFitScreen, scaleFitScreen, getWidth() / 2, getHeight() / 2);
				
				setImageMatrix(imageMatrix);
				needsInitialFit = false;
			}
		}
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Zooming in is allowed only below 8x and zooming out only above minScale. The factor is
		// clamped so the result lands exactly on the bound: at scale 7 with factor 1.5, the factor
		// becomes 8/7 and the scale ends at 8.
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		
		if (getDrawable() != null) {
			boolean scaleEnable = ((scale < 8.f && scaleFactor > 1.f) || (scale > minScale && scaleFactor < 1.f));

			if (scaleEnable) {
				if (scaleFactor * scale < minScale) {
					scaleFactor = minScale / scale;
				}
				
				if (scaleFactor * scale > 8.f) {
					scaleFactor = 8.f / scale;
				}

				imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
				limitTranslation();
				setImageMatrix(imageMatrix);
			}
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning true makes the detector keep reporting onScale for this gesture.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
	}

	private int lastPointerCount;
	private float lastFocusX;
	private float lastFocusY;
	private boolean dragging;
	private int touchSlop;

	private boolean canScrollY = true, canScrollX = true;
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// A handled double-tap consumes the event, so neither scaling nor dragging sees it.
		if (gestureDetector.onTouchEvent(e)) {
			return true;
		}
		scaleDetector.onTouchEvent(e);
		
		// The focus is the average of all pointers, so a two-finger move pans by its midpoint.
		float focusX = 0, focusY = 0;
		
		int pointerCount = e.getPointerCount();
		
		for (int i = 0; i < pointerCount; i++) {
			focusX += e.getX(i);
			focusY += e.getY(i);
		}
		
		focusX /= pointerCount;
		focusY /= pointerCount;
		
		// Adding or lifting a finger makes the focus jump. Resetting the reference point and the
		// drag flag prevents a sudden pan.
		if (pointerCount != lastPointerCount) {
			dragging = false;
			lastFocusX = focusX;
			lastFocusY = focusY;
		}
		
		lastPointerCount = pointerCount;
		RectF rect = getDisplayRect();
		
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Log.e("ScaleImageView", ""+"ACTION_UP");
			lastPointerCount = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("ScaleImageView", ""+"ACTION_MOVE");
			
			float dx = focusX - lastFocusX;
			float dy = focusY - lastFocusY;
			
			if (!dragging) {
				// Dragging starts once the focus has moved touchSlop pixels from its reference
				// point. It then stays on until the pointer count changes.
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			
			if (dragging && getDrawable() != null) {
				canScrollY = true;
				canScrollX = true;

				// An axis narrower than the view is neither panned nor edge-clamped, which keeps
				// the centring done by limitTranslation.
				if (rect.width() < getWidth()) {
					dx = 0;
					canScrollX = false;
				}
				
				if (rect.height() < getHeight()) {
					dy = 0;
					canScrollY = false;
				}
				
				imageMatrix.postTranslate(dx, dy);
				
				RectF rectTmp = getDisplayRect();
				
				float vWidth = getWidth();
				float vHeight = getHeight();

				float deltaX = 0, deltaY = 0;
				
				// Pulls the image back so no gap opens at an edge: dragging until the top sits at
				// 12 gives deltaY = -12.
				if (rectTmp.top > 0 && canScrollY) {
					deltaY = -rectTmp.top;
				}
				
				if (rectTmp.bottom < vHeight && canScrollY) {
					deltaY = vHeight - rectTmp.bottom;
				}
				
				if (rectTmp.left > 0 && canScrollX) {
					deltaX = -rectTmp.left;
				}
				
				if (rectTmp.right < vWidth && canScrollX) {
					deltaX = vWidth - rectTmp.right;
				}
				
				imageMatrix.postTranslate(deltaX, deltaY);
				
				setImageMatrix(imageMatrix);
			}
			// Updating the reference on every move makes dx and dy per-event increments rather
			// than running totals.
			lastFocusX = focusX;
			lastFocusY = focusY;
			break;
		}
		return true;
	}

}
