package org.calranor.geea.spark2;

import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each lifecycle event of SparkActivity on to every registered ISignal. The list is copied
 * on write, so a callback may register or unregister while an event is handed on, and the engine's
 * thread may register at any time.
 */
public class SignalManager {
	private static final SignalManager sInstance = new SignalManager();

	private final CopyOnWriteArrayList<ISignal> mCallbacks = new CopyOnWriteArrayList<ISignal>();

	public static SignalManager getInstance() {
		return sInstance;
	}

	public void registerCallback(ISignal callback) {
		mCallbacks.addIfAbsent(callback);
	}

	public void unregisterCallback(ISignal callback) {
		mCallbacks.remove(callback);
	}

	public void onCreate(Bundle savedInstanceState) {
		for (ISignal callback : mCallbacks)
			callback.onCreate(savedInstanceState);
	}

	public void onRestart() {
		for (ISignal callback : mCallbacks)
			callback.onRestart();
	}

	public void onStart() {
		for (ISignal callback : mCallbacks)
			callback.onStart();
	}

	public void onResume() {
		for (ISignal callback : mCallbacks)
			callback.onResume();
	}

	public void onPause() {
		for (ISignal callback : mCallbacks)
			callback.onPause();
	}

	public void onStop() {
		for (ISignal callback : mCallbacks)
			callback.onStop();
	}

	public void onDestroy() {
		for (ISignal callback : mCallbacks)
			callback.onDestroy();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		for (ISignal callback : mCallbacks)
			callback.onWindowFocusChanged(hasFocus);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ISignal callback : mCallbacks)
			callback.onActivityResult(requestCode, resultCode, data);
	}
}
