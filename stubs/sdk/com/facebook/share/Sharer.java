/* Stand-in for the Facebook SDK's Sharer (see com.facebook.FacebookSdk): a completed share. */
package com.facebook.share;

public interface Sharer {
	final class Result {
	}
}
