// Stand-in for the antistatic spinnerwheel library, which no registry serves.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

import wheel.WheelTextAdapter;

/**
 * A vertical wheel showing its visible rows around the current item; a vertical drag moves
 * through the items and settles on the nearest one on release.
 */
public class AbstractWheel extends LinearLayout {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelTextAdapter adapter;
    private int visibleItems = 3;
    private int currentItem = 0;
    private int dragStartItem;
    private float dragStartY;
    private boolean scrolling = false;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private float itemHeight() {
        float h = getHeight() > 0 ? getHeight() / (float) visibleItems : 0;
        return h > 0 ? h : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragStartItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                }
                // The current item jumps straight to the row under the finger's offset, with no
                // animated scrolling and no fling after release, unlike the library's wheel, which
                // scrolls smoothly.
                setCurrentItem(dragStartItem + Math.round((dragStartY - event.getY()) / itemHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            boolean exists = i >= 0 && i < adapter.getItemsCount();
            addView(exists ? adapter.getItem(i, this) : new Space(getContext()),
                    new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            if (exists) getChildAt(getChildCount() - 1).setAlpha(i == currentItem ? 1f : 0.4f);
        }
    }
}
