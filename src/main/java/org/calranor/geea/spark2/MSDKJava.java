package org.calranor.geea.spark2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.internal.LikeButton;
import com.facebook.share.widget.LikeView;
import com.calranor.smurfs.SparkActivity;

/**
 * Facebook like-button popup plus forwarding of activity lifecycle events to native code. All
 * state is static, so at most one like button exists at a time.
 */
class MSDKJava implements ISignal
{
	public static MSDKJava msdkJava = null;

	static CallbackManager s_callbackMng = null;

	// Set by the init callback on the SDK's thread and read on the others
	static volatile boolean sdkInit = false;
	static volatile boolean initing = false;

	static boolean showingLikeView = false;
	static String likeTarget;

	static Rect pos;
	static LikeView likeView;
	static LinearLayout mainLayout;
	static PopupWindow popUp;

	static final float MAGIC_IOS_LIKE_BUTTON_RATIO = 0.4057971F;

	/**
	 * Maps coordinates in -1..1 to pixels. On a 1080x1920 screen with x=-1, y=-1, width=0.5: w =
	 * 270, h = (int)(270 * 0.4057971) = 109, x = 0, y = 1920 - 0 - 109 = 1811. width=1.0 gives w =
	 * 540, half the screen width.
	 */
	static void posToScreen(float x, float y, float width)
	{
		Point screenSize = new Point(SparkActivity.thiz.GetDeviceScreenSize());

		pos = new Rect();

		// Depends on the width we pass
		pos.w = (int)((screenSize.x * width) / 2.0f);

		// Takes care of the magic ratio pos
		pos.h = (int)(pos.w * MAGIC_IOS_LIKE_BUTTON_RATIO);

		// Input y grows upward from the bottom, screen y grows downward from the top :
		pos.x = (int)(((x + 1.0f) * screenSize.x) / 2.0f);

		// Subtracting h makes y the button's bottom edge, so y=-1 puts the button on the screen
		// bottom and y=1 gives -h.
		pos.y = (int)(screenSize.y - ((y + 1.f) * screenSize.y) / 2.0f - pos.h);
	}

	/********************** Get the SDK running and the likeView on the screen */

	/**
	 * @param url	The post URL to "like".
	 * @param posX  The x position, between -1.0f and 1.0f, -1.f means the left.
	 * @param posY	The y position, between -1.0f and 1.0f, -1.f means the bottom.
	 * @param width	Width ratio relative to the screen : 1.0f = full screen length
	 */
	public static void displayLikeButton(String url, float posX, float posY, float width)
	{
		// Init Facebook
		if (!sdkInit)
		{
			// When the SDK was initialized elsewhere, the callback below never runs, so the UI
			// runnable creates s_callbackMng.
			if (FacebookSdk.isInitialized())
			{
				sdkInit = true;
			}
			else
			{
				// Set before sdkInitialize so the UI runnable waits for the callback instead of
				// skipping the display.
				initing = true;
				FacebookSdk.sdkInitialize(SparkActivity.thiz, new FacebookSdk.InitializeCallback()
				{
					@Override
					public void onInitialized()
					{
						s_callbackMng = CallbackManager.Factory.create();
						sdkInit = true;
						initing = false;
					}
				});
			}
		}

		// Convert position to screen
		posToScreen(posX, posY, width);
		// Kept for the runnable, since a dismiss still queued clears pos
		final Rect likePos = pos;

		// Stored statically and read later on the UI thread; a second call before that runnable
		// runs replaces this.
		likeTarget = url;

		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Manage it here, since init is done in thread
				if (sdkInit || initing)
				{
					// Runs again 100 ms later until the init callback clears initing, leaving the UI
					// thread free for it. When neither flag is set, nothing is shown.
					if (initing) //sdkInit won't be true until callback called
					{
						new Handler(Looper.getMainLooper()).postDelayed(this, 100);
						return;
					}

					// Dismiss clears the callback manager, and an SDK initialized elsewhere has none
					if (s_callbackMng == null)
						s_callbackMng = CallbackManager.Factory.create();

					// Dismiss previous like Button
					if (showingLikeView)
					{
						// The previous popup is removed before the next is built.
						popUp.dismiss();
						((ViewGroup)mainLayout.getParent()).removeView(mainLayout);
					}

					//Create a new LikeView

					// Create it
					likeView = new LikeView(SparkActivity.thiz);
					likeView.setObjectIdAndType(likeTarget, LikeView.ObjectType.UNKNOWN);
					likeView.setHorizontalAlignment(LikeView.HorizontalAlignment.LEFT);

					// Relies on LikeView's layout: first child a LinearLayout whose first child is
					// the LikeButton; otherwise these casts fail.
					LinearLayout linearLayout = (LinearLayout)likeView.getChildAt(0);
					LikeButton likeButton = (LikeButton)linearLayout.getChildAt(0);
					LinearLayout.LayoutParams likeButtonParam = new LinearLayout.LayoutParams(likePos.w, likePos.h);

					likeButton.setLayoutParams(likeButtonParam);

					likeButton.setSingleLine(true);

					// Create dummy layout to draw it on
					mainLayout = new LinearLayout(SparkActivity.thiz);
					// Added over the activity's content, which stays; the popup is anchored to this
					// layout.
					SparkActivity.thiz.addContentView(mainLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

					// Render the LikeView
					popUp = new PopupWindow(likeView, likePos.w, likePos.h);

					// With NO_GRAVITY, pos.x and pos.y are offsets from the top-left corner.
					popUp.showAtLocation(mainLayout, Gravity.NO_GRAVITY, likePos.x, likePos.y);
					popUp.update();

					showingLikeView = true;
				}
			}
		});
	}

	public static void dismissLikeButton()
	{
		SparkActivity.thiz.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Does nothing when no button is shown, so repeated calls have no effect.
				if (showingLikeView)
				{
					popUp.dismiss();
					((ViewGroup)mainLayout.getParent()).removeView(mainLayout);

					pos = null;
					likeView = null;
					popUp = null;
					mainLayout = null;

					showingLikeView = false;

					// The next display creates a new manager.
					s_callbackMng = null;
				}
			}
		});
	}
	/********************** Init, UnInit */
	
	public static void InitMobileSDK()
	{
		// Registers with SignalManager once, so lifecycle signals reach this object once.
		if (msdkJava != null)
			return;

		msdkJava = new MSDKJava();
		
		SignalManager.getInstance().registerCallback(msdkJava);
	}
	
	public static void UnInitMobileSDK()
	{
		if (msdkJava == null)
			return;

		SignalManager.getInstance().unregisterCallback(msdkJava);
		msdkJava = null;
	}

	/********************** Lifecycle jni Callbacks */

	public native void msdk_start_callback();
	public native void msdk_stop_callback();
	public native void msdk_restart_callback();
	public native void msdk_result(int requestCode, int resultCode, Intent data);
	
	/********************** Lifecycle overrides */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {}
	
	@Override
	public void onStart()
	{
		msdk_start_callback();
	}
	@Override
	public void onResume() {}
	@Override
	public void onPause() {}
	@Override
	public void onStop()
	{
		msdk_stop_callback();
	}
	
	@Override
	public void onRestart()
	{
		msdk_restart_callback();
	}
	
	@Override
	public void onDestroy() {}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		msdk_result(requestCode, resultCode, data);

		// Native code sees the result first; Facebook gets it only while the callback manager
		// exists.
		if (sdkInit && s_callbackMng != null)
			s_callbackMng.onActivityResult(requestCode, resultCode, data);
	}
}
