/* Stand-in for the Facebook SDK's ShareOpenGraphAction (see ShareContent): an Open Graph action, its type and properties. */
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

/**
 * build returns the builder's one object, so later puts change it; the SDK builds a new one.
 */
public final class ShareOpenGraphAction {
	private String mActionType;
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public static class Builder {
		private final ShareOpenGraphAction mAction = new ShareOpenGraphAction();

		public Builder setActionType(String actionType) {
			mAction.mActionType = actionType;
			return this;
		}

		public Builder putObject(String key, ShareOpenGraphObject value) {
			mAction.mProperties.put(key, value);
			return this;
		}

		public Builder putBoolean(String key, boolean value) {
			mAction.mProperties.put(key, value);
			return this;
		}

		public Builder putString(String key, String value) {
			mAction.mProperties.put(key, value);
			return this;
		}

		public ShareOpenGraphAction build() {
			return mAction;
		}
	}
}
