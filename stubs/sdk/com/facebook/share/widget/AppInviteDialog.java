/* Stand-in for the Facebook SDK's AppInviteDialog (see internal.FacebookDialogBase). */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

/**
 * canShow is always true here; the SDK checks the device.
 */
public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
	public static final class Result {
	}

	public AppInviteDialog(Activity activity) {
		super(activity);
	}

	public static boolean canShow() {
		return true;
	}

	@Override
	protected Result result(AppInviteContent content) {
		return new Result();
	}
}
