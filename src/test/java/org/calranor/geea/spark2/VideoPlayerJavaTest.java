/*
 * Drives VideoPlayerJava through a two-entry queue on Robolectric's ShadowMediaPlayer and checks
 * its state names, positions and engine callbacks. The queue holds a local temp file registered as
 * 1000 ms long and a remote URL registered as 2000 ms. run advances the main looper's clock, which
 * also moves the shadow player's playback, so preparation completes on run(0) and a video ends
 * once its duration has passed. The tests call update after preparation to reach StatePlaying, and
 * start bundles play, run(0) and update. The player is destroyed after each test.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.calranor.smurfs.SparkActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import sparkengine.Engine;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerJavaTest {
	private static final String SECOND = "http://video.example/second.mp4";
	private String mFirst;
	private VideoPlayerJava mPlayer;

	@Before
	public void setUp() throws Exception {
		// Clears callbacks earlier tests left on the singleton so only this test's player reacts
		// to onPause.
		ReflectionHelpers.<List<?>>getField(SignalManager.getInstance(), "mCallbacks").clear();
		Robolectric.buildActivity(SparkActivity.class).setup();
		mFirst = File.createTempFile("first", ".mp4").getPath();
		// MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mFirst), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SparkActivity.thiz, Uri.parse(SECOND)),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		Engine.reset();
		// A call in a state MediaPlayer refuses fails the test.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
		mPlayer = new VideoPlayerJava();
		mPlayer.addVideoToQueue(mFirst, false);
		mPlayer.addVideoToQueue(SECOND, false);
	}

	@After
	public void tearDown() {
		mPlayer.destroyVideoPlayer();
	}

	private static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private SurfaceView view() {
		// Reads the private mSurface listener to reach the SurfaceView the player shows.
		return ReflectionHelpers.<VideoPlayerJava.SurfaceListener>getField(mPlayer, "mSurface").getView();
	}

	private void start() {
		mPlayer.play();
		run(0);
		mPlayer.update();
	}

	private static List<String> calls() {
		List<String> names = new ArrayList<>();
		for (Engine.Call call : Engine.calls())
			names.add(call.name);
		return names;
	}

	@Test
	public void playsPausesSeeksSkipsAndFinishesTheQueue() {
		mPlayer.play();
		assertEquals("StateBuffering", mPlayer.getPlayerState());
		run(0);
		mPlayer.update();
		assertEquals("StatePlaying", mPlayer.getPlayerState());
		assertEquals(1000, mPlayer.getVideoDuration());
		run(300);
		mPlayer.pause();
		assertEquals("StatePaused", mPlayer.getPlayerState());
		// 300 ms of clock while playing gives a position of 300.
		assertEquals(300, mPlayer.getCurrentTime());
		mPlayer.play();
		mPlayer.setCurrentTime(800);
		run(0);
		assertEquals(800, mPlayer.getCurrentTime());
		// Skipping before the first video ends still reports onVideoFinish for it, then
		// onVideoStart for the second.
		mPlayer.playNextVideo();
		run(0);
		mPlayer.update();
		assertEquals(2000, mPlayer.getVideoDuration());
		// The last entry plays to its end and stops, with no wrap back to the first.
		run(2000);
		assertEquals("StateStopped", mPlayer.getPlayerState());
		assertEquals(List.of("onVideoStart", "onVideoPause", "onVideoResume", "onVideoFinish", "onVideoStart",
				"onVideoFinish"), calls());
		assertEquals(List.of(mFirst, SECOND), List.of(mPlayer.getVideoNames()));
	}

	@Test
	public void aPauseWhilePreparingHoldsTheStart() {
		mPlayer.play();
		// Pausing before preparation completes keeps the video from starting, so the only callback
		// is onVideoPause.
		mPlayer.pause();
		run(0);
		mPlayer.update();
		assertEquals("StatePaused", mPlayer.getPlayerState());
		assertEquals(List.of("onVideoPause"), calls());
	}

	@Test
	public void anInterruptedVideoReportsNoFinishAndPlayResumesIt() {
		mPlayer.play();
		run(0);
		mPlayer.update();
		// The app's pause marks the playing video failed. The clock then running past its length
		// reports no finish, and play resumes it with onVideoResume.
		SignalManager.getInstance().onPause();
		assertEquals("StateFailed", mPlayer.getPlayerState());
		run(1000);
		mPlayer.play();
		assertEquals("StatePlaying", mPlayer.getPlayerState());
		assertEquals(List.of("onVideoStart", "onVideoResume"), calls());
	}

	@Test
	public void onlyTheLastEntryRemovesTheViewWhenItEnds() {
		mPlayer.play();
		run(0);
		SurfaceView view = view();
		((SurfaceHolder.Callback) view).surfaceCreated(view.getHolder());
		mPlayer.update();
		run(1000);
		assertEquals("StateStopped", mPlayer.getPlayerState());
		// A finished entry that isn't the last leaves the view attached. After the last one ends,
		// the view is removed.
		assertNotNull(view.getParent());
		mPlayer.playNextVideo();
		run(0);
		mPlayer.update();
		run(2000);
		assertNull(view.getParent());
		assertEquals(List.of("onVideoStart", "onVideoFinish", "onVideoStart", "onVideoFinish"), calls());
		mPlayer.playNextVideo();
		run(0);
		// Playing again after the end attaches the player's view anew.
		assertNotNull(view().getParent());
	}

	@Test
	public void nextVideoWrapsToTheStartOfTheQueue() {
		mPlayer.play();
		run(0);
		// Two skips from the first of two entries wrap back to it, so the data source is the temp
		// file again.
		mPlayer.playNextVideo();
		run(0);
		mPlayer.playNextVideo();
		run(0);
		assertEquals(DataSource.toDataSource(mFirst), shadowOf(mPlayer.getInternalPlayer()).getDataSource());
	}

	@Test
	public void pauseWhenPreparedAndPlayTwiceOrAfterTheEnd() {
		mPlayer.play();
		run(0);
		// Paused after preparation completes but before any update.
		mPlayer.pause();
		assertEquals("StatePaused", mPlayer.getPlayerState());
		mPlayer.play();
		run(1000);
		assertEquals("StateStopped", mPlayer.getPlayerState());
		// Play after the queue has ended starts over, and start then brings it to playing.
		mPlayer.play();
		run(0);
		start();
		assertTrue(mPlayer.getInternalPlayer().isPlaying());
	}

	@Test
	public void playStartsAfreshAfterAnEarlyInterruptAClearOrARelease() {
		// An app pause before anything plays must not stop the first play from working.
		SignalManager.getInstance().onPause();
		start();
		// Playing an empty queue and then adding an entry still lets start play it.
		mPlayer.clearVideoQueue();
		mPlayer.play();
		mPlayer.addVideoToQueue(SECOND, false);
		start();
		assertTrue(mPlayer.getInternalPlayer().isPlaying());
		// After release, a pause followed by start must also play.
		mPlayer.release();
		mPlayer.pause();
		start();
		assertTrue(mPlayer.getInternalPlayer().isPlaying());
	}

	@Test
	public void aVideoThatCannotBeOpenedReportsFailure() {
		// As on a device, a call in a wrong state throws IllegalStateException.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		mPlayer.clearVideoQueue();
		mPlayer.addVideoToQueue("missing.mp4", false);
		mPlayer.play();
		// A file that doesn't exist sets StateFailed at once.
		assertEquals("StateFailed", mPlayer.getPlayerState());
		mPlayer.addVideoToQueue(SECOND, false);
		mPlayer.playNextVideo();
		// An unreachable address fails while preparing.
		shadowOf(mPlayer.getInternalPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		assertEquals("StateFailed", mPlayer.getPlayerState());
	}
}
