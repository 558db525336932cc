/*
 * Plays a queue of videos through an Android MediaPlayer, shows the picture in a SurfaceView
 * inside a shared full-screen FrameLayout over the activity content, and reports start, pause,
 * resume and finish to native code. Callers add entries with addVideoToQueue and then call play(),
 * which creates the player if needed and prepares the current entry on the UI thread. onPrepared
 * moves mState to PREPARED, and a later update() call then starts playback or applies a pause that
 * was asked for during preparation. The integer mState is shared by the player callbacks, the
 * lifecycle hook and the public methods, and getPlayerState maps it to the state strings.
 */
package org.calranor.geea.spark2;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calranor.smurfs.SparkActivity;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Registers with SignalManager so activity lifecycle calls reach it; of those, only onPause
 * changes anything.
 */
public class VideoPlayerJava implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, ISignal {
	/**
	 * Shared by every instance and created once by InitLayout; it is not set back to null anywhere
	 * in this class, and each first preparation adds its view to it.
	 */
	private static FrameLayout MediaLayout = null;
	private long NativeHandle = 0;
	private SurfaceTexture mSurfaceTexture = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * View that shows the video; null until the first onPrepared, and set back to null when
	 * release() or completion of the last queued entry removes it.
	 */
	private SurfaceListener mSurface = null;
	/**
	 * Entries in the order they were added; mCurInfo points at one of them, and playNextVideo
	 * moves it by index, wrapping to the first.
	 */
	private LinkedList<FileInfo> mInfoList = new LinkedList<>();
	private FileInfo mCurInfo = null;
	private VideoFrame mVideoClip = null;
	/**
	 * Holds one of the INVALID..SYSTEM_INTERRUPT constants declared below.
	 */
	private int mState = INVALID;
	private float mVolume = 1.0f;
	private boolean mIsLooping = false;
	/**
	 * Set by pause() before preparation ends so update() pauses instead of starting; play() clears
	 * it.
	 */
	private boolean mIsPausedWhilePreparing = false;
	/**
	 * False from a seekTo until onSeekComplete, so setCurrentTime drops seeks made while one is
	 * still running.
	 */
	private boolean mCanSeek = true;
	/**
	 * Position saved by pause(), returned by getCurrentTime while the state is PAUSED.
	 */
	private int mPausedTime = 0;

	/**
	 * One queue entry: a path (URL, file or asset name) or a descriptor range; playVideo chooses
	 * which one to use.
	 */
	private static class FileInfo {
		public FileDescriptor fd = null;
		public long offset = 0;
		public long length = 0;
		public String path = "";

		public FileInfo(final FileDescriptor _fd, final long _offset, final long _length, final String _path) {
			fd = _fd;
			offset = _offset;
			length = _length;
			path = _path;
		}
	}

	/**
	 * Rectangle in pixels where the video view is placed: x and y give the position, width and
	 * height the size.
	 */
	public static class VideoFrame {
		public int x;
		public int y;
		public int width;
		public int height;

		public VideoFrame(int _x, int _y, int _width, int _height) {
			x = _x;
			y = _y;
			width = _width;
			height = _height;
		}

		public int[] toArray() {
			return new int[]{x, y, width, height};
		}
	}

	public interface SurfaceListener {
		int getPixelColor(int x, int y);

		ByteBuffer getPixelBuffer();

		boolean isSurfaceCreated();

		SurfaceView getView();

		void setSurfaceClip(final VideoFrame videoClip);
	}

	/**
	 * Hands its surface to the media player once it exists: a Surface built on the given texture
	 * if one was passed, otherwise the holder's own surface.
	 */
	private static class SurfaceViewListener extends SurfaceView implements SurfaceListener, SurfaceHolder.Callback {
		private MediaPlayer mMediaPlayer = null;
		private boolean mIsSurfaceCreated = false;

		SurfaceTexture mTexture = null;
		Surface mSurface = null;

		public SurfaceViewListener(Context context, MediaPlayer mp, SurfaceTexture texture) {
			super(context);
			// Registers for create and destroy callbacks, which drive isSurfaceCreated.
			getHolder().addCallback(this);
			getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			getHolder().setFormat(PixelFormat.RGB_888);
			mMediaPlayer = mp;
			mTexture = texture;
			setKeepScreenOn(true);
			setBackgroundColor(Color.TRANSPARENT);
		}

