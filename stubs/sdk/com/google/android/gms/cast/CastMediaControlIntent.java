/* Stand-in for Google Play services' CastMediaControlIntent (not served here). */
package com.google.android.gms.cast;

public class CastMediaControlIntent {
	/** The media route category of cast devices that can run the given receiver app. */
	public static String categoryForCast(String applicationId) {
		return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
	}
}
