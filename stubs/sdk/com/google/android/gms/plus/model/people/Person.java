/*
 * Stand-in for Google+'s Person (not served here): a person a test defines by id, name and image;
 * the profile details no test defines answer null or 0.
 */
package com.google.android.gms.plus.model.people;

public class Person {
	public static class Image {
		private final String mUrl;

		Image(String url) {
			mUrl = url;
		}

		public String getUrl() {
			return mUrl;
		}
	}

	private final String mId;
	private final String mDisplayName;
	private final String mImageUrl;

	public Person(String id, String displayName, String imageUrl) {
		mId = id;
		mDisplayName = displayName;
		mImageUrl = imageUrl;
	}

	public String getId() {
		return mId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public Image getImage() {
		return mImageUrl == null ? null : new Image(mImageUrl);
	}

	public String getBirthday() {
		return null;
	}

	public int getGender() {
		return 0;
	}

	public String getLanguage() {
		return null;
	}

	public String getNickname() {
		return null;
	}

	public int getPlusOneCount() {
		return 0;
	}

	public String getUrl() {
		return null;
	}
}