		@Override
		public boolean isSurfaceCreated() {
			return mIsSurfaceCreated;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The texture-backed Surface is made once and reused if the holder's surface is
			// created again.
			if (mTexture != null) {
				if (mSurface == null)
					mSurface = new Surface(mTexture);
				mMediaPlayer.setSurface(mSurface);
			} else {
				mMediaPlayer.setSurface(holder.getSurface());
			}
			mIsSurfaceCreated = true;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mIsSurfaceCreated = false;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		/**
		 * Moves and resizes the surface to match the given clip.
		 */
		@Override
		public void setSurfaceClip(final VideoFrame clip) {
			setX(clip.x);
			setY(clip.y);
			// getLayoutParams is non-null only once the view has a parent; setVideoFrame calls
			// this only after the surface exists.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = clip.width;
			params.height = clip.height;
			setLayoutParams(params);
			requestLayout();
		}

		@Override
		public SurfaceView getView() {
			return this;
		}

		/**
		 * This view gives no pixel access: the colour is always 0 and getPixelBuffer returns null.
		 */
		@Override
		public int getPixelColor(int x, int y) {
			return 0;
		}

		@Override
		public ByteBuffer getPixelBuffer() {
			return null;
		}
	}

	/**
	 * Starts with a clip covering the whole screen, with screenSize[0] as width; a 1080 by 1920
	 * result gives VideoFrame(0, 0, 1080, 1920).
	 */
	public VideoPlayerJava() {
		SignalManager.getInstance().registerCallback(this);

		int[] screenSize = SparkActivity.thiz.GetDeviceScreenSize();
		mVideoClip = new VideoFrame(0, 0, screenSize[0], screenSize[1]);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
		// Marks an interruption of a video past preparation so onCompletion does not report a
		// finish, and play() resumes instead of re-preparing.
		if (mState != INVALID && mState != PREPARING)
			mState = SYSTEM_INTERRUPT;
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Only stops lifecycle signals; the player itself is freed by release() or
	 * releaseMediaPlayer().
	 */
	public void destroyVideoPlayer() {
		SignalManager.getInstance().unregisterCallback(this);
	}

	/**
	 * Values of mState: PREPARED is set by onPrepared and left by update(), and SYSTEM_INTERRUPT
	 * is set by onPause.
	 */
	private static final int INVALID = 0;
	private static final int PREPARING = 1;
	private static final int PREPARED = 2;
	private static final int PLAYING = 3;
	private static final int PAUSED = 4;
	private static final int FINISHED = 5;
	private static final int SYSTEM_INTERRUPT = 6;

	/**
	 * Strings returned by getPlayerState.
	 */
	private static final String VIDEO_PLAYER_STATE_UNKNOWN = "StateUnknown";
	private static final String VIDEO_PLAYER_STATE_BUFFERING = "StateBuffering";
	private static final String VIDEO_PLAYER_STATE_PLAYING = "StatePlaying";
	private static final String VIDEO_PLAYER_STATE_PAUSED = "StatePaused";
	private static final String VIDEO_PLAYER_STATE_STOPPED = "StateStopped";
	private static final String VIDEO_PLAYER_STATE_FAILED = "StateFailed";

	/**
	 * Creates the transparent full-screen layout once and adds it over the activity content; it
	 * builds views, so it has to run on the UI thread.
	 */
	private static void InitLayout() {
		if (MediaLayout == null) {
			MediaLayout = new FrameLayout(SparkActivity.thiz);
			MediaLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			MediaLayout.setBackgroundColor(Color.TRANSPARENT);
			SparkActivity.thiz.addContentView(MediaLayout, MediaLayout.getLayoutParams());
		}
	}

	/**
	 * The layout is posted to the UI thread while the player is built on the calling thread, so
	 * the layout may not exist yet when this returns; onPrepared checks MediaLayout for null.
	 */
	private void initMediaPlayer() {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			public void run() {
				VideoPlayerJava.InitLayout();
			}
		});

		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// A partial wake lock keeps the CPU running during playback, and the four listeners
			// send all player events to this object.
			mMediaPlayer.setWakeMode(SparkActivity.thiz.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
		}
	}

