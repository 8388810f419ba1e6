package app.gesture;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Observable;
import java.util.Observer;

/**
 * Maintains the behavior of ViewportState given by ViewportTouchListener.
 * <p>
 * It delegates to SpringMotion1D to handle panning animation.
 * <p>
 * pan(), zoomAt() and fling() may be called at any time to affect the ViewportState. Transient
 * states are not involved to make it easier to reason about. Internal bounds checks and animations
 * do not happen in calls to mutators of ViewportState.
 */
public class ViewportController implements Observer {
    private final ViewportState state = new ViewportState();
    private final SpringMotion1D panXMotion = new SpringMotion1D();
    private final SpringMotion1D panYMotion = new SpringMotion1D();

    private final Handler handler = new Handler();
    private final Runnable frameRunnable = new Runnable() {
        @Override public void run() {
            // One animation frame: advance both springs, write the offsets, then schedule the next
            // frame unless both are at rest.
            long prevTime = SystemClock.uptimeMillis();
            panXMotion.advance(prevTime);
            panYMotion.advance(prevTime);

            // At rest means speed below 0.004 and position within 0.010 of the pan bounds.
            final boolean isAtRest = panXMotion.isAtRest(0.004f, 0.010f)
                    && panYMotion.isAtRest(0.004f, 0.010f);
            // Written on the final frame too, so the state ends at the settled position.
            state.setOffsetX(panXMotion.getPosition());
            state.setOffsetY(panYMotion.getPosition());

            long currentTime = SystemClock.uptimeMillis();
            if (!isAtRest) {
                // Subtracting the frame's own time keeps frames about 40 ms apart; a negative
                // delay runs the next frame without waiting.
                handler.postDelayed(frameRunnable, 40 - (currentTime - prevTime));
            }
            state.notifyObservers();
        }
    };

    private ScaleModel scaleModel;
    private float minOffsetX;
    private float maxOffsetX;
    private float minOffsetY;
    private float maxOffsetY;

    public ViewportController() {
        // Friction 2 applies inside the bounds. Stiffness 150 with damping ratio 1 pulls
        // overscroll back without oscillation.
        panXMotion.setFriction(2f);
        panYMotion.setFriction(2f);
        panXMotion.setSpring(150f, 1.0f);
        panYMotion.setSpring(150f, 1.0f);
    }

    /**
     * Half the zoom beyond 1, in content units. Scale 2 gives 0.25, so the bounds are 0.25 to
     * 0.75. At 1 or below it is 0 and both bounds are 0.5.
     */
    private float dampen(float scale) {
        return Math.max(0f, (scale - 1.0f)/scale * 0.5f);
    }

    private void clampZoom() {
        // The zoom should never be less than 1.0f (which means neither view nor canvas is zoomed)
        // nor more than 16.0f. At 1.0f the size of the canvas fits to the view.
        if (state.getZoom() < 1.0f || state.getZoom() > 16.0f) {
            // Keeps zoom within 1 to 16.
            state.setZoom(state.getZoom() < 1.0f ? 1.0f : 16.0f);
        }
    }

    public ViewportState getState() {
        return state;
    }

    public void pan(float deltaX, float deltaY) {
        // setScaleModel must be called before pan, fling, zoomAt or updateBounds.
        float scale = scaleModel.getScale();
        float scaledZoomX = state.getScaledZoomX(scale);
        float scaledZoomY = state.getScaledZoomY(scale);
        // Converts a view-fraction delta to content units; at zoom 2 a drag moves half as far.
        float adjustedDeltaX = deltaX / scaledZoomX;
        float adjustedDeltaY = deltaY / scaledZoomY;

        // Add friction if target is inside dampen region.
        if ((state.getOffsetX() > maxOffsetX && adjustedDeltaX > 0)
                || (state.getOffsetX() < minOffsetX && adjustedDeltaX < 0)) {
            // Beyond a bound and moving further out, movement drops to 40%; moving back in is not
            // reduced.
            adjustedDeltaX *= 0.4f;
        }
        if ((state.getOffsetY() > maxOffsetY && adjustedDeltaY > 0)
                || (state.getOffsetY() < minOffsetY && adjustedDeltaY < 0)) {
            adjustedDeltaY *= 0.4f;
        }

        float newOffsetX = state.getOffsetX() + adjustedDeltaX;
        float newOffsetY = state.getOffsetY() + adjustedDeltaY;
        state.setOffsetX(newOffsetX);
        state.setOffsetY(newOffsetY);
        state.notifyObservers();
    }

