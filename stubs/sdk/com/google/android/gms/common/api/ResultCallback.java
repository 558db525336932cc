/* Stand-in for Google Play services' common.api.ResultCallback (not served here): gets a call's result. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