	/**
	 * Returning false makes MediaPlayer call onCompletion after the error as well.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("Spark2", "Error occurred while playing video. what(" + what + ")  extra(" + extra + ")");
		// A video that fails to prepare reports failed.
		if (mState == PREPARING)
			mState = INVALID;
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mCanSeek = true;
	}

	/**
	 * Applies the stored volume and looping to the newly prepared source.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		setVolume(mVolume);
		setLoopVideo(mIsLooping);

		// The view is built on the first preparation and kept for later videos until release() or
		// the end of the queue.
		if (mSurface == null) {
			mSurface = new SurfaceViewListener(SparkActivity.thiz.getApplicationContext(), mp, mSurfaceTexture);
			if (MediaLayout != null)
				MediaLayout.addView(mSurface.getView());
		}

		mState = PREPARED;
	}

	/**
	 * Runs when playback ends, and also after an error because onError returns false.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (MediaLayout != null && mSurface != null) {
			if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
				// Finish is reported only when not looping and not interrupted. The view is
				// removed only when the current entry is the last in the queue, and the next
				// preparation builds a new one.
				if (!mIsLooping && mState != SYSTEM_INTERRUPT) {
					mState = VideoPlayerJava.FINISHED;
					onVideoFinish();
					// With three entries and the current one at index 2, 2 >= 2 removes the view;
					// at index 0 it stays. indexOf gives -1 for an entry no longer queued, which
					// passes only when the queue is empty.
					if (mInfoList.indexOf(mCurInfo) >= mInfoList.size() - 1 && mSurface != null
							&& mSurface.isSurfaceCreated()) {
						MediaLayout.removeView(mSurface.getView());
						mSurface = null;
					}
				}
			} else {
				// The player still reports playing and looping is off, so the video is paused
				// instead of finished.
				if (!mIsLooping)
					pause();
			}
		}
	}

	public MediaPlayer getInternalPlayer() {
		return mMediaPlayer;
	}

	public VideoFrame getVideoClip() {
		return mVideoClip;
	}

	/**
	 * It is the only place that starts a prepared video, so it has to be called after play() until
	 * the state leaves PREPARED; the current clip is applied to the view first.
	 */
	public void update() {
		if (mState == PREPARED) {
			if (mSurface != null && mMediaPlayer != null)
				setVideoFrame();
			if (!mIsPausedWhilePreparing) {
				onVideoStart();
				mMediaPlayer.start();
				mState = PLAYING;
			} else {
				mIsPausedWhilePreparing = false;
				pause();
			}
		}
	}

