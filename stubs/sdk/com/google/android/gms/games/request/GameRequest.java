/* Stand-in for Google Play games services' GameRequest (not served here): a gift or wish with its payload. */
package com.google.android.gms.games.request;

public class GameRequest {
	public static final int TYPE_GIFT = 1;
	public static final int TYPE_WISH = 2;

	final String mRequestId;
	final int mType;
	final byte[] mData;

	public GameRequest(String requestId, int type, byte[] data) {
		mRequestId = requestId;
		mType = type;
		mData = data;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public byte[] getData() {
		return mData;
	}
}
