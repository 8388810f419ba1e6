// Stand-in for the antistatic spinnerwheel library, which no registry serves.
package antistatic.spinnerwheel;

/** Told when a wheel starts and finishes scrolling. */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
