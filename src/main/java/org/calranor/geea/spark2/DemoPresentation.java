/*
 * A Cast presentation whose whole content is a full-screen TextureView. When the view's texture
 * becomes available it is wrapped in a Surface, and that Surface is released and cleared when the
 * texture is destroyed. GetSurface returns it so PresentationService, and through it
 * ChromecastJava, can hand a drawable surface to the renderer.
 */
package org.calranor.geea.spark2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.gms.cast.CastPresentation;

class DemoPresentation extends CastPresentation {
    private static final String TAG = "DemoPresentation";
    private TextureView mTextureView;
    private Surface mSurface = null;
    
    public DemoPresentation(Context context, Display display) {
        super(context, display);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(mSurfaceListener);
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        setContentView(mTextureView);
    }

    /**
     * Null until onSurfaceTextureAvailable has run, and again once onSurfaceTextureDestroyed has.
     */
    public Surface GetSurface() {
        return mSurface;
    }

    TextureView.SurfaceTextureListener mSurfaceListener = new TextureView.SurfaceTextureListener() {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable");
            // A new Surface is made each time a texture arrives, so callers must fetch it again
            // through GetSurface after a recreation.
            mSurface = new Surface(surface);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
	        Log.i(TAG, "onSurfaceTextureDestroyed");
			// Released before clearing so the native surface is freed, not just dropped.
			mSurface.release();
			mSurface = null;
			// Returning true lets the TextureView release the SurfaceTexture itself.
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	        Log.i(TAG, "onSurfaceTextureSizeChanged");
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
    };
}
