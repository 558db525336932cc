/*
 * Stand-in for the Facebook SDK's LoginManager (see com.facebook.FacebookSdk). It plays the
 * Facebook login screen of one signed-in Facebook user: a login grants what is asked, on top of
 * what the current token holds, sets a new current token (valid 60 days) and answers through the
 * registered callback; a test may make it cancel or fail (internal.CallbackManagerImpl).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
	private static final LoginManager sInstance = new LoginManager();
	private static final String USER_ID = Long.toString(100000000000000L + new Random().nextInt(Integer.MAX_VALUE));
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;

	private FacebookCallback<LoginResult> mCallback = null;
	private LoginBehavior mLoginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		mLoginBehavior = loginBehavior;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
		logIn(permissions);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}

	private void logIn(final Collection<String> permissions) {
		CallbackManagerImpl.answer(mCallback, () -> {
			Set<String> granted = new HashSet<String>(permissions);
			AccessToken current = AccessToken.getCurrentAccessToken();
			if (current != null)
				granted.addAll(current.getPermissions());
			AccessToken token = new AccessToken(UUID.randomUUID().toString(), USER_ID, granted,
					new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
			AccessToken.setCurrentAccessToken(token);
			return new LoginResult(token);
		});
	}
}
