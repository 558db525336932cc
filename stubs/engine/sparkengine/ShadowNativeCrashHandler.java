/* The engine stand-in's side of NativeCrashHandler's native call: recorded, nothing more. */
package sparkengine;

import org.calranor.geea.spark2.NativeCrashHandler;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeCrashHandler.class)
public class ShadowNativeCrashHandler {
	@Implementation
	protected void nativeRegisterForNativeCrash() {
		Engine.record("registerForNativeCrash");
	}
}
