/*
 * Tests zoom clamping about a focal point, damped panning past a bound, touch slop and flings.
 * Each test starts from a 100 by 100 view over equal content at zoom 1 and offset 0.5. Flings are
 * run by advancing the main looper.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewportControllerTest {
    private final ViewportController controller = new ViewportController();
    private final ViewportState state = controller.getState();

    @Before
    public void squareViewOnSquareContent() {
        ScaleModel model = new ScaleModel();
        controller.setScaleModel(model);
        model.updateScale(100, 100, 100, 100);
        model.notifyObservers();
        state.setOffsetX(0.5f);
        state.setOffsetY(0.5f);
    }

    @Test
    public void zoomKeepsTheFocalPointAndStaysWithinOneToSixteen() {
        assertEquals(1f, state.getZoom(), 0f);
        controller.zoomAt(2f, 0.75f, 0.5f);
        assertEquals(2f, state.getZoom(), 0f);
        // The focal point stays put: 0.75 minus (0.75 minus 0.5) over 2 gives 0.625.
        assertEquals(0.625f, state.getOffsetX(), 1e-6f);
        // 100 is clamped to 16, and 0.001 back to 1.
        controller.zoomAt(100f, 0.5f, 0.5f);
        assertEquals(16f, state.getZoom(), 0f);
        controller.zoomAt(0.001f, 0.5f, 0.5f);
        assertEquals(1f, state.getZoom(), 0f);
    }

    @Test
    public void panMovesInContentUnitsAndDampsBeyondABound() {
        controller.zoomAt(2f, 0.5f, 0.5f);
        // At zoom 2 a pan of 0.2 moves the offset by 0.1, from 0.5 to 0.6.
        controller.pan(0.2f, 0f);
        assertEquals(0.6f, state.getOffsetX(), 1e-6f);
        state.setOffsetX(0.8f);
        // From 0.8, already past the bound, the same outward pan moves only 0.04 instead of 0.1.
        // The inward pan that follows moves the full 0.1, down to 0.74.
        controller.pan(0.2f, 0f);
        assertEquals(0.84f, state.getOffsetX(), 1e-6f);
        controller.pan(-0.2f, 0f);
        assertEquals(0.74f, state.getOffsetX(), 1e-6f);
    }

    @Test
    public void touchPansOnlyPastTheSlopAndReleaseFlings() {
        controller.zoomAt(2f, 0.5f, 0.5f);
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 1000, 1000);
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        ViewportTouchListener touch = new ViewportTouchListener(RuntimeEnvironment.getApplication());
        touch.setController(controller);
        long t = SystemClock.uptimeMillis();
        touch.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        touch.onTouch(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 499, 500, 0));
        touch.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 500, 0));
        // The 100 pixel move that crosses the slop still leaves the offset at 0.5, so panning
        // starts only after it.
        assertEquals(0.5f, state.getOffsetX(), 0f);
        // The next 100 pixels are a tenth of the 1000 pixel view, which at zoom 2 is 0.05, and
        // dragging left raises the offset.
        touch.onTouch(view, MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 300, 500, 0));
        assertEquals(0.55f, state.getOffsetX(), 1e-6f);
        touch.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 500, 0));
        // The fling keeps moving the offset past 0.55.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("offset " + state.getOffsetX(), state.getOffsetX() > 0.55f);
    }

    @Test
    public void flingSpringsBackInsideTheBounds() {
        controller.zoomAt(2f, 0.5f, 0.5f);
        state.setOffsetX(0.95f);
        // Even a zero-velocity fling from 0.95 springs back, and the check expects it between 0.7
        // and 0.76 after three seconds.
        controller.fling(0f, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("offset " + state.getOffsetX(), state.getOffsetX() <= 0.76f && state.getOffsetX() > 0.7f);
    }
}
