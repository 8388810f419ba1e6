/*
 * Holds zoom and pan offsets as an Observable. Each setter marks a change only when the value
 * differs, so notifyObservers reaches observers only after a real change.
 */
package app.gesture;

import java.util.Observable;

public class ViewportState extends Observable {
    private float zoom;
    private float offsetX;
    private float offsetY;

    public float getOffsetX() { return offsetX; }
    public float getOffsetY() { return offsetY; }
    public float getZoom() { return zoom; }
    /**
     * The aspect scale lowers only one axis. For example, with zoom 2 and scale 0.5, X gives
     * min(2, 1) = 1 and Y gives min(2, 4) = 2.
     */
    public float getScaledZoomX(float scaleXY) { return Math.min(zoom, zoom * scaleXY); }
    public float getScaledZoomY(float scaleXY) { return Math.min(zoom, zoom / scaleXY);}

    public void setOffsetX(float offsetX) {
        if (offsetX != this.offsetX) {
            this.offsetX = offsetX;
            setChanged();
        }
    }
    public void setOffsetY(float offsetY) {
        if (offsetY != this.offsetY) {
            this.offsetY = offsetY;
            setChanged();
        }
    }
    public void setZoom(float zoom) {
        if (zoom != this.zoom) {
            this.zoom = zoom;
            setChanged();
        }
    }
}
