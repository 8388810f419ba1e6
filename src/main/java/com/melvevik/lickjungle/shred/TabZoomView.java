/*
 * Draws a zoomed, panned region of a bitmap and, when enabled, a vertical marker at a trace
 * position. Pan and zoom come from a ViewportState that this view observes; scale comes from its
 * own ScaleModel, which is recomputed when the bitmap or layout changes. Any notification from the
 * viewport triggers a redraw. Nothing is drawn until both an image and a zoom state have been set.
 * The marker follows setTracePos and can move the viewport itself when it nears the right edge.
 */
package com.melvevik.lickjungle.shred;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.gesture.ScaleModel;
import app.gesture.ViewportState;

import java.util.Observable;
import java.util.Observer;

public class TabZoomView extends View implements Observer{
	
		private Bitmap image;
		private ViewportState zoomState;
		private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint shadePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		
	    private final Rect srcRect = new Rect();
	    private final Rect dstRect = new Rect();
	    private final ScaleModel aspectQuotient = new ScaleModel();

	    /**
	     * 0 hides the marker, 1 draws it faint and 2 draws it strong. setShowPosition also resets
	     * tracePos to 0.
	     */
	    private int showPosition = 0;
	    private int tracePos = 0;
		
		public TabZoomView(final Context context, final AttributeSet attrs) {
			super(context, attrs);
			shadePaint.setColor(0xbb00bb00);
		}
		
		public ScaleModel getAspectQuotient()
	    {
	        return aspectQuotient;
	    }
		
		public int getShowPosition(){
			return showPosition;
		}
		
		 @Override
	    protected void onDraw(final Canvas canvas)
	    {
	        if ((image != null) && (zoomState != null))
	        {
	            final float scale = aspectQuotient.getScale();

	            final int canvasWidth  = getWidth();
	            final int canvasHeight = getHeight();
	            final int imageWidth  = image.getWidth();
	            final int imageHeight = image.getHeight();
	            
	            // Offsets are fractions of the image size, so an offset of 0.5 centres the view on
	            // the image's middle column.
	            final float zoomX = zoomState.getOffsetX() * imageWidth;
	            final float zoomY = zoomState.getOffsetY() * imageHeight;
	            
	            // Screen pixels per image pixel. Example: zoom 1 with a canvas 1000 wide and an
	            // image 2000 wide gives scaleX 0.5, so gapX, the visible image span, is 2000.
	            final float scaleX = zoomState.getScaledZoomX(scale) * canvasWidth / imageWidth;
	            final float scaleY = zoomState.getScaledZoomY(scale) * canvasHeight / imageHeight;
	            final float gapX = canvasWidth / scaleX;
	            final float gapY = canvasHeight / scaleY;
	            
	            // Centres the source window on the zoom point, with +1 covering truncation.
	            // Continuing the example with offset 0.5: zoomX is 1000, left is 0 and right is
	            // 2001.
	            srcRect.left   = (int)(zoomX - gapX / 2);
	            srcRect.top    = (int)(zoomY - gapY / 2);
	            srcRect.right  = (int)(srcRect.left + gapX) + 1;
	            srcRect.bottom = (int)(srcRect.top + gapY) + 1;
	            
	            dstRect.left = 1;
	            dstRect.top = 1;
	            dstRect.right = canvasWidth;
	            dstRect.bottom = canvasHeight;
	            
	            // Where the window runs past the image, the excess is cut from the source and the
	            // matching span in screen pixels is cut from the destination, so the drawn part
	            // keeps its scale. In the example, right exceeds 2000 by 1, which trims
	            // dstRect.right by 0.5 to 999.
	            if (srcRect.left < 0)
	            {
	                dstRect.left += -srcRect.left * scaleX;
	                srcRect.left = 0;
	            }

	            if (srcRect.right > imageWidth)
	            {
	                dstRect.right -= (srcRect.right - imageWidth) * scaleX;
	                srcRect.right = imageWidth;
	            }

	            if (srcRect.top < 0)
	            {
	                dstRect.top += -srcRect.top * scaleY;
	                srcRect.top = 0;
	            }

	            if (srcRect.bottom > imageHeight)
	            {
	                dstRect.bottom -= (srcRect.bottom - imageHeight) * scaleY;
	                srcRect.bottom = imageHeight;
	            }
	            
	            
	            canvas.drawBitmap(image, srcRect, dstRect, bitmapPaint);
	            
	            //Draw the trace position marker
	            if (showPosition > 0){
	            	
	            	// srcRect is reused as scratch once the bitmap is drawn. Marker x in screen
	            	// pixels is the trace point's distance from the zoom centre, scaled, plus half
	            	// the canvas width.
	            	srcRect.left = (int)(tracePos * scaleX - zoomX * scaleX + canvasWidth/2);
	            	// Near the right edge the viewport is panned so the trace point sits 40 image
	            	// pixels right of the visible left edge, since the new centre is gapX/2 +
	            	// tracePos - 40. This frame still uses the marker position already computed.
	            	if (srcRect.left > (canvasWidth-70/scaleX)){ //Move whole canvas around
	            		float width = gapX / 2;
	            		int movement = tracePos - 40;
	            		zoomState.setOffsetX(
	            				(width+movement)/imageWidth);
	            	}
	            	// The marker is 5 pixels wide and is skipped when it falls left of the canvas
	            	// or within 5 pixels of the image's right end.
	            	if (srcRect.left >= 0 && tracePos + 5 < imageWidth)
	            		canvas.drawRect(srcRect.left, 0, srcRect.left+5, dstRect.bottom, shadePaint);
	            }

	        }
	    }
		
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			
			// image can still be null before setImage. The exception is swallowed, and setImage
			// updates the scale later.
			try{
			aspectQuotient.updateScale(right - left, bottom - top, image.getWidth(), image.getHeight());
			aspectQuotient.notifyObservers();
			}catch(Exception e){}
			 
		}


		/**
		 * ima must not be null. Before the first layout, getWidth and getHeight return 0, so
		 * onLayout computes the scale again.
		 */
		public void setImage(Bitmap ima){
			image = ima;
			aspectQuotient.updateScale(getWidth(), getHeight(), image.getWidth(), image.getHeight());
			aspectQuotient.notifyObservers();
			this.invalidate();
		}
		
		public void setShowPosition(int position){
			showPosition = position;
			tracePos = 0;
			
			// Any other value keeps the previous colour; 0 only hides the marker.
			if (position == 1)
				shadePaint.setColor(0x5000bb00);
			
			
			if (showPosition == 2)
				shadePaint.setColor(0xbb00bb00);
				
			this.invalidate();
		}

		
		public void setTracePos(int pos){
			tracePos = pos;
			this.invalidate();
		}
				
		/**
		 * Detaches from the old state so it no longer triggers redraws of this view. st must not
		 * be null.
		 */
		public void setZoomState(ViewportState st)
		{
			if (zoomState != null)
			{
				zoomState.deleteObserver(this);
			}
			zoomState = st;
			zoomState.addObserver(this);
			invalidate();
		}

		
		@Override
		public void update(Observable observable, Object data)
		{
			invalidate();
		}

}
