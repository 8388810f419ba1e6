/*
 * Moves one position using constant-acceleration steps of deltaTime milliseconds. Within the
 * min/max bounds, friction slows the velocity. Past a bound, a damped spring pulls the position
 * back toward that bound.
 */
package app.gesture;

/**
 * Implement mass-spring-damper system to generate flick (fling) calculation.
 */
public class SpringMotion1D extends Motion1D {

    private float stiffness;
    private float damping;
    private float friction;

    @Override
    protected void step(int deltaTime) {
        float deltaTimeSeconds = deltaTime / 1000.0f;
        float acceleration = computeAcceleration();
        position += velocity * deltaTimeSeconds + 0.5f * acceleration * deltaTimeSeconds * deltaTimeSeconds;
        velocity += acceleration * deltaTimeSeconds;
    }

    private float computeAcceleration() {
        float overscroll = getOverscroll();
        if (overscroll != 0) {
            return stiffness * overscroll - damping * velocity;
        }
        return -friction * velocity;
    }

    public void setFriction(float f) {
        friction = f;
    }

    public void setSpring(float stiffness, float dampingRatio) {
        this.stiffness = stiffness;
        // Treating the mass as 1, a dampingRatio of 1 gives critical damping; for example,
        // stiffness 150 gives damping 2·√150 ≈ 24.5.
        this.damping = dampingRatio * 2 * (float)Math.sqrt(stiffness);
    }
}
