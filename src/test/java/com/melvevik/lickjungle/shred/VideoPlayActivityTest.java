/*
 * Tests the video screen end to end: fetching a lick's clip from a local FTP server into the app's
 * files directory, cancelling and re-fetching it, the speed and camera-view wheels, the ribbon,
 * the lick notes, the next and previous bounds, and the switch to the tab view. Each test serves a
 * temporary folder over FTP on the port named in the app's resources and clears the static
 * download task. Teardown cancels any task still running before it stops the server. Downloads run
 * on a background thread, so the tests poll the task's status while idling the main looper, and
 * they read edtFTPj's log to see which commands were sent.
 */
package com.melvevik.lickjungle.shred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import com.enterprisedt.util.debug.Appender;
import com.enterprisedt.util.debug.Logger;
import ftpserver.FtpContentServer;

import com.melvevik.lickjungle.shred.free.R;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * A new folder is made for each test, and it serves as the FTP server's root.
     */
    @Rule
    public TemporaryFolder clips = new TemporaryFolder();
    private FtpServer server;
    /**
     * After the fixture fills it, every byte is 7, so a downloaded copy can be compared byte for
     * byte and by length.
     */
    private final byte[] clip = new byte[100000];
    private VideoPlayActivity video;

    @Before
    public void serveClips() throws Exception {
        Arrays.fill(clip, (byte) 7);
        File midres = clips.newFolder("midres");
        // open() sets resolution 3, and the clips these tests fetch are served only from the
        // midres folder.
        Files.write(new File(midres, "lick2_fast.m4v").toPath(), clip);
        // Lick 3's clip is 20,000,000 zero bytes, large enough that the cancel test can stop it
        // while it is still transferring.
        Files.write(new File(midres, "lick3_fast.m4v").toPath(), new byte[20000000]);
        server = FtpContentServer.start(clips.getRoot(), RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.ftp_port));
        // downloadTask is static, so without this reset a task left over from an earlier test
        // would be seen by finishDownload and by teardown.
        VideoPlayActivity.downloadTask = null;
    }

    @After
    public void stop() throws Exception {
        // Both the task's own cancelDownload and AsyncTask's cancel(true) are called before the
        // server stops, so a transfer still running is told to stop first.
        if (VideoPlayActivity.downloadTask != null) {
            VideoPlayActivity.downloadTask.cancelDownload();
            VideoPlayActivity.downloadTask.cancel(true);
        }
        server.stop();
    }

    private static VideoPlayActivity open(int lick) {
        // Resolution, speed and lick are static settings, set before buildActivity so the new
        // screen starts with them.
        VideoPlayActivity.setResolution(3);
        VideoPlayActivity.setSpeed(2);
        VideoPlayActivity.selectLick(RuntimeEnvironment.getApplication(), lick);
        return Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
    }

    /**
     * Downloaded copies are hidden files named after the clip name's String.hashCode, so
     * "lick2_fast.m4v" becomes "." plus its hash plus ".m4v". They sit in the same directory that
     * SettingsActivityTest fills.
     */
    private static File copyOf(String clipName) {
        return new File(AppUtils.getStorageRoot(RuntimeEnvironment.getApplication())
                + "/Android/data/com.melvevik.lickjungle.shred/files/." + clipName.hashCode() + ".m4v");
    }

    /** Waits until the task has run to its end on the main thread. */
    private static void finishDownload() throws Exception {
        // Polls up to 400 times at 50 ms, about twenty seconds. Each idle lets the task's
        // main-thread callbacks run, and the status only reads FINISHED after they have.
        for (int i = 0; i < 400 && VideoPlayActivity.downloadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ShadowVideoView player() {
        return shadowOf((android.widget.VideoView) video.findViewById(R.id.videoView1));
    }

    /** Collects what edtFTPj's logger writes. */
    private static List<String> log() {
        // The list is copy-on-write because the transfer thread appends to it while the test
        // thread reads it.
        final List<String> lines = new CopyOnWriteArrayList<>();
        Logger.addAppender(new Appender() {
            public void close() { }
            public void log(String line) { lines.add(line); }
            public void log(Throwable t) { }
        });
        return lines;
    }

    @Test
    public void downloadFetchesTheClipRecordsItsSizeAndPlaysIt() throws Exception {
        // The log is attached before the screen opens so this download's commands are caught.
        List<String> log = log();
        video = open(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Download-SD", shadowOf(dialog).getTitle());
        dialog.findViewById(R.id.downloadbutton).performClick();
        finishDownload();
        assertTrue(Arrays.equals(clip, Files.readAllBytes(copyOf("lick2_fast.m4v").toPath())));
        // FILESIZES stores the byte count under the clip name. The wrong-size test shows that a
        // copy whose size differs from this value is fetched again.
        assertEquals(clip.length, video.getSharedPreferences("FILESIZES", 0).getLong("lick2_fast.m4v", 0));
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressBar1)).getProgress());
        assertFalse(dialog.isShowing());
        assertEquals(copyOf("lick2_fast.m4v").getPath(), player().getVideoPath());
        // The RETR command and the completion line for this file show that the clip really came
        // over FTP.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("Command sent: ---> RETR lick2_fast.m4v")));
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.contains("Completed download: lick2_fast.m4v")));
    }

    @Test
    public void aClipTheServerLacksFailsAndLeavesNoCopy() throws Exception {
        // Lick 4's clip is not in the served folder, so the task's result is -1 and no partial
        // copy is left behind.
        video = open(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadbutton).performClick();
        finishDownload();
        assertEquals(-1, (int) VideoPlayActivity.downloadTask.get());
        assertFalse(copyOf("lick4_fast.m4v").exists());
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        List<String> log = log();
        video = open(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.downloadbutton).performClick();
        // Waits up to five seconds for the transfer to begin, so the cancel hits a download
        // already in progress.
        for (int i = 0; i < 100 && log.stream().noneMatch(l -> l.contains("Started download")); i++) {
            Thread.sleep(50);
        }
        // The cancel button first shows a "Canceling..." notice. The dialog closes only once the
        // task has finished.
        dialog.findViewById(R.id.btbutton).performClick();
        assertEquals("Canceling...", ((TextView) dialog.findViewById(R.id.warningText)).getText().toString());
        finishDownload();
        assertTrue(VideoPlayActivity.downloadTask.isCancelled());
        assertFalse(dialog.isShowing());
        // The transfer thread may still be closing the file it stopped writing.
        for (int i = 0; i < 100 && copyOf("lick3_fast.m4v").exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(copyOf("lick3_fast.m4v").exists());
        // A cancelled clip gets no recorded size, and the log has no completion line.
        assertEquals(0, video.getSharedPreferences("FILESIZES", 0).getLong("lick3_fast.m4v", 0));
        assertFalse(log.stream().anyMatch(l -> l.contains("Completed download")));
    }

    @Test
    public void aCopyOfTheWrongSizeIsFetchedAgain() throws Exception {
        copyOf("lick2_fast.m4v").getParentFile().mkdirs();
        // A 10-byte copy with a recorded size of 99 does not match, so opening lick 2 shows the
        // download dialog again even though a copy exists.
        Files.write(copyOf("lick2_fast.m4v").toPath(), new byte[10]);
        RuntimeEnvironment.getApplication().getSharedPreferences("FILESIZES", 0).edit().putLong("lick2_fast.m4v", 99).commit();
        video = open(2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.alwaysdownloadcheck)).setChecked(true);
        // Ticking always-download stores the preference, and the test then expects the fetch to
        // run without the button being pressed. The copy ends up at the full 100000 bytes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(video).getBoolean("alwaysdownload", false));
        finishDownload();
        assertEquals(clip.length, copyOf("lick2_fast.m4v").length());
    }

    @Test
    public void speedWheelPausesThenLoadsTheClipOfTheNewSpeed() throws Exception {
        // Both speeds' copies already exist, so no download dialog appears and the wheel can
        // switch between local clips.
        for (String name : new String[] {"lick2_fast.m4v", "lick2_slow.m4v"}) {
            copyOf(name).getParentFile().mkdirs();
            Files.write(copyOf(name).toPath(), clip);
        }
        video = open(2);
        // onPrepared is called by hand with a null player, because the shadow VideoView never
        // prepares a clip on its own.
        player().getOnPreparedListener().onPrepared(null);
        assertTrue(((android.widget.VideoView) video.findViewById(R.id.videoView1)).isPlaying());
        AbstractWheel wheel = video.findViewById(R.id.speeds);
        long t = android.os.SystemClock.uptimeMillis();
        // The drag covers 40% of the wheel's height. While the finger is down the video is
        // expected to be paused, and on release the slow clip is loaded.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 40, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 40 + wheel.getHeight() * 0.4f, 0));
        assertEquals(ShadowVideoView.PAUSE, player().getCurrentVideoState());
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 40 + wheel.getHeight() * 0.4f, 0));
        assertEquals(copyOf("lick2_slow.m4v").getPath(), player().getVideoPath());
    }

    @Test
    public void cameraViewsResizeAndShiftTheVideo() {
        video = open(4);
        android.util.DisplayMetrics metrics = video.getResources().getDisplayMetrics();
        ((AbstractWheel) video.findViewById(R.id.cameraviews)).setCurrentItem(2);
        ZoomableVideoView view = video.findViewById(R.id.videoView1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Camera view 2 shifts the video left by 35% of the screen width and widens it to 137%.
        // Each product is cast to int, which drops the fraction, so a 1000-pixel screen gives a
        // videoWidth of 1370.
        assertEquals((int) (-metrics.widthPixels * 0.35f), lp.leftMargin);
        assertEquals((int) (metrics.widthPixels * 1.37f), view.videoWidth);
        // One second of looper time lets the layout from the camera change settle before the size
        // is changed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A new size alone, once the view is laid out, gets a layout pass of its own.
        view.setVideoSize(1280, 720);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1280, view.getMeasuredWidth());
    }

    @Test
    public void ribbonLicksAboveTwentySevenOpenYoutubeAndLockedLicksFallBack() {
        video = open(2);
        // Lick 28 is above twenty-seven, so its item opens a watch URL built from index 27 of the
        // Youtube and YoutubeStartTime arrays, one less than the lick number.
        video.onRibbonItemSelected(R.id.ribbon_lick28);
        assertEquals("http://www.youtube.com/watch?v=" + video.getResources().getStringArray(R.array.Youtube)[27] + "&t="
                + video.getResources().getStringArray(R.array.YoutubeStartTime)[27] + "s",
                shadowOf(video).getNextStartedActivity().getDataString());
        // Lick 7 is locked, so the test expects a toast, and the title is expected to start with
        // Titles[5].
        video.onRibbonItemSelected(R.id.ribbon_lick7);
        assertEquals("Lick 7 " + video.getString(R.string.lock_video), ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) video.findViewById(R.id.textLick)).getText().toString()
                .startsWith(video.getResources().getStringArray(R.array.Titles)[5]));
    }

    @Test
    public void lickInfoShowsItsNotesInTurn() {
        video = open(2);
        // The top row scrolls sideways, so no control in it is squeezed.
        TestSupport.assertNoneSqueezed((android.view.ViewGroup) video.findViewById(R.id.tabMode).getParent());
        // ShowLickInfo must work when called with null. Its first snackbar shows lick 2's first
        // note, the action brings up the second note, and the last note's action reads Close.
        video.ShowLickInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView note = video.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(video.getString(R.string.lick2note_1), note.getText().toString());
        video.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        // One second lets the first snackbar finish leaving, so the id lookup finds the new one.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        note = video.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(video.getString(R.string.lick2note_2), note.getText().toString());
        assertEquals("Close", ((TextView) video.getWindow().getDecorView().findViewById(R.id.snackbar_action)).getText().toString());
    }

    @Test
    public void nextAndPreviousKeepTheirBounds() {
        video = open(1);
        // Previous on lick 1 and next on lick 27 each answer with a bound toast. L27 is unlocked
        // first so that opening lick 27 is not refused as locked.
        video.previousVideo(video.findViewById(R.id.textLick));
        assertEquals(video.getString(R.string.firstlick), ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).edit().putBoolean("L27", true).commit();
        video = open(27);
        video.nextVideo(video.findViewById(R.id.textLick));
        assertEquals(video.getString(R.string.lastlick), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabViewGetsTheLickSpeedAndResolution() {
        video = open(5);
        // The speed is changed after the screen has opened, and the test expects the new value 1
        // to reach the tab view along with lick 5 and resolution 3.
        VideoPlayActivity.setSpeed(1);
        video.onOptionsItemSelected(new RoboMenuItem(R.id.menu_switchviewmenu));
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(LickNotesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "currentLick"));
        // The tab view receives the resolution in its videoMode field.
        assertEquals(3, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "videoMode"));
        assertEquals(1, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "speedIndex"));
        assertTrue(video.isFinishing());
    }
}
