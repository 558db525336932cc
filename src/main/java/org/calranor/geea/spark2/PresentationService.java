/*
 * Cast remote display service that keeps at most one DemoPresentation on the cast display. The
 * library calls onCreatePresentation and onDismissPresentation; ChromecastJava calls onPause and
 * onResume to drop and rebuild it on the remembered display. createPresentation dismisses any old
 * presentation first, so no two are shown at once.
 */
package org.calranor.geea.spark2;

import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;

public class PresentationService extends CastRemoteDisplayLocalService {
    private static final String TAG = "PresentationService";

    private Display         mDisplay;
    private DemoPresentation mPresentation;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPresentation();

    }

    @Override
    public void onCreatePresentation(Display display) {
        createPresentation(display);
        // Remembered so onResume can rebuild the presentation after onPause dismissed it.
        mDisplay = display;
    }

    @Override
    public void onDismissPresentation() {
        dismissPresentation();
    }

    private void dismissPresentation() {
    	if (mPresentation != null) {
    		mPresentation.dismiss();
    		mPresentation = null;
    	}
    }
    
    public Surface GetSurface() {
    	return (mPresentation != null) ? mPresentation.GetSurface() : null;
    }

    public void onPause() {
        dismissPresentation();
    }

    public void onResume() {

        createPresentation(mDisplay);
    }

    private void createPresentation(Display display) {
        dismissPresentation();
        mPresentation = new DemoPresentation(this, display);
        try {
            mPresentation.show();
        } catch (WindowManager.InvalidDisplayException ex) {
            Log.i(TAG, "Unable to show presentation, display was removed.", ex);
            dismissPresentation();
        }
    }

}
