package org.calranor.geea.spark2;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Keeps every navigation inside the web view, and takes a page's answer. A page answers by loading
 * a URL of the form
 *
 * <pre>spark2://response?id=ID&amp;value=VALUE</pre>
 *
 * where ID is the web view id given to ShowWebView and VALUE an int; the pair is added to
 * WebViewJava's response list, which GetResponse and ResetResponse read. An answer URL is not
 * loaded, and one whose id or value is not an int is dropped.
 */
public class MyWebViewClient extends android.webkit.WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if ("spark2".equals(uri.getScheme()) && "response".equals(uri.getHost())) {
			try {
				WebViewJava.response.add(new Pair<Integer, Integer>(Integer.parseInt(uri.getQueryParameter("id")),
						Integer.parseInt(uri.getQueryParameter("value"))));
			} catch (NumberFormatException e) {
				Log.w("Spark2", "WebView: malformed answer " + url);
			}
			return true;
		}
		// false: the web view loads the page itself, instead of a browser.
		return false;
	}
}
