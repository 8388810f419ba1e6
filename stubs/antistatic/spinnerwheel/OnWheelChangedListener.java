// Stand-in for the antistatic spinnerwheel library, which no registry serves.
package antistatic.spinnerwheel;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
