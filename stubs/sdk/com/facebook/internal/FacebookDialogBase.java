/*
 * Stand-in for the Facebook SDK's FacebookDialogBase (see com.facebook.FacebookSdk), the base of
 * its share, app invite and game request dialogs. It plays the Facebook dialog: showing content
 * answers at once through the registered callback (internal.CallbackManagerImpl), and the last
 * content shown stays for a run or a test to read.
 */
package com.facebook.internal;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
	protected final Activity mActivity;
	private FacebookCallback<RESULT> mCallback = null;
	private CONTENT mShown = null;

	protected FacebookDialogBase(Activity activity) {
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
		mCallback = callback;
	}

	public boolean canShow(CONTENT content) {
		return content != null;
	}

	public void show(final CONTENT content) {
		mShown = content;
		CallbackManagerImpl.answer(mCallback, () -> result(content));
	}

	public CONTENT getShown() {
		return mShown;
	}

	/** What the dialog gives back when the user completes it. */
	protected abstract RESULT result(CONTENT content);
}
