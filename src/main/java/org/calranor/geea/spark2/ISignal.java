package org.calranor.geea.spark2;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity lifecycle events that SignalManager hands on to the engine's Java bridges.
 */
public interface ISignal {
	public void onCreate(Bundle savedInstanceState);

	public void onRestart();

	public void onStart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	public void onWindowFocusChanged(boolean hasFocus);

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
