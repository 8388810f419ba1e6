package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Turns touches into controller calls; distances and speeds are in fractions of the view size.
 */
public class ViewportTouchListener implements View.OnTouchListener {
    private enum GestureMode { UNDEFINED, PAN, ZOOM}

    private final int touchSlop;
    private final int longPressTimeout;
    private final int maxFlingVelocity;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ViewportController controller;
    private GestureMode gestureMode = GestureMode.UNDEFINED;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            gestureMode = GestureMode.ZOOM;
        }
    };

    public ViewportTouchListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    public void setController(ViewportController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        // =============================================================================================
        // 0. Update with logical and viewport coordinates.
        // =============================================================================================
        final float ex = ev.getX();
        final float ey = ev.getY();
        // Created on first use and recycled when the gesture ends.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // =====================================================================================
                // 1. DOWN
                //
                // - Cancel any running animation.
                // - Set off long press detection.
                // =====================================================================================
                controller.stopAnimation();
                v.postDelayed(longPressRunnable, longPressTimeout);
                downX = ex;
                downY = ey;
                lastX = ex;
                lastY = ey;
                return true;
            case MotionEvent.ACTION_MOVE:
                // =====================================================================================
                // 2. MOVE
                //
                // - Compute dx, dy relative to the view size.
                // - If gestureMode == ZOOM, zoom by triggering controller.zoomAt() right away.
                // - If gestureMode == PAN, pan unless the vertical move is large, in which case
                //   the parent is allowed to intercept the gesture.
                // - Otherwise(UNDEFINED), switch to PAN mode and dismiss longPress once the move
                //   exceeds the touch slop.
                // =====================================================================================
                // Calculate drag distance. Scale is used to make sure that panning is fixed
                // relative to drawing regardless of zoom level.
                float dx = (ex - lastX) / v.getWidth();
                // Fraction of the view size: a 100 px move on a 1000 px wide view gives 0.1.
                float dy = (ey - lastY) / v.getHeight();

                if (gestureMode == GestureMode.ZOOM) {
                    // Keep the parent from intercepting while zooming, as while panning.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Zooms exponentially for a better user experience. Scale factor of
                    // 20^(+-1) gives this program a reasonable zoom range.
                    float scaleFactor = 20.0f;
                    // The focus is the down point and stays fixed for the whole gesture.
                    float focusX = downX / v.getWidth();
                    float focusY = downY / v.getHeight();
                    // Dragging up half the view height (dy = -0.5) multiplies zoom by 20^0.5,
                    // about 4.47.
                    controller.zoomAt((float)Math.pow(scaleFactor, -dy), focusX, focusY);
                    lastX = ex;
                    lastY = ey;
                    return true;
                } else if (gestureMode == GestureMode.PAN) {
                    // In pixels, as the 20 below is; dy is only a fraction of the view height.
                    float absDY = Math.abs(ey - lastY);
                    ViewParent parent = v.getParent();
                    // Pan only when absolute value of the vertical scroll is small.
                    if (absDY > 20) {
                        // Let the parent intercept the rest of the gesture.
                        parent.requestDisallowInterceptTouchEvent(false);
                    } else {
                        // Keep the parent from intercepting while panning.
                        parent.requestDisallowInterceptTouchEvent(true);

                        // Negated so the content follows the finger.
                        controller.pan(-dx, -dy);
                        lastX = ex;
                        lastY = ey;
                        return true;
                    }
                } else {
                    // Slop is measured from the down point, not the last point.
                    float distFromDownX = downX - ex;
                    float distFromDownY = downY - ey;
                    float slop = (float)Math.sqrt(distFromDownX * distFromDownX +
                            distFromDownY * distFromDownY);
                    // The move that crosses the slop only switches mode; panning starts with the
                    // next move.
                    if (slop >= touchSlop) {
                        gestureMode = GestureMode.PAN;
                        // Kill the longPressRunnable from being triggered if it
                        // belongs to a long swipe.
                        v.removeCallbacks(longPressRunnable);
                    }
                }
                // Updated in every mode, so the first pan delta counts only movement after the
                // switch.
                lastX = ex;
                lastY = ey;
                return true;
            case MotionEvent.ACTION_UP:
                // =====================================================================================
                // UP
                //
                // - Start fling if we can.
                // =====================================================================================
                if (gestureMode == GestureMode.PAN) {
                    // Pixels per second, capped at the system maximum, then divided by the view
                    // size.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    controller.fling(-velocityTracker.getXVelocity()/v.getWidth(),
                            -velocityTracker.getYVelocity()/v.getHeight());
                } else {
                    // Still starts the animation, so content left past a bound springs back.
                    controller.fling(0, 0);
                }
                // fall through: any other action also ends the gesture
            default:
                // Any other action also ends here, including a second finger's pointer down or up,
                // which resets the gesture to UNDEFINED.
                velocityTracker.recycle();
                velocityTracker = null;
                v.removeCallbacks(longPressRunnable);
                gestureMode = GestureMode.UNDEFINED;
                return true;
        }
    }
}
