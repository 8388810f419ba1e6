package app.gesture;

import java.util.Observable;

public class ScaleModel extends Observable {

    private float scale;

    public float getScale() {
        return scale;
    }

    /**
     * Ratio of the two aspect ratios: a 200x100 view (2.0) over a 100x100 target (1.0) gives 2.0.
     */
    public void updateScale(float targetWidth, float targetHeight, float viewWidth, float viewHeight) {
        // Ratio of the view's aspect ratio to the target's aspect ratio.
        float newScale = (viewWidth / viewHeight) / (targetWidth / targetHeight);

        // Only dispatch an event if a change took place.
        if (newScale != scale) {
            scale = newScale;
            // Only marks the change; observers run only when a caller invokes notifyObservers.
            setChanged();
        }
    }
}