    public void setScaleModel(ScaleModel scaleModel) {
        if (this.scaleModel != null) {
            this.scaleModel.deleteObserver(this);
        }
        this.scaleModel = scaleModel;
        // A null model is not accepted here.
        this.scaleModel.addObserver(this);
    }

    public void fling(float velocityX, float velocityY) {
        float scale = scaleModel.getScale();
        float adjustedVelX = velocityX / state.getScaledZoomX(scale);
        float adjustedVelY = velocityY / state.getScaledZoomY(scale);

        long currentTime = SystemClock.uptimeMillis();
        panXMotion.reset(state.getOffsetX(), adjustedVelX, currentTime);
        panYMotion.reset(state.getOffsetY(), adjustedVelY, currentTime);
        // A fling uses the bounds from when it starts; bounds changed later do not affect a
        // running fling.
        panXMotion.setMinValue(minOffsetX);
        panXMotion.setMaxValue(maxOffsetX);
        panYMotion.setMinValue(minOffsetY);
        panYMotion.setMaxValue(maxOffsetY);
        handler.post(frameRunnable);
     }

    public void stopAnimation() {
        handler.removeCallbacks(frameRunnable);
    }

    // Recomputes the pan bounds from the current zoom and scale.
    public void updateBounds() {
        float scale = scaleModel.getScale();
        // Set the predicted move bounds of the canvas within the view region.
        // If the predicted move bounds are outside the bounds for the canvas, canvas is bounced
        // back either to left or top bounds of the view region.
        float scaledZoomX = state.getScaledZoomX(scale);
        float scaledZoomY = state.getScaledZoomY(scale);
        minOffsetX = 0.5f - dampen(scaledZoomX);
        maxOffsetX =        dampen(scaledZoomX) + 0.5f;
        minOffsetY = 0.5f - dampen(scaledZoomY);
        maxOffsetY =        dampen(scaledZoomY) + 0.5f;
    }

    /**
     * Keeps the focal point fixed on screen. Focus 0.75 with zoom going from 1 to 2 adds 0.25 * (1
     * - 0.5) = 0.125 to the offset.
     */
    public void zoomAt(float scaleFactor, float centerX, float centerY) {
        float scale = scaleModel.getScale();
        float oldScaledZoomX = state.getScaledZoomX(scale);
        float oldScaledZoomY = state.getScaledZoomY(scale);

        // Apply the scaling write into the state object.
        // If the target zoom is beyond bounds, bound it and calculate the new zoom again.
        state.setZoom(state.getZoom() * scaleFactor);
        clampZoom();

        float newScaledZoomX = state.getScaledZoomX(scale);
        float newScaledZoomY = state.getScaledZoomY(scale);

        // Based on this change, the canvas should keep the logical
        // position of screen (centerX, centerY).
        // This block of code compensate the change of logical coord while keeping
        // screen coord of the zoom/scroll focal point.
        state.setOffsetX(state.getOffsetX()
                + (centerX - 0.5f) * (1.0f/oldScaledZoomX - 1.0f/newScaledZoomX));
        state.setOffsetY(state.getOffsetY()
                + (centerY - 0.5f) * (1.0f/oldScaledZoomY - 1.0f/newScaledZoomY));

        // Bounds depend on zoom, so they are recomputed before observers are notified.
        updateBounds();
        state.notifyObservers();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A new scale changes the scaled zoom, so zoom and bounds are rechecked; observers are not
        // notified here.
        clampZoom();
        updateBounds();
    }
}
