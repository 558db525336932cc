/*
 * Lists Cast-capable media routes in a dialog and, when the user picks one, starts a remote
 * display service that shows a presentation on that device. The host is expected to forward its
 * lifecycle: onCreate builds the router, session callbacks and dialog; onStart registers the
 * router callback; onResume rebuilds the route list and the presentation; onPause drops the
 * presentation; onStop and onDestroy remove the callback. Picking a row calls selectRoute, whose
 * callback starts PresentationService and moves the state from disconnected to connecting, then to
 * connected once the session starts. A session error or an unselect of the current device returns
 * it to disconnected, and GetSurface hands the cast surface to the renderer.
 */
package org.calranor.geea.spark2;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.RouteInfo;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplay;
import com.google.android.gms.cast.CastRemoteDisplay.CastRemoteDisplaySessionCallbacks;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.cast.CastRemoteDisplayLocalService.NotificationSettings;
import com.google.android.gms.common.api.Status;
import com.calranor.smurfs.R;
import com.calranor.smurfs.SparkActivity;

import java.util.ArrayList;

public class ChromecastJava implements ISignal {
    private static final String TAG = "ChromecastJava";
    /**
     * mState only ever holds one of these three constants, so the == checks in HasDisconnected and
     * IsRouteConnecting compare by reference and still hold.
     */
    private static final String STATE_CONNECTED = "StateConnected";
    private static final String STATE_DISCONNECTED = "StateDisconnected";
    private static final String STATE_CONNECTING = "StateConnecting";

    /**
     * The same ID filters the routes in the selector and is passed to startService, so only
     * devices able to run that receiver are listed.
     */
    private static final String REMOTE_DISPLAY_APP_ID = "YOUR_CAST_APP_ID";

