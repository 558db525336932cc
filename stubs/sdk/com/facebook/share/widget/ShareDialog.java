/* Stand-in for the Facebook SDK's ShareDialog (see internal.FacebookDialogBase). */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * canShow only rejects null content; the SDK also checks the device.
 */
public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
	public ShareDialog(Activity activity) {
		super(activity);
	}

	public static void show(Activity activity, ShareContent content) {
		new ShareDialog(activity).show(content);
	}

	@Override
	protected Sharer.Result result(ShareContent content) {
		return new Sharer.Result();
	}
}
