package org.calranor.geea.spark2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records from the microphone with AudioRecord on its own thread and keeps the level of the latest
 * samples read, in decibels: 20 * log10 of their RMS on the 16-bit scale, so 0 for silence (and
 * when not recording) and about 90.3 for a full-scale signal. Suspend and Resume stop and restart
 * reading; stopRecording and Destroy release the recorder.
 */
public class AudioMeter {
	private static final int SAMPLE_RATE = 8000;
	/** Samples per read: 50 ms at SAMPLE_RATE. */
	private static final int READ_SIZE = SAMPLE_RATE / 20;

	private static AudioMeter sInstance = null;

	private AudioRecord mRecorder = null;
	private Thread mThread = null;
	private volatile boolean mReading = false;
	private volatile float mAmplitude = 0.0f;

	public static synchronized AudioMeter getInstance() {
		if (sInstance == null)
			sInstance = new AudioMeter();
		return sInstance;
	}

	public synchronized void startRecording() {
		if (mRecorder == null) {
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), READ_SIZE * 2 * 4);
			try {
				mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			} catch (RuntimeException e) {
				Log.e("Spark2", "AudioMeter: can't open the microphone", e);
				return;
			}
			if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e("Spark2", "AudioMeter: the microphone is not available");
				mRecorder.release();
				mRecorder = null;
				return;
			}
		}
		startReading();
	}

	public synchronized void stopRecording() {
		stopReading();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		mAmplitude = 0.0f;
	}

	public synchronized void Suspend() {
		stopReading();
	}

	public synchronized void Resume() {
		startReading();
	}

	public synchronized void Destroy() {
		stopRecording();
		sInstance = null;
	}

	public float getAmplitude() {
		return mAmplitude;
	}

	private void startReading() {
		if (mRecorder == null || mThread != null)
			return;
		try {
			mRecorder.startRecording();
		} catch (IllegalStateException e) {
			Log.e("Spark2", "AudioMeter: can't start recording", e);
			return;
		}
		mReading = true;
		final AudioRecord recorder = mRecorder;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] samples = new short[READ_SIZE];
				while (mReading) {
					int count = recorder.read(samples, 0, samples.length);
					if (count < 0)
						break;
					if (count == 0)
						continue;
					double sum = 0;
					for (int i = 0; i < count; i++)
						sum += (double) samples[i] * samples[i];
					double rms = Math.sqrt(sum / count);
					mAmplitude = rms < 1.0 ? 0.0f : (float) (20.0 * Math.log10(rms));
				}
			}
		}, "AudioMeter");
		mThread.start();
	}

	private void stopReading() {
		if (mThread == null)
			return;
		mReading = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		mThread = null;
		mRecorder.stop();
	}
}
