/* The engine stand-in's side of MSDKJava's native calls (MSDKJava is package-private): recorded, nothing more. */
package sparkengine;

import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lifecycle calls and results are only recorded; no engine starts or stops.
 */
@Implements(className = "org.calranor.geea.spark2.MSDKJava")
public class ShadowMSDKJava {
	@Implementation
	protected void msdk_start_callback() {
		Engine.record("msdk_start_callback");
	}

	@Implementation
	protected void msdk_stop_callback() {
		Engine.record("msdk_stop_callback");
	}

	@Implementation
	protected void msdk_restart_callback() {
		Engine.record("msdk_restart_callback");
	}

	@Implementation
	protected void msdk_result(int requestCode, int resultCode, Intent data) {
		Engine.record("msdk_result", requestCode, resultCode, data);
	}
}
