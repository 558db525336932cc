package org.calranor.geea.spark2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calranor.smurfs.R;
import com.calranor.smurfs.SparkActivity;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Full-screen transparent overlay that draws a set of bitmaps, each rotating about its own centre,
 * on a background thread until ResumeAnimatedLoading puts R.layout.main back.
 */
public class AnimatedLoading extends SurfaceView implements Runnable {
	private SurfaceHolder holder;
	private Bitmap[] bmp;
	Matrix transform[];
	Thread thread = null;
	AtomicBoolean isRunning = null;
	long lastTime = 0;
	
	static AnimatedLoading instance = null;
	private static Timer timer = new Timer();
	/** The timer task of the latest start; guarded by the class lock. */
	private static TimerTask dismiss = null;
	private static String[] image;
	private static float[] positionX;
	private static float[] positionY;
	private static float[] scaleX;
	private static float[] scaleY;
	private static float[] spinner;
	private static float time;
	
	/**
	 * The statics are set before the view is built because the constructor reads them.
	 * image.length drives every loop, so every other array needs at least that many entries.
	 * Synchronized so that an earlier start's timer sees this start before it dismisses.
	 */
	public static synchronized void StartAnimatedLoading(final Context context, 
			String[] _image,
			float[] _positionX, float[] _positionY,
			float[] _scaleX, float[] _scaleY,
			float[] _spinner,
			float _time) {
		image = _image;
		scaleX = _scaleX;
		scaleY = _scaleY;
		spinner = _spinner;
		time = _time;
		positionX = new float[_positionX.length];
		positionY = new float[_positionY.length];
		int screenSize[] = DeviceJava.GetDeviceScreenSize();
		for (int i = 0; i < _positionX.length; ++i) {
			// Maps -1..1 to pixels with the centre at 0. With screenSize[0] = 1080, 0.5 gives 540
			// * 0.5 + 540 = 810, -1 gives 0 and 1 gives 1080.
			positionX[i] = (int)((screenSize[0] / 2) * _positionX[i]) + screenSize[0] / 2;
			positionY[i] = (int)((screenSize[1] / 2) * _positionY[i]) + screenSize[1] / 2;
		}

		SparkActivity.thiz.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance = new AnimatedLoading(context);
				SparkActivity.thiz.setContentView(instance);
			}
		});
		
		// With time <= 0 nothing dismisses the overlay automatically, so the caller has to call
		// ResumeAnimatedLoading. A timer dismisses only the overlay of its own start.
		dismiss = null;
		if (time > 0.0f) {
			dismiss = new TimerTask() {
				@Override
				public void run() {
					synchronized (AnimatedLoading.class) {
						if (dismiss == this)
							ResumeAnimatedLoading();
					}
				}
			};
		    timer.schedule(dismiss, (long)(time * 1000.0f));
		}
	}

	/**
	 * instance is checked and cleared on the UI thread, after any overlay creation posted before,
	 * so a dismiss that comes before the view is built is not lost.
	 */
	public static void ResumeAnimatedLoading() {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			@Override
		    public void run() {
				if (instance != null) {
					SparkActivity.thiz.setContentView(R.layout.main);
					instance = null;
				}
			}
		});
	}
	
	public AnimatedLoading(Context context) {
		super(context);
		// Keeping the surface on top and transparent lets the PorterDuff CLEAR in onDraw show what
		// is underneath.
		setZOrderOnTop(true);
		isRunning = new AtomicBoolean(false);
		holder = getHolder(); 
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				AnimatedLoading.this.pause();
			}
	
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				AnimatedLoading.this.resume();
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
		SetupItems();
		lastTime = System.currentTimeMillis();
	}

	private void SetupItems() {
		int l = image.length;
		bmp = new Bitmap[l];
		transform = new Matrix[l];
		
		for (int i = 0; i < l; ++i) {
			FileInputStream is = null;
			try {
		        is = new FileInputStream(image[i]);
		        bmp[i] = BitmapFactory.decodeStream(is);
		        is.close();
		    } catch (Exception io) {// image does not exist => load unknown image
		    	InputStream iis = getResources().openRawResource(R.drawable.icon);
		    	bmp[i] = BitmapFactory.decodeStream(iis);
		    	try { iis.close(); } catch (Exception e) {}
		    }
		    if (bmp[i] == null) {// image is not readable
		    	InputStream iis = getResources().openRawResource(R.drawable.icon);
		    	bmp[i] = BitmapFactory.decodeStream(iis);
		    	try { iis.close(); } catch (Exception e) {}
		    }

			// Offsets by half the scaled size so the bitmap's centre lands on the position. A 200
			// px wide bitmap at scale 0.5 is shifted left by 50.
			int canvasX = (int)positionX[i];
		    canvasX -= (int)((bmp[i].getWidth() / 2) * scaleX[i]);
			int canvasY = (int)positionY[i];
			canvasY -= (int)((bmp[i].getHeight() / 2) * scaleY[i]);

			transform[i] = new Matrix();
			transform[i].postScale(scaleX[i], scaleY[i]);
			transform[i].postTranslate(canvasX, canvasY);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			
			long nCurrentTime = System.currentTimeMillis();
			long nDeltaTime = nCurrentTime - lastTime;
			for (int i = 0; i < image.length; ++i) {
				// spinner is degrees per second. For example 360 over a 16 ms frame gives 5.76
				// degrees. Rotations add up on the matrix, about the image centre.
				float angle = spinner[i] * nDeltaTime;
				angle /= 1000.0f;
				transform[i].postRotate(angle, positionX[i], positionY[i]);
				canvas.drawBitmap(bmp[i], transform[i], null);
			}
			invalidate();
			lastTime = nCurrentTime;
		}
	}

	@Override
	public void run() {
		while (isRunning.get() == true) {
			if (holder != null && !holder.getSurface().isValid()) {
				continue;
			}
			if (holder != null && holder.getSurface().isValid()) {
				Canvas c = holder.lockCanvas(null);
				if (c != null) {
					onDraw(c);
					holder.unlockCanvasAndPost(c);
				}
			}
			try {
				// About 60 frames per second.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void pause() {
		isRunning.set(false);
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
	}

	public void resume() {
		isRunning.set(true);
		thread = new Thread(this);
		thread.start();
	}
}
