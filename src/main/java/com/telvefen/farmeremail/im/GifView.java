/*
 * Plays an animated GIF as an android.graphics.Movie, loaded either from a raw resource named in
 * XML attributes or later from a file. onMeasure scales the movie to the width it is given, and
 * onLayout centres it. onDraw picks the frame from the time elapsed since the first draw, and
 * while visible it schedules the next frame itself, so playback loops. Visibility callbacks update
 * a shared flag that stops or restarts that redraw loop. With drawStatic set, one frame is drawn
 * with no redraw loop.
 */
package com.telvefen.farmeremail.im;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.telvefen.farmeremail.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * View used to play animated GIF files
 */
public class GifView extends View {
	private Movie movie;
	private int currentTime = 0;
	private float offsetX;
	private float offsetY;
	private float scale;
	private int movieWidth;
	private int movieHeight;
	private long startTime;
	private boolean visible = true;
	private int resourceId;
	/**
	 * When true, onDraw draws the frame at currentTime once and schedules no further redraws.
	 */
	private volatile boolean drawStatic = false;
	
	public GifView(Context context) {
		this(context,null);
	}
	
	public GifView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		// Forces software rendering for this view from Honeycomb on, so Movie can draw onto the
		// canvas.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Index 0 is the GIF raw resource and index 1 the static flag; a missing resource leaves
		// movie null, and nothing is drawn until loadFromFile succeeds.
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifViewAttrs, defStyle, -1);
		this.resourceId = array.getResourceId(0, -1);
		this.drawStatic = array.getBoolean(1, false);
		array.recycle();
		if (resourceId != -1) {
			final InputStream inputStream = getResources().openRawResource(resourceId);
			this.movie = Movie.decodeStream(inputStream);
		}
	}
	
	private void invalidateIfVisible() {
		if (visible) {
			// From API 16, the redraw is timed to the next animation frame rather than requested
			// at once.
			if (Build.VERSION.SDK_INT >= 16) {
				postInvalidateOnAnimation();
			}
			else {
				invalidate();
			}
		}
	}
	
	/**
	 * Offsets are divided by the scale because the canvas is scaled before the movie is drawn.
	 */
	private void drawMovie(Canvas canvas) {
		movie.setTime(currentTime);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!drawStatic) {
				long now = SystemClock.uptimeMillis();
				if (startTime == 0L) {
					//first time
					startTime = now;
				}
				int duration = movie.duration();
				if (duration != 0) {
					// The frame time loops within the duration: with a 1200 ms GIF, 2500 ms after
					// start gives frame time 100. A zero duration falls back to a 1000 ms cycle.
					currentTime = (int) ((now - startTime) % duration);
				}
				else {
					currentTime = (int) ((now - startTime) % 1000);
				}
				
				drawMovie(canvas);
				// invalidate to force ondraw fired again
				invalidateIfVisible();
			}
			else {
				drawMovie(canvas);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// onMeasure sets movieWidth to the measured width, so the horizontal offset is zero unless
		// the final width differs.
		offsetX = (getWidth()-movieWidth) / 2.0F;
		offsetY = (getHeight()-movieHeight) / 2.0F;
		visible = getVisibility() == VISIBLE;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int movieWidth = movie.width();
			int movieHeight = movie.height();
			
			int screenWith = MeasureSpec.getSize(widthMeasureSpec);
			// Scales to fill the available width: a 200x150 GIF in 1080 px gives a scale of 5.4
			// and a height of 810.
			float ratio = (float) movieWidth / (float)screenWith;
			this.scale = 1f / ratio;
			this.movieWidth = screenWith;
			this.movieHeight = (int) (movieHeight * scale);
			
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		}
		else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}
	
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Screen off stops the redraw loop; turning it back on restarts it through
		// invalidateIfVisible.
		this.visible = screenState == SCREEN_STATE_ON;
		invalidateIfVisible();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		this.visible = visibility == VISIBLE;
		invalidateIfVisible();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		this.visible = visibility == VISIBLE;
		invalidateIfVisible();
	}
	
	/**
	 * 简易接口，加载GIF图片文件
	 * @param gifPath
	 */
	public final void loadFromFile(final String gifPath) {
		try {
			InputStream is;
			byte[] buffer;
			int size;
			is = new FileInputStream(gifPath);
			// Sizes the buffer from available() and reads it in one call. On any failure the
			// previous movie is kept, but a new layout is still requested so onMeasure picks up
			// whatever movie is set.
			size = is.available();
			buffer = new byte[size];
			is.read(buffer);
			is.close();
			this.movie = Movie.decodeByteArray(buffer, 0, size);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestLayout();
	}
}
