/*
 * Checks MicrophoneJava's level readings, pause, resume and restart against an AudioRecord source
 * that fills every buffer with one chosen sample. The source counts its reads in sReads and sleeps
 * 2 ms each time, so levelOf can wait for fresh buffers. sSample is volatile because the recording
 * thread reads it while the test thread sets it.
 */
package org.calranor.geea.spark2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import com.calranor.smurfs.SparkActivity;
import com.calranor.smurfs.SparkTests;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneJavaTest {
	private static volatile short sSample;
	private static final AtomicInteger sReads = new AtomicInteger();

	/** The level read once the microphone has delivered a whole buffer of this sample. */
	private static float levelOf(int sample) throws InterruptedException {
		sSample = (short) sample;
		int reads = sReads.get();
		// Two more reads after the change guarantee that at least one buffer was read wholly after
		// sSample was set.
		SparkTests.idleUntil(() -> sReads.get() >= reads + 2);
		return MicrophoneJava.GetSoundDecibels();
	}

	@Test
	public void recordsTheLevelOfTheLatestSamples() throws Exception {
		// Clears callbacks that earlier tests registered on the singleton, so only this test's
		// objects receive lifecycle signals.
		ReflectionHelpers.<List<?>>getField(SignalManager.getInstance(), "mCallbacks").clear();
		Robolectric.buildActivity(SparkActivity.class).setup();
		shadowOf(SparkActivity.thiz.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
				sReads.incrementAndGet();
				Arrays.fill(samples, offset, offset + size, sSample);
				try {
					// Slows the recording thread so the test can count reads and see them stop.
					Thread.sleep(2);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		assertTrue(MicrophoneJava.HasMicrophone());
		MicrophoneJava.StartRecordingAudio(100);
		// The expected values equal 20 * log10 of the sample's magnitude: 16384 gives 84.29, 100
		// gives 40 and 1000 gives 60.
		assertEquals(84.29, levelOf(-16384), 0.01);
		assertEquals(40.0, levelOf(100), 0.01);

		MicrophoneJava.onPause();
		// While paused, no read may happen within 20 ms.
		int reads = sReads.get();
		Thread.sleep(20);
		assertEquals(reads, sReads.get());
		MicrophoneJava.onResume();
		assertEquals(60.0, levelOf(1000), 0.01);

		MicrophoneJava.StopRecordingAudio();
		// Stopping zeroes the level, and a restarted recording of silence (sample 0) also reads 0.
		assertEquals(0.0, MicrophoneJava.GetSoundDecibels(), 0);
		MicrophoneJava.StartRecordingAudio(100);
		assertEquals(0.0, levelOf(0), 0);
		MicrophoneJava.onDestroy();
	}
}
