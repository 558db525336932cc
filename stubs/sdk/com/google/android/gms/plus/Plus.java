/* Stand-in for Google+'s entry point in Google Play services (not served here; Google+ is a social service). */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
	public static final Api API = new Api();
	public static final People PeopleApi = new People();
}
