/*
 * The start command (see the README): starts SparkActivity under Robolectric as Android does
 * (create, start, resume, then pause, stop, destroy) and prints the activity's state at each step
 * and the engine calls it received. It plays the engine's part where the game's C++ would: it
 * reports the crash handler ready while onCreate waits for it, then asks a few platform queries.
 */
package sparkengine;

import android.app.Activity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import com.calranor.smurfs.SparkActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {
	private static void step(String what, Activity activity) {
		System.out.println("activity " + what + ": "
				+ ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
	}

	@Test
	public void run() throws Exception {
		Thread engine = new Thread(() -> {
			while (SparkActivity.thiz == null)
				Thread.onSpinWait();
			SparkActivity.thiz.crashHandlerInitialized();
		});
		engine.start();
		ActivityController<SparkActivity> controller = Robolectric.buildActivity(SparkActivity.class);
		SparkActivity activity = controller.create().get();
		engine.join();
		step("created", activity);
		controller.start();
		step("started", activity);
		controller.resume().visible().windowFocusChanged(true);
		step("resumed", activity);

		System.out.println("game mode (getAndroidVersion): " + activity.getAndroidVersion());
		int[] size = activity.GetDeviceScreenSize();
		System.out.println("screen: " + size[0] + "x" + size[1] + ", rotation " + activity.getWindowRotation());
		System.out.println("GLES version: 0x" + Integer.toHexString(activity.getGlEsVersion()));
		System.out.println("data folder: " + activity.GetDataFolder());
		System.out.println("platform args: " + activity.GetPlatformArgsList().keySet());

		controller.pause();
		step("paused", activity);
		controller.stop();
		step("stopped", activity);
		controller.destroy();
		step("destroyed", activity);
		System.out.println("engine calls received: " + Engine.calls());
	}
}
