package app.gesture;

/**
 * Simple value type holding an integer sample with its timestamp.
 */
public class Sample {
    public int value;
    public long timestamp;

    /**
     * The no-argument form gives value 0 at timestamp 0.
     */
    public Sample() {
        value = 0;
        timestamp = 0;
    }

    public Sample(int v, long t) {
        value = v;
        timestamp = t;
    }
}
