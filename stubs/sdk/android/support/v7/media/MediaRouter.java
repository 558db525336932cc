/*
 * Stand-in for the support library's MediaRouter (android.support.v7.media, not served by any
 * registry here), for cast devices only: a device that a test plugs in (plugIn) becomes a route,
 * announced to each callback added with discovery requested; unplugging it unselects it if
 * it was selected, then removes it. Selecting a route unselects the one selected before; unselect
 * leaves none selected (the default route, which no cast selector matches). getRoutes lists the
 * routes plugged in, which all match a cast selector.
 * Callbacks are called on the caller's thread.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class MediaRouter {
	public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;
	public static final int UNSELECT_REASON_STOPPED = 2;

	public static abstract class Callback {
		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}

		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}
	}

	public static class RouteInfo {
		private final String mName;
		private final Bundle mExtras = new Bundle();

		RouteInfo(CastDevice device) {
			mName = device.getFriendlyName();
			device.putInBundle(mExtras);
		}

		public String getName() {
			return mName;
		}

		public String getDescription() {
			return "Cast device";
		}

		public Bundle getExtras() {
			return mExtras;
		}

		public boolean matchesSelector(MediaRouteSelector selector) {
			return true;
		}
	}

	private static final MediaRouter sInstance = new MediaRouter();
	private final List<Callback> mCallbacks = new ArrayList<Callback>();
	private final List<Callback> mDiscovering = new ArrayList<Callback>();
	private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
	private RouteInfo mSelected;

	public static MediaRouter getInstance(Context context) {
		return sInstance;
	}

	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		if (!mCallbacks.contains(callback))
			mCallbacks.add(callback);
		if ((flags & CALLBACK_FLAG_REQUEST_DISCOVERY) != 0 && !mDiscovering.contains(callback))
			mDiscovering.add(callback);
	}

	public void removeCallback(Callback callback) {
		mCallbacks.remove(callback);
		mDiscovering.remove(callback);
	}

	public void selectRoute(RouteInfo route) {
		if (route == mSelected)
			return;
		RouteInfo previous = mSelected;
		mSelected = route;
		for (Callback callback : new ArrayList<Callback>(mCallbacks)) {
			if (previous != null)
				callback.onRouteUnselected(this, previous);
			callback.onRouteSelected(this, route);
		}
	}

	public List<RouteInfo> getRoutes() {
		return new ArrayList<RouteInfo>(mRoutes);
	}

	public void unselect(int reason) {
		RouteInfo previous = mSelected;
		mSelected = null;
		for (Callback callback : new ArrayList<Callback>(mCallbacks))
			if (previous != null)
				callback.onRouteUnselected(this, previous);
	}

	/** Test hook: a cast device appears on the network. */
	public static RouteInfo plugIn(CastDevice device) {
		RouteInfo route = new RouteInfo(device);
		sInstance.mRoutes.add(route);
		for (Callback callback : new ArrayList<Callback>(sInstance.mDiscovering))
			callback.onRouteAdded(sInstance, route);
		return route;
	}

	/** Test hook: the device of a route leaves the network. */
	public static void unplug(RouteInfo route) {
		if (!sInstance.mRoutes.remove(route))
			return;
		for (Callback callback : new ArrayList<Callback>(sInstance.mCallbacks)) {
			if (route == sInstance.mSelected)
				callback.onRouteUnselected(sInstance, route);
			callback.onRouteRemoved(sInstance, route);
		}
		if (route == sInstance.mSelected)
			sInstance.mSelected = null;
	}
}
