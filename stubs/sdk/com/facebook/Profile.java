/* Stand-in for the Facebook SDK's Profile (see FacebookSdk): the signed-in user's profile. */
package com.facebook;

public final class Profile {
	private static volatile Profile sCurrent = null;

	public static void setCurrentProfile(Profile profile) {
		sCurrent = profile;
	}
}
