/*
 * Stand-in for the support library's MediaRouteSelector (android.support.v7.media, not served by
 * any registry here): the control categories of the routes a caller wants.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteSelector {
	private final List<String> mCategories;

	MediaRouteSelector(List<String> categories) {
		mCategories = categories;
	}

	public static class Builder {
		private final List<String> mCategories = new ArrayList<String>();

		public Builder addControlCategory(String category) {
			mCategories.add(category);
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector(new ArrayList<String>(mCategories));
		}
	}
}
