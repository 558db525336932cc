/* The engine stand-in's side of VideoPlayerJava's native callbacks: recorded, nothing more. */
package sparkengine;

import org.calranor.geea.spark2.VideoPlayerJava;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Playback and queue events are only recorded; no engine handler sees them.
 */
@Implements(VideoPlayerJava.class)
public class ShadowVideoPlayerJava {
	@Implementation
	protected void onVideoFinish() {
		Engine.record("onVideoFinish");
	}

	@Implementation
	protected void onQueueFinish() {
		Engine.record("onQueueFinish");
	}

	@Implementation
	protected void onVideoStart() {
		Engine.record("onVideoStart");
	}

	@Implementation
	protected void onQueueStart() {
		Engine.record("onQueueStart");
	}

	@Implementation
	protected void onVideoPause() {
		Engine.record("onVideoPause");
	}

	@Implementation
	protected void onVideoResume() {
		Engine.record("onVideoResume");
	}
}