	/**
	 * Both steps run later on the UI thread, so mMediaPlayer is still non-null right after this
	 * returns.
	 */
	public void release() {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			public void run() {
				if (MediaLayout != null && mSurface != null)
					MediaLayout.removeView(mSurface.getView());
				mSurface = null;
				releaseMediaPlayer();
			}
		});
	}

	/**
	 * With no player, mState is left unchanged.
	 */
	public void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mState = INVALID;
		}
	}

	/**
	 * On the UI thread it resets the player, picks a data source from the entry, then starts
	 * asynchronous preparation, which ends in onPrepared or onError.
	 */
	private void playVideo(final FileInfo fi) {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			public void run() {
				if (mMediaPlayer != null) {
					// reset() lets a data source be set in any state.
					mMediaPlayer.reset();
					// Any path containing "http" anywhere is opened as a URI.
					if (fi.path.contains("http") || fi.path.contains("https")) {
						try {
							mMediaPlayer.setDataSource(SparkActivity.thiz.getApplicationContext(), Uri.parse(fi.path)); // url video
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						File videoFile = new File(fi.path);

						// getAndroidVersion() equal to FS_OBB or FS_SD_OBB, or an existing file, uses
						// the plain path. FS_APK opens the path as an APK asset. Any other value uses
						// the stored descriptor.
						if (SparkActivity.thiz.getAndroidVersion() == SparkActivity.FS_OBB
								|| SparkActivity.thiz.getAndroidVersion() == SparkActivity.FS_SD_OBB || videoFile.exists())
							try {
								mMediaPlayer.setDataSource(fi.path);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						else if (SparkActivity.thiz.getAndroidVersion() == SparkActivity.FS_APK) {
							// read the video from the APK assets
							try {
								// Assets are addressed by offset and length inside the APK's file
								// descriptor.
								AssetFileDescriptor afd = SparkActivity.thiz.getAssets().openFd(fi.path);
								mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
								afd.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							try {
								// Uses the range given to addVideoToQueue; entries added by path
								// alone carry null, 0 and 0 here.
								mMediaPlayer.setDataSource(fi.fd, fi.offset, fi.length);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// A failed setDataSource is only printed. prepareAsync then throws
					// IllegalStateException, which is logged, and mState goes back to INVALID.
					try {
						mState = PREPARING;
						mMediaPlayer.prepareAsync();
					} catch (IllegalStateException e) {
						Log.e("Spark2", "MediaPlayer Exception", e);
						mState = INVALID;
					}
				} else
					Log.d("Spark2", "Error: The video file will not play because the MediaPlayer is NULL");
			}
		});
	}

	/**
	 * Gives 0 until preparation has finished.
	 */
	public int getVideoDuration() {
		if (!(mMediaPlayer == null || mState == INVALID || mState == PREPARING))
			return mMediaPlayer.getDuration();
		return 0;
	}

	/**
	 * While paused it returns the saved position; otherwise a player that is not playing, such as
	 * one prepared but not started, reads 0.
	 */
	public int getCurrentTime() {
		if (mState == PAUSED)
			return mPausedTime;
		if (mMediaPlayer == null || !mMediaPlayer.isPlaying())
			return 0;
		return mMediaPlayer.getCurrentPosition();
	}

	/**
	 * Time is in milliseconds, as MediaPlayer.seekTo takes it; calls made before onSeekComplete
	 * are dropped, not queued.
	 */
	public void setCurrentTime(int time) {
		if (mCanSeek) {
			if (mMediaPlayer == null)
				return;
			mCanSeek = false;
			mMediaPlayer.seekTo(time);
		}
	}

	/**
	 * The value is kept so onPrepared applies it to later sources; with no player it is only
	 * stored.
	 */
	public void setVolume(float volume) {
		mVolume = volume;
		if (mMediaPlayer == null)
			return;
		mMediaPlayer.setVolume(mVolume, mVolume);
	}

	public float getVolume() {
		return mVolume;
	}

	/**
	 * Stored like the volume and applied again by each onPrepared.
	 */
	public void setLoopVideo(boolean loop) {
		mIsLooping = loop;
		if (mMediaPlayer == null)
			return;
		mMediaPlayer.setLooping(mIsLooping);
	}

	/**
	 * Reads the player, not mIsLooping, so it is false while no player exists, even after
	 * setLoopVideo(true).
	 */
	public boolean getLoopVideo() {
		return mMediaPlayer != null ? mMediaPlayer.isLooping() : false;
	}

	/**
	 * A path-only entry: null descriptor, offset and length 0.
	 */
	public void addVideoToQueue(final String filePath, final boolean pushOnSDCard) {
		addVideoToQueue(null, 0, 0, filePath, pushOnSDCard);
	}

	/**
	 * FileInfo has no equals, so indexOf matches entries by identity and duplicate paths stay
	 * separate entries. The first entry added becomes current, and pushOnSDCard schedules a copy
	 * into the cache folder.
	 */
	public void addVideoToQueue(final FileDescriptor fd, final long offset, final long length, final String filePath,
								final boolean pushOnSDCard) {
		FileInfo fileInfo = new FileInfo(fd, offset, length, filePath);
		mInfoList.add(fileInfo);
		if (pushOnSDCard) {
			onVideoAdded(fileInfo);
		}
		if (mCurInfo == null)
			mCurInfo = mInfoList.get(0);
	}

	/**
	 * The copy runs later on the UI thread and then replaces fi.path, so the entry's path changes
	 * only after that runnable has run.
	 */
	public void onVideoAdded(final FileInfo fi) {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			public void run() {
				// copy the video to the cache folder
				if (SparkActivity.thiz.getAndroidVersion() == SparkActivity.FS_OBB
						|| SparkActivity.thiz.getAndroidVersion() == SparkActivity.FS_SD_OBB) {
					String fileName = null;
					// The last '/'-separated token is the file name: "a/b/clip.mp4" gives
					// "clip.mp4", and a path with no '/' is its own name.
					StringTokenizer st = new StringTokenizer(fi.path, "/");
					while (st.hasMoreTokens()) {
						fileName = st.nextToken();
					}
					fi.path = SparkActivity.thiz.CopyFileToCacheFolder(fi.path, fileName);
				}
			}
		});
	}

	/**
	 * Resets the player to idle and mState to INVALID.
	 */
	public void clearVideoQueue() {
		if (mMediaPlayer != null)
			mMediaPlayer.reset();
		mInfoList.clear();
		mCurInfo = null;
		mState = INVALID;
	}

	public void pause() {
		// Before preparation this only flags the pause. Otherwise a player must exist, and only a
		// started one is paused.
		if (mState == PREPARING || mState == INVALID) {
			mIsPausedWhilePreparing = true;
		} else {
			// Read before mState becomes PAUSED, so getCurrentTime still gives the live position.
			mPausedTime = getCurrentTime();
			if (mMediaPlayer.isPlaying())
				mMediaPlayer.pause();
			onVideoPause();
			mState = PAUSED;
		}
	}

	/**
	 * PAUSED or SYSTEM_INTERRUPT starts the current source again. Otherwise, unless already
	 * playing, mCurInfo is prepared again, and nothing happens while the queue is empty.
	 */
	public void play() {
		if (mMediaPlayer == null)
			initMediaPlayer();

		if (mState == PAUSED || mState == SYSTEM_INTERRUPT) {
			resume();
		} else {
			if (mState != PLAYING && mCurInfo != null)
				playVideo(mCurInfo);
		}
		// Clearing here cancels an earlier pause() made during preparation.
		mIsPausedWhilePreparing = false;
	}

	/**
	 * A start() in a state the player rejects is logged, and mState is left as it was.
	 */
	public void resume() {
		try {
			onVideoResume();
			mMediaPlayer.start();
			mState = PLAYING;
		} catch (IllegalStateException e) {
			Log.e("Spark2", "MediaPlayer Exception", e);
		}
	}

	public void playNextVideo() {
		// Set first so the play() below prepares the next entry instead of resuming.
		mState = INVALID;
		if (mMediaPlayer == null)
			initMediaPlayer();
		// Finish is reported only for a video cut off while it is playing.
		if (mMediaPlayer.isPlaying())
			onVideoFinish();
		mMediaPlayer.reset();
		if (mInfoList.size() == 0) {
			Log.w("Spark2", ": MediaPlayer - your video list is empty");
			return;
		}
		int indexOfCur = mInfoList.indexOf(mCurInfo);
		// With three entries, index 2 wraps to 0 and index 0 moves to 1; a current entry no longer
		// queued (-1) goes to index 0.
		indexOfCur = indexOfCur + 1 >= mInfoList.size() ? 0 : indexOfCur + 1;
		mCurInfo = mInfoList.get(indexOfCur);
		play();
	}

	/**
	 * PREPARED already reads as playing because update() starts it; INVALID and SYSTEM_INTERRUPT
	 * read as failed.
	 */
	public String getPlayerState() {
		if (mState == PREPARING)
			return VIDEO_PLAYER_STATE_BUFFERING;
		if (mState == PLAYING || mState == PREPARED)
			return VIDEO_PLAYER_STATE_PLAYING;
		if (mState == PAUSED)
			return VIDEO_PLAYER_STATE_PAUSED;
		if (mState == FINISHED)
			return VIDEO_PLAYER_STATE_STOPPED;
		return VIDEO_PLAYER_STATE_FAILED;
	}

	/**
	 * Paths in queue order, including any path rewritten by the cache copy.
	 */
	public String[] getVideoNames() {
		int size = mInfoList.size();
		if (size == 0)
			return new String[0];
		String[] videoNames = new String[size];

		int i = 0;
		for (Iterator<FileInfo> iter = mInfoList.iterator(); iter.hasNext(); ++i) {
			videoNames[i] = iter.next().path;
		}

		return videoNames;
	}

	/**
	 * Coordinates are cut to int; with no view the result is 0.
	 */
	public int getPixelColorFromVideo(final float x, final float y) {
		return mSurface == null ? 0 : mSurface.getPixelColor((int) x, (int) y);
	}

	public ByteBuffer getPixelBuffer() {
		ByteBuffer pixelBuffer = null;
		if (mSurface != null)
			pixelBuffer = mSurface.getPixelBuffer();
		else
			Log.w("Spark2", ": VideoPlayer - using a null pixel buffer");
		return pixelBuffer;
	}

	/**
	 * Returns {x, y, width, height}.
	 */
	public int[] getVideoFrame() {
		return mVideoClip.toArray();
	}

	/**
	 * Stored even without a view, so update() applies it when the video starts.
	 */
	public void setVideoFrame(int _x, int _y, int _width, int _height) {
		mVideoClip.x = _x;
		mVideoClip.y = _y;
		mVideoClip.width = _width;
		mVideoClip.height = _height;
		setVideoFrame();
	}

	/**
	 * Applies the clip only if the surface exists when the runnable runs; otherwise the clip waits
	 * for update().
	 */
	public void setVideoFrame() {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			public void run() {
				if (mSurface != null && mSurface.isSurfaceCreated())
					mSurface.setSurfaceClip(mVideoClip);
			}
		});
	}

	/*
	 * Implemented in native code
	 */
	public native void onVideoFinish();

	public native void onQueueFinish();

	public native void onVideoStart();

	public native void onQueueStart();

	public native void onVideoPause();

	public native void onVideoResume();
}
