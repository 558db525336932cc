/* Stand-in for the Facebook SDK's LikeButton (see com.facebook.FacebookSdk): the Like button inside LikeView. */
package com.facebook.share.internal;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

public class LikeButton extends Button {
	public LikeButton(Context context) {
		super(context);
		setText("Like");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(66, 103, 178));
	}
}
