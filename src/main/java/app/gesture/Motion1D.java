package app.gesture;

public abstract class Motion1D {
    protected float maxValue = Float.MAX_VALUE;
    protected float minValue = -Float.MAX_VALUE;

    protected float position;
    protected float velocity;

    /**
     * Zero until reset; an earlier advance gets a large delta, capped at 50.
     */
    protected long lastUpdateTime = 0;

    protected abstract void step(int deltaTime);

    /**
     * Get by how much this motion has exceeded it's minimum or maximum
     * value. Negative if maxValue is exceeded, positive if minValue is
     * exceeded, or returns 0 otherwise.
     */
    protected float getOverscroll() {
        if (position > maxValue) return maxValue - position;
        if (position < minValue) return minValue - position;
        return 0;
    }

    public float getPosition() { return position; }

    /**
     * Returns if both the position and velocity have settled within the
     * given thresholds.
     */
    public boolean isAtRest(float vThreshold, float pThreshold) {
        // Checks that the position is inside the bounds widened by pThreshold. Max 0.75 with 0.01
        // accepts up to 0.76.
        return  (Math.abs(velocity) < vThreshold) &&
                (position - pThreshold < maxValue && position + pThreshold > minValue);
    }

    public void setMaxValue(float max) { maxValue = max; }
    public void setMinValue(float min) { minValue = min; }

    public void reset(float newPosition, float newVelocity, long newTimestamp) {
        velocity = newVelocity;
        position = newPosition;
        lastUpdateTime = newTimestamp;
    }

    public void advance(long currentTime) {
        int delta = (int)(currentTime - lastUpdateTime);
        // Clamps the delta to prevent any skips in the animation.
        // If we're lagging, advance at most 50ms at a time.
        if (delta > 50) delta = 50;
        step(delta);
        // Set to the real time, so lag beyond the 50 ms cap is dropped, not made up later.
        lastUpdateTime = currentTime;
    }
}
