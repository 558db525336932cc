/* Stand-in for the Facebook SDK's LoginBehavior (see com.facebook.FacebookSdk): where login happens. */
package com.facebook.login;

public enum LoginBehavior {
	NATIVE_WITH_FALLBACK
}
