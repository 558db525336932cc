package org.calranor.geea.spark2;

import android.content.pm.PackageManager;

import com.calranor.smurfs.SparkActivity;

/**
 * Holds at most one AudioMeter; null means not recording, and every method checks it first.
 */
public class MicrophoneJava
{
	// Microphone - AudioMeter
	private static AudioMeter mAudioMeter = null;

	/**
	 * Check hardware
	 * 
	 * @return true if a Microphone was detected, false otherwise
	 */
	public static boolean HasMicrophone()
	{
		return SparkActivity.thiz.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_MICROPHONE);
	}

	// Application synchronization

	public static void onPause()
	{
		if (mAudioMeter != null)
		{
			mAudioMeter.Suspend();
		}
	}

	public static void onResume()
	{
		if (mAudioMeter != null)
		{
			mAudioMeter.Resume();
		}
	}

	public static void onDestroy()
	{
		if (mAudioMeter != null)
		{
			// Clean resources
			mAudioMeter.Destroy();
			mAudioMeter = null;
		}
	}

	// Start Recording

	public static void StartRecordingAudio(int updateTime)
	{
		// Repeated starts are ignored while recording; updateTime is not used here.
		if (mAudioMeter == null)
		{
			// Start recording audio data
			mAudioMeter = AudioMeter.getInstance();
			mAudioMeter.startRecording();
		}
	}

	// Audio Metering

	public static void StopRecordingAudio()
	{
		if (mAudioMeter != null)
		{
			// Stop recording audio data
			mAudioMeter.stopRecording();
			// Cleared so a later start fetches the meter again and restarts recording.
			mAudioMeter = null;
		}
	}

	/**
	 * Get the sound level from the microphone
	 * 
	 * @return The amplitude reported by the AudioMeter, 0.0f when not recording
	 */
	public static float GetSoundDecibels()
	{
		return (mAudioMeter != null ? mAudioMeter.getAmplitude() : 0.0f);
	}

}
