/* Stand-in for the Facebook SDK's FacebookRequestError (see FacebookSdk): why a Graph request failed. */
package com.facebook;

/**
 * getErrorUserMessage and getErrorUserTitle always give null in this stub; the SDK's come from the
 * Graph error.
 */
public final class FacebookRequestError {
	private final int mErrorCode;
	private final String mErrorType;
	private final String mErrorMessage;

	FacebookRequestError(int errorCode, String errorType, String errorMessage) {
		mErrorCode = errorCode;
		mErrorType = errorType;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorType() {
		return mErrorType;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public String getErrorUserMessage() {
		return null;
	}

	public String getErrorUserTitle() {
		return null;
	}
}
