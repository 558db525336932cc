/* Stand-in for the Facebook SDK's ShareOpenGraphObject (see ShareContent): an Open Graph object's properties. */
package com.facebook.share.model;

import java.util.HashMap;
import java.util.Map;

public final class ShareOpenGraphObject {
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public static class Builder {
		private final ShareOpenGraphObject mObject = new ShareOpenGraphObject();

		public Builder putString(String key, String value) {
			mObject.mProperties.put(key, value);
			return this;
		}

		public ShareOpenGraphObject build() {
			return mObject;
		}
	}
}
