/* The engine stand-in's side of Permission's native call: recorded, nothing more. */
package sparkengine;

import org.calranor.geea.spark2.Permission;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Permission.class)
public class ShadowPermission {
	@Implementation
	protected static void nativeOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Engine.record("onRequestPermissionsResult", requestCode, permissions, grantResults);
	}
}
