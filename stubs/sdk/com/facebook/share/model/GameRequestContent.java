/* Stand-in for the Facebook SDK's GameRequestContent (see ShareContent): a game request, recipients comma-separated in "to". */
package com.facebook.share.model;

/**
 * build returns the builder's one object, so a setter called after build changes content already
 * built, unlike the SDK, whose build makes a new object each call.
 */
public final class GameRequestContent {
	public enum ActionType {
		SEND,
		ASKFOR,
		TURN
	}

	public enum Filters {
		APP_USERS,
		APP_NON_USERS
	}

	private String mTitle;
	private String mMessage;
	private String mTo;
	private String mData;
	private ActionType mActionType;
	private String mObjectId;
	private Filters mFilters;

	public String getTo() {
		return mTo;
	}

	public String getData() {
		return mData;
	}

	public ActionType getActionType() {
		return mActionType;
	}

	public Filters getFilters() {
		return mFilters;
	}

	public static class Builder {
		private final GameRequestContent mContent = new GameRequestContent();

		public Builder setTitle(String title) {
			mContent.mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mContent.mMessage = message;
			return this;
		}

		public Builder setTo(String to) {
			mContent.mTo = to;
			return this;
		}

		public Builder setData(String data) {
			mContent.mData = data;
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			mContent.mActionType = actionType;
			return this;
		}

		public Builder setObjectId(String objectId) {
			mContent.mObjectId = objectId;
			return this;
		}

		public Builder setFilters(Filters filters) {
			mContent.mFilters = filters;
			return this;
		}

		public GameRequestContent build() {
			return mContent;
		}
	}
}
