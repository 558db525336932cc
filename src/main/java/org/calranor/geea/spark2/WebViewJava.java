/*
 * Shows a full-screen WebView in a PopupWindow from static methods, loads either an HTML string or
 * a URL, and removes the popup on request or on the back key. All state is static, so popUp and
 * mainLayout refer to the most recently shown popup. onCreate has to run before ShowWebView and
 * the response lookups, since it creates client and the response list. GetResponse and
 * ResetResponse look up id and value pairs in response.
 */
package org.calranor.geea.spark2;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import com.calranor.smurfs.SparkActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewJava {
	static PopupWindow popUp;
	static LinearLayout mainLayout;
	static MyWebViewClient client;

	/**
	 * Pairs of id and value; lookups use the first pair with a matching id.
	 */
	static ArrayList<Pair<Integer, Integer>> response;

	public static void onCreate() {
		response = new ArrayList<Pair<Integer, Integer>>();
		client = new MyWebViewClient();
	}

	public static void onResume() {

	}

	/**
	 * The id is only logged here; all the work runs on the UI thread because it creates views.
	 */
	public static void ShowWebView(final int id, final String url, final boolean isLocal, final boolean javascript) {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final WebView web = new WebView(SparkActivity.thiz);
				web.setWebViewClient(client);
				web.setLayoutParams(new TableLayout.LayoutParams((TableLayout.LayoutParams.MATCH_PARENT),
						(TableLayout.LayoutParams.MATCH_PARENT)));

				android.util.Log.i("WebView", String.format("id : %d - url : %s - local : %b - javascript : %b", id, url, isLocal, javascript));

				if (javascript) {
					web.getSettings().setJavaScriptEnabled(true);
				}

				// With isLocal, url holds HTML source rather than an address; null or empty gives
				// a fixed blank page.
				if (isLocal) {
					String sSource = "<html><body><h1>Blank Page</h1></body></html>";
					if (url != null && !url.isEmpty())
						sSource = url;

					// In base64, since other encodings read the data as URL-encoded ('#', '%')
					web.loadData(Base64.encodeToString(sSource.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
				} else {
					String sUrl = "https://www.publisher.example/";
					// A null or empty url falls back to a fixed default address.
					if (url != null && !url.isEmpty())
						sUrl = url;

					web.loadUrl(sUrl);
				}

				web.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

				mainLayout = new LinearLayout(SparkActivity.thiz);
				// Added over the activity's content, which stays, as an empty layout that serves as
				// the popup's anchor.
				SparkActivity.thiz.addContentView(mainLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				popUp = new PopupWindow(web);
				popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				popUp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				// Shown at the window's top-left corner with no gravity, anchored on the empty
				// layout.
				popUp.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0, 0);
				// Closed by the back key or DismissWebView, the web view is not used again
				popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						web.destroy();
					}
				});
				popUp.setTouchable(true);
				popUp.setFocusable(true);
				popUp.setOutsideTouchable(true);
				// Focus in touch mode lets the content view receive the back key.
				popUp.getContentView().setFocusableInTouchMode(true);
				popUp.getContentView().setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only the first down event of back dismisses, so a held key and the up
						// event do nothing more.
						if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)
								&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
							popUp.dismiss();
							return true;
						} else {
							return false;
						}
					}
				});
				popUp.update();
			}
		});
	}

	/**
	 * The id is not used: the current popup is dismissed, which also destroys its web view through
	 * the dismiss listener, and the anchor layout is taken out of its parent.
	 */
	public static void DismissWebView(final int id) {
		SparkActivity.thiz.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (popUp != null && popUp.isShowing()) {
					popUp.dismiss();
					((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
					popUp = null;
					mainLayout = null;
				}
			}
		});
	}

	/**
	 * Returns the value of the first pair with this id, or 0 when none matches.
	 */
	public static int GetResponse(int id) {
		for (final Iterator<Pair<Integer, Integer>> it = response.iterator(); it.hasNext();) {
			Pair<Integer, Integer> elem = it.next();
			if (elem.getId() == id) {
				return elem.getValue();
			}
		}
		return 0;
	}

	/**
	 * Removes only the first pair with this id, through the iterator so the loop stays valid.
	 */
	public static void ResetResponse(int id) {
		for (final Iterator<Pair<Integer, Integer>> it = response.iterator(); it.hasNext();) {
			Pair<Integer, Integer> elem = it.next();
			if (elem.getId() == id) {
				// Reset response
				it.remove();
				break;
			}
		}
	}
}
