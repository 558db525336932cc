/*
 * Stand-in for the Facebook SDK's AccessToken (see FacebookSdk): the signed-in user's token, its
 * granted permissions and expiry; the current one is what logins set and logout clears.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static volatile AccessToken sCurrent = null;

	private final String mToken;
	private final String mUserId;
	private final Set<String> mPermissions;
	private final Date mExpires;

	public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
		mToken = token;
		mUserId = userId;
		mPermissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
		mExpires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	public Set<String> getPermissions() {
		return mPermissions;
	}

	public boolean isExpired() {
		return !new Date().before(mExpires);
	}
}
