/* Stand-in for Google Play services' CastRemoteDisplay (not served here): its session callbacks. */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public class CastRemoteDisplay {
	public interface CastRemoteDisplaySessionCallbacks {
		void onRemoteDisplayEnded(Status status);
	}
}
