/*
 * Stand-in for the device's media scanner, which Robolectric does not run (its own shadow only
 * notes the paths): each scanned file is reported done at once, with the file's Uri, so that
 * callers waiting for the scan (DeviceJava.ShareOnSocial) go on.
 */
package sparkengine;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {
	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		for (String path : paths)
			if (callback != null)
				callback.onScanCompleted(path, Uri.fromFile(new File(path)));
	}
}
