package org.calranor.geea.spark2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.calranor.smurfs.SparkActivity;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewJavaTest {
	private static final String ANSWER = "spark2://response?id=3&value=7";
	private SparkActivity activity;

	@Before
	public void setUp() {
		// Removes callbacks earlier tests left on the singleton.
		ReflectionHelpers.<List<?>>getField(SignalManager.getInstance(), "mCallbacks").clear();
		activity = Robolectric.buildActivity(SparkActivity.class).setup().get();
		WebViewJava.onCreate();
	}

	private static WebView show(int id, String url, boolean isLocal, boolean javascript) {
		WebViewJava.ShowWebView(id, url, isLocal, javascript);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WebViewJava.popUp.isShowing());
		return (WebView) WebViewJava.popUp.getContentView();
	}

	/** The page a browser reads from loadData's data: URL, which ends at a '#' unless in base64. */
	private static String page(WebView web) {
		ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
		// Non-base64 data is percent-encoded, so Uri.decode restores the page text.
		return "base64".equals(data.encoding) ? new String(Base64.decode(data.data, 0), StandardCharsets.UTF_8)
				: Uri.decode(data.data.split("#")[0]);
	}

	/** The page's own navigation, which only a browser engine would run. */
	private static boolean navigate(WebView web, String url) {
		// True means the client handled the URL itself, false that the view loads it.
		return web.getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void aLocalPageAnswersAndIsDismissed() {
		String page = "<html><body><script>location.href='" + ANSWER + "';</script></body></html>";
		WebView web = show(3, page, true, true);
		assertEquals(page, page(web));
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The client takes the answer URL, GetResponse(3) then yields its value 7, and
		// ResetResponse brings it back to 0.
		assertTrue(navigate(web, ANSWER));
		assertEquals(7, WebViewJava.GetResponse(3));
		WebViewJava.ResetResponse(3);
		assertEquals(0, WebViewJava.GetResponse(3));
		WebViewJava.DismissWebView(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(WebViewJava.popUp);
	}

	@Test
	public void aRemotePageKeepsItsLinksAndTheBackKeyClosesIt() {
		WebView web = show(1, "https://page.example/", false, false);
		assertEquals("https://page.example/", shadowOf(web).getLastLoadedUrl());
		assertFalse(web.getSettings().getJavaScriptEnabled());
		// A remote page's ordinary links are left to the WebView.
		assertFalse(navigate(web, "https://page.example/next"));
		// Robolectric's WebView has no browser engine to hand keys back to the view's listener
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"),
				"mOnKeyListener");
		// Only ACTION_DOWN of the back key is consumed and closes the popup; ACTION_UP passes
		// through and leaves it showing.
		assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(WebViewJava.popUp.isShowing());
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(WebViewJava.popUp.isShowing());
	}

	@Test
	public void emptyValuesFallBack() {
		// An empty remote URL falls back to a fixed address, and a null local page to a minimal
		// Blank Page document.
		assertEquals("https://www.publisher.example/", shadowOf(show(1, "", false, false)).getLastLoadedUrl());
		WebViewJava.DismissWebView(1);
		assertEquals("<html><body><h1>Blank Page</h1></body></html>",
				page(show(2, null, true, false)));
	}

	@Test
	public void eachAnswerIsReadAndResetInTurn() {
		WebView web = show(3, null, true, true);
		// Answers queue per id: id 3 gets 7 and then 8, and a non-numeric value reads as 0.
		navigate(web, ANSWER);
		navigate(web, "spark2://response?id=3&value=8");
		navigate(web, "spark2://response?id=4&value=1");
		navigate(web, "spark2://response?id=5&value=x");
		assertEquals(7, WebViewJava.GetResponse(3));
		WebViewJava.ResetResponse(3);
		// Resetting id 3 moves it on to its next queued answer, 8.
		assertEquals(8, WebViewJava.GetResponse(3));
		assertEquals(1, WebViewJava.GetResponse(4));
		assertEquals(0, WebViewJava.GetResponse(5));
	}

	@Test
	public void aLocalPageWithAColourIsShownWholeOverTheGame() {
		View game = new View(activity); // NativeActivity's content, left out by its stand-in
		activity.setContentView(game);
		ViewGroup content = (ViewGroup) game.getParent();
		// The '#', '%' and non-ASCII character must survive loading, so page() equals the
		// original, and the game view keeps its parent.
		String page = "<html><body style=\"color:#336699\">100% café</body></html>";
		assertEquals(page, page(show(5, page, true, false)));
		assertSame(content, game.getParent());
		WebViewJava.DismissWebView(5);
		// After dismiss, only the game view remains in the content.
		assertEquals(1, content.getChildCount());
	}
}
