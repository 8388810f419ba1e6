package com.melvevik.lickjungle.shred;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * VideoView whose size comes from the stored video size cropped to 16:9, not from the parent's
 * measure specs.
 */
public class ZoomableVideoView extends VideoView {
	DisplayMetrics metrics = new DisplayMetrics();

	// video data
	protected int videoWidth = 800;
	protected int videoHeight = 480;

	public ZoomableVideoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		setDefaultMetrics(context);
	}

	/**
	 * requestLayout makes a new layout pass run onMeasure again with the new size.
	 */
	public void setVideoSize(int x, int y) {
		videoHeight = y;
		videoWidth = x;

		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		getHolder().setSizeFromLayout();
	}

	@Override
	protected void onMeasure(int widthSpecs, int heightSpecs) {
		// define video part to view

		int width = videoWidth;
		int height = videoHeight;

		// lock view on 16:9 aspect
		if ((1280 * height) > (720 * width)) {

			// adjust view size
			height = width * 720 / 1280;
		} else if ((1280 * height) < (720 * width)) {

			// adjust view size
			width = height * 1280 / 720;
		}

		// set surface to the same size than the view
		getHolder().setSizeFromLayout();

		// force setting
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Starts from the screen size in pixels, so before setVideoSize the view measures to the
	 * screen cropped to 16:9.
	 */
	public void setDefaultMetrics(Context c)
	{
	WindowManager windowManager = (WindowManager) c.getSystemService (Context.WINDOW_SERVICE);
	Display display = windowManager.getDefaultDisplay();
	display.getMetrics(metrics);
	Log.d("lickjungle", "Screensize = " + metrics.widthPixels + "," + metrics.heightPixels);
	
	videoWidth = metrics.widthPixels;
	videoHeight = metrics.heightPixels;
		
	}

}