    /**
     * Built at field initialisation, before onCreate, because onStart, onResume and the route
     * callbacks all test routes against it.
     */
    private MediaRouteSelector mMediaRouteSelector = new MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(REMOTE_DISPLAY_APP_ID))
            .build();
    private MediaRouter mMediaRouter;
    private CastRemoteDisplay.CastRemoteDisplaySessionCallbacks mSessionCallbacks;

    private Display mPresentationDisplay = null;
    private Dialog mRouteSelector;
    private CastDevice mSelectedDevice;
    private ArrayAdapter<String> mAdapter;
    private ListView mListView = null;
    /**
     * mRouteNames and mRouteInfos are parallel: index i of each describes the same route, and the
     * adapter's getView reads both at one position.
     */
    private ArrayList<String> mRouteNames = new ArrayList<String>();
    private final ArrayList<RouteInfo> mRouteInfos = new ArrayList<RouteInfo>();
    /**
     * The route being cast; getView compares it by reference with mRouteInfos entries to label a
     * row "(Casting)".
     */
    private RouteInfo mCurInfo = null;
    private boolean mIsConnecting = false;
    private String mState = STATE_DISCONNECTED;

    public ChromecastJava() {
    	SignalManager.getInstance().registerCallback(this);
    }

    public boolean HasDisconnected() {
    	return mState == STATE_DISCONNECTED;
    }
    
    /**
     * Needs initView to have run; mListView is null until then.
     */
    public int GetRouteCount() {
    	return mListView.getAdapter().getCount();
    }
    
    public boolean IsRouteConnecting() {
    	return mState == STATE_CONNECTING;
    }

    /**
     * Stops the service and resets state at once on the calling thread, while the unselect is
     * posted.
     */
    public void DisconnectRoute() {
        CastRemoteDisplayLocalService.stopService();
        mCurInfo = null;
        mState = STATE_DISCONNECTED;
        // The router is used on the UI thread only. Unselecting lets the route be selected again.
        SparkActivity.thiz.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMediaRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
            }
        });
    }
    
    /**
     * Builds the selector dialog once; it is shown later by showRouteSelector and hidden after a
     * row is clicked.
     */
    public void initView() {
        mRouteSelector = new Dialog(SparkActivity.thiz);
        mRouteSelector.requestWindowFeature(Window.FEATURE_LEFT_ICON);

        mListView = new ListView(SparkActivity.thiz);

        mRouteSelector.setContentView(mListView);
        mRouteSelector.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.chromecast_icon);

        // The adapter keeps this exact list, so later code must clear and refill it rather than
        // assign a new one, or the dialog would stop updating.
        mRouteNames = new ArrayList<String>();
        mAdapter = new ArrayAdapter<String>(SparkActivity.thiz, android.R.layout.simple_list_item_2,
                android.R.id.text1, mRouteNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                TextView text2 = (TextView) view.findViewById(android.R.id.text2);

                text1.setText(mRouteNames.get(position));
                text1.setTypeface(null, Typeface.BOLD);

                // Only the row whose RouteInfo is the same object as mCurInfo gets "(Casting)";
                // every other row reads "(Disconnected)".
                if (mCurInfo == mRouteInfos.get(position))
                    text2.setText(mRouteInfos.get(position).getDescription() + " (Casting)");
                else
                    text2.setText(mRouteInfos.get(position).getDescription() + " (Disconnected)");

                text2.setTextColor(Color.rgb(155, 155, 155));

                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("ChromeCast", "onItemClick: position=" + position);
                // The click position indexes mRouteInfos directly, which works only while it stays
                // aligned with the names the adapter shows.
                RouteInfo info = mRouteInfos.get(position);
                mCurInfo = info;
                // The router answers by calling onRouteSelected, which starts the cast service;
                // mCurInfo is set first so the row shows as casting.
                mMediaRouter.selectRoute(info);
                mRouteSelector.dismiss();
            }
        });
        mRouteSelector.setTitle("Connect to device");
    }

    /**
     * Must run before onStart, onResume, onStop or onDestroy, as they all use mMediaRouter.
     */
    public void onCreate(Bundle savedInstanceState) {
        mMediaRouter = MediaRouter.getInstance(SparkActivity.thiz);

        mSessionCallbacks = new CastRemoteDisplaySessionCallbacks() {

            @Override
            public void onRemoteDisplayEnded(Status status) {
                Log.i(TAG, String.format("Cast screen was ended by someone else: %s", status));
            }
        };

        initView();

        Log.i(TAG, "ChomeCast:onCreate");
    }

    public void onStart() {
        // The discovery flag asks the router to scan actively while this callback is registered;
        // onStop removes it again.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

        Log.i(TAG, "ChomeCast:onStart");
    }

    public void onRestart() {
    }

    public void onDestroy() {
        mMediaRouter.removeCallback(mMediaRouterCallback);
        // Tears down any running session so the service does not outlive the activity.
        DisconnectRoute();
    }

    public void onResume() {
        // Both lists are emptied together so they stay the same length, then refilled from the
        // routes the router knows, as it does not report them again.
        mRouteInfos.clear();
        mRouteNames.clear();
        for (RouteInfo info : mMediaRouter.getRoutes()) {
            if (info.matchesSelector(mMediaRouteSelector)) {
                mRouteInfos.add(info);
                mRouteNames.add(info.getName());
            }
        }
        mAdapter.notifyDataSetChanged();
        // The cast holds because the only service this class starts is PresentationService.
        if (CastRemoteDisplayLocalService.getInstance() != null)
        	((PresentationService)CastRemoteDisplayLocalService.getInstance()).onResume();
    }

    public void onPause() {
    	if (CastRemoteDisplayLocalService.getInstance() != null)
	        ((PresentationService)CastRemoteDisplayLocalService.getInstance()).onPause();
    }

    public void onStop() {
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

    /**
     * Keeps the route list in step with the router and drives the connection state machine.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, RouteInfo info) {
            Log.i(TAG, "onRouteAdded");
            // The lock is the callback object itself, which both add and remove use.
            synchronized (this) {
                mRouteInfos.add(info);
                mRouteNames.add(info.getName());
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, RouteInfo info) {
            Log.d(TAG, "onRouteRemoved: info=" + info);
            synchronized (this) {
                for (int i = 0; i < mRouteInfos.size(); ++i) {
                    RouteInfo item = mRouteInfos.get(i);
                    // Removes the same index from both parallel lists so they stay aligned; only
                    // the first match is removed.
                    if (item.equals(info)) {
                        mRouteInfos.remove(i);
                        mRouteNames.remove(i);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }

                }
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, RouteInfo info) {
            Log.i(TAG, "ChromeCast:onRouteSelected");
            // The Cast device is read from the route's extras; isCurrentDevice later compares
            // against its ID.
            mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
            Intent intent = new Intent(SparkActivity.thiz, SparkActivity.class);
            // CLEAR_TOP with SINGLE_TOP makes a notification tap bring back the running activity
            // instead of starting a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent notificationPendingIntent = PendingIntent.getActivity(SparkActivity.thiz, 0, intent, 0);
            CastRemoteDisplayLocalService.NotificationSettings settings
                    = new NotificationSettings.Builder()
                    .setNotificationPendingIntent(notificationPendingIntent).build();

            // The library creates PresentationService, whose onCreatePresentation puts a
            // DemoPresentation on the cast display.
            CastRemoteDisplayLocalService.startService(
                    SparkActivity.thiz,
                    PresentationService.class,
                    REMOTE_DISPLAY_APP_ID,
                    mSelectedDevice,
                    settings,
                    new CastRemoteDisplayLocalService.Callbacks() {
                        public void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service) {

                        	// The user has successfully connected
                            mState = STATE_CONNECTED;
                            Log.i(TAG, "onServiceStarted");
                        }

                        public void onRemoteDisplaySessionError(Status status) {

                            Log.i(TAG, "onServiceError: " + status.getStatusCode());
                            DisconnectRoute();
                        }
                    });

            // The state stays connecting until onRemoteDisplaySessionStarted sets connected, or an
            // error calls DisconnectRoute.
            mCurInfo = info;
            mState = STATE_CONNECTING;
        }

        @Override
        public void onRouteUnselected(MediaRouter router, RouteInfo info) {
            // Unselects of other routes are ignored; the match is by device ID, not by RouteInfo
            // identity.
            if (isCurrentDevice(info)) {
                Log.i(TAG, "onRouteUnselected");
                CastRemoteDisplayLocalService.stopService();
                mSelectedDevice = null;
                mCurInfo = null;
                mState = STATE_DISCONNECTED;
            }
        }
    };

    /**
     * False whenever no device is selected; otherwise compares the route's device ID with the
     * selected one.
     */
    private boolean isCurrentDevice(RouteInfo info) {
        boolean isCur = false;
        if (mSelectedDevice != null) {
            CastDevice device = CastDevice.getFromBundle(info.getExtras());
            if (device.getDeviceId().equals(mSelectedDevice.getDeviceId()))
                isCur = true;
        }
        return isCur;
    }

    /**
     * Null while no session or presentation exists, or while the presentation's texture is not
     * available.
     */
    Surface GetSurface() {
        return (CastRemoteDisplayLocalService.getInstance() != null)
        	? ((PresentationService)CastRemoteDisplayLocalService.getInstance()).GetSurface()
        	: null;
    }

    public void showRouteSelector() {
        // Posted to the UI thread so callers on any thread can open the dialog.
        SparkActivity.thiz.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "showRouteSelector");
            	mRouteSelector.show();
            }
        });
    }

    public boolean isRouteSelectorShowing() {
    	return mRouteSelector.isShowing();
    }
    
}
