/*
 * Drives the lick screen through Robolectric: opening licks, stepping between them, locking,
 * playback at each speed, the demo and backing track, looping, the metronome, BPM bounds, the
 * drawer, and touch on the tab. open sets static state before building the activity: media
 * durations, asset naming, speed index 2 and the lick to open. It then idles past start-up work,
 * and setUp opens lick 2. Player sources are compared as DataSource values built from each asset's
 * offset in the apk, so a match names the asset that was opened.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import app.gesture.ViewportController;

import com.melvevik.lickjungle.shred.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LickNotesActivityTest {
    private LickNotesActivity notes;

    /**
     * Each call builds a new activity, and the tests that call it again replace notes with the
     * result.
     */
    static LickNotesActivity open(int lick) {
        TestSupport.mediaDurations(2000);
        // Assets are told apart by their place in the apk.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Index 2 is the fast speed, as the asset names in the speed test show.
        LickNotesActivity.setSpeedIndex(2);
        LickNotesActivity.openLick(null, lick);
        LickNotesActivity activity = Robolectric.buildActivity(LickNotesActivity.class).setup().get();
        // Past the new tab's priming, which runs 50 ms after it loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Before
    public void setUp() {
        notes = open(2);
    }

    private MediaPlayer player() {
        // Read by field name, so renaming mediaPlayer breaks these tests.
        return ReflectionHelpers.getField(notes, "mediaPlayer");
    }

    private TabZoomView tab() {
        return notes.findViewById(R.id.TabView_lick);
    }

    private String title() {
        return ((TextView) notes.findViewById(R.id.textLick)).getText().toString();
    }

    /**
     * Gives the DataSource that an opened asset would have, for comparison with the player's.
     */
    private DataSource asset(String name) throws Exception {
        try (AssetFileDescriptor afd = notes.getAssets().openFd(name)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    @Test
    public void openingALickShowsItsTitleAndTab() {
        String[] titles = notes.getResources().getStringArray(R.array.Titles);
        // Lick 2 is index 1 of both the title and subtitle arrays, joined by a space.
        assertEquals(titles[1] + " " + notes.getResources().getStringArray(R.array.SubTitles)[1], title());
        Bitmap image = ReflectionHelpers.getField(tab(), "image");
        // The tab bitmap is read by field, and this lick's image is expected to be 400 pixels
        // wide.
        assertEquals(400, image.getWidth());
        notes.nextTab(notes.findViewById(R.id.textLick));
        // Idled so the next lick, 3, can load, and its title is index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(title().startsWith(titles[2]));
    }

    @Test
    public void nextAtTheLastAndPreviousAtTheFirstKeepTheLick() {
        // L30 is stored before lick 30 is opened, so the test reaches the last lick itself rather
        // than an unlock dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("L30", true).commit();
        notes = open(30);
        notes.nextTab(notes.findViewById(R.id.textLick));
        assertEquals("This is the last lick", ShadowToast.getTextOfLatestToast());
        // At lick 1, previous shows a toast and leaves title index 0 in place.
        notes = open(1);
        notes.previousTab(notes.findViewById(R.id.textLick));
        assertEquals("This is the first lick", ShadowToast.getTextOfLatestToast());
        assertTrue(title().startsWith(notes.getResources().getStringArray(R.array.Titles)[0]));
    }

    @Test
    public void lockedLickOpensTheUnlockDialogAndFallsBack() {
        notes = open(7);
        // Lick 7 raises the unlock dialog, and the screen falls back to lick 6, title index 5.
        assertEquals("Unlock Lick 7", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertTrue(title().startsWith(notes.getResources().getStringArray(R.array.Titles)[5]));
    }

    @Test
    public void playLickOpensTheAssetOfEachSpeedAndTheTraceAdvances() throws Exception {
        notes = open(1);
        AbstractWheel wheel = notes.findViewById(R.id.speeds);
        String[] speeds = {"superslow", "slow", "fast"};
        // Wheel items 0 to 2 pick the superslow, slow and fast files, for example lick1slow.mp3
        // for item 1.
        for (int speed = 0; speed < 3; speed++) {
            wheel.setCurrentItem(speed);
            notes.playLick(null);
            assertEquals(asset("lick1" + speeds[speed] + ".mp3"), shadowOf(player()).getDataSource());
        }
        // The prepared callback starts playback.
        shadowOf(player()).invokePreparedListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player()).getState());
        // After 300 ms of playback the trace is past position 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int trace = ReflectionHelpers.getField(tab(), "tracePos");
        assertTrue("trace at " + trace, trace > 100);
    }

    /** Drags a wheel by the given number of rows, as a finger would. */
    static void drag(AbstractWheel wheel, float rows) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f, dy = rows * wheel.getHeight() / 3f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    @Test
    public void draggingTheSpeedWheelDuringPlaybackRestartsAtTheNewSpeed() throws Exception {
        notes.playLick(null);
        shadowOf(player()).invokePreparedListener();
        AbstractWheel wheel = notes.findViewById(R.id.speeds);
        // From index 2, a drag of 1.2 rows settles on item 1, and playback restarts with
        // lick2slow.mp3.
        drag(wheel, 1.2f);
        assertEquals(1, wheel.getCurrentItem());
        assertEquals("Slow", ((TextView) wheel.getChildAt(1).findViewById(R.id.speed_name)).getText().toString());
        assertEquals(asset("lick2slow.mp3"), shadowOf(player()).getDataSource());
    }

    @Test
    public void demoAndBackingTrackOnlyWhereTheyExist() throws Exception {
        // Lick 2 has no demo button and no backing track, so playBackingTrack only shows a toast.
        assertEquals(android.view.View.GONE, notes.findViewById(R.id.demobutton).getVisibility());
        notes.playBackingTrack(null);
        assertEquals("Not available for this lick", ShadowToast.getTextOfLatestToast());
        notes = open(1);
        assertEquals(android.view.View.VISIBLE, notes.findViewById(R.id.btbutton).getVisibility());
        notes.playBackingTrack(null);
        // Speed index 2 picks the fast backing track.
        assertEquals(asset("lick1BTfast.ogg"), shadowOf(player()).getDataSource());
        notes.playDemo(null);
        assertEquals(asset("lick1demo.mp3"), shadowOf(player()).getDataSource());
    }

    @Test
    public void loopRestartsOnCompletionElseThePlayerIsReleased() {
        notes.playLick(null);
        MediaPlayer player = player();
        shadowOf(player).invokePreparedListener();
        ((CheckBox) notes.findViewById(R.id.loopcheckbox)).setChecked(true);
        // With looping on, completion starts the same player again.
        shadowOf(player).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        ((CheckBox) notes.findViewById(R.id.loopcheckbox)).setChecked(false);
        // With looping off, completion releases the player, leaving it in the END state.
        shadowOf(player).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void metronomeBuildsOneBeatAtTheBpmAndStops() {
        final List<byte[]> written = new ArrayList<>();
        final List<AudioFormat> formats = new ArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> { written.add(data); formats.add(format); });
        SeekBar bpm = notes.findViewById(R.id.seekBar1);
        // At 60 bpm one beat lasts a second: 11025 samples per second, one byte each in 8-bit PCM,
        // gives 11025 bytes.
        bpm.setProgress(60);
        // The first call starts the track held in the static metronomeTrack, and the second call
        // stops it and leaves it uninitialized.
        notes.SwitchMetronome(null);
        AudioTrack track = ReflectionHelpers.getStaticField(LickNotesActivity.class, "metronomeTrack");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(11025, track.getSampleRate());
        assertEquals(AudioFormat.ENCODING_PCM_8BIT, formats.get(0).getEncoding());
        assertEquals(11025, written.get(0).length);
        notes.SwitchMetronome(null);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    @Test
    public void bpmNeverGoesUnderThirty() {
        SeekBar bpm = notes.findViewById(R.id.seekBar1);
        bpm.setProgress(31);
        // Two steps down from 31 stop at 30, and the label follows.
        notes.DecBPM(null);
        notes.DecBPM(null);
        assertEquals(30, bpm.getProgress());
        assertEquals("30 bpm", ((TextView) notes.findViewById(R.id.BPMtext)).getText().toString());
        // Lick 1 shows every control of the metronome row; the row scrolls, so none is squeezed.
        notes = open(1);
        TestSupport.assertNoneSqueezed((android.view.ViewGroup) notes.findViewById(R.id.BPMtext).getParent());
    }

    @Test
    public void licksButtonFlashesThenOpensTheDrawer() {
        notes.showRibbon(notes.findViewById(R.id.textLick));
        assertTrue(TestSupport.settledOpen(notes.findViewById(R.id.myDrawerLayout)));
    }

    /**
     * A small screen makes the content taller than the window, so the scroll view can scroll.
     */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void dragOnTheTabPansOrScrollsAndHoldThenDragZooms() {
        TabZoomView tab = tab();
        ViewportController controller = ReflectionHelpers.getField(notes, "zoomState");
        float before = controller.getState().getOffsetX();
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        // Touch points are in window coordinates, 150 pixels into the tab at its vertical centre.
        float x = at[0] + 150;
        float y = at[1] + tab.getHeight() / 2f;
        // Through the window, so the scroll view around the tab may intercept.
        View root = notes.getWindow().getDecorView();
        // Dragging 150 pixels to the left pans the tab and raises the offset.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 150, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        assertTrue(controller.getState().getOffsetX() > before);
        // A large vertical move while panning hands the rest of the drag to the scroll view.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 22, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 24, MotionEvent.ACTION_MOVE, x, y - 120, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 26, MotionEvent.ACTION_MOVE, x, y - 180, 0));
        // scrollView1 must have moved, and it must stay put during the later zoom.
        int scrolled = notes.findViewById(R.id.scrollView1).getScrollY();
        assertTrue(scrolled > 0);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, x, y, 0));
        // Held for 800 ms without moving, the press becomes a hold, and upward moves after it zoom
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 850, MotionEvent.ACTION_MOVE, x, y - 4, 0));
        // Zoom is sampled after the first small move, then must grow as the finger rises further.
        float zoom = controller.getState().getZoom();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 860, MotionEvent.ACTION_MOVE, x, y - 30, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 870, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        assertTrue(controller.getState().getZoom() > zoom);
        assertEquals(scrolled, notes.findViewById(R.id.scrollView1).getScrollY());
    }
}
