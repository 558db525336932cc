/*
 * Registers a device for push messages against a local HTTP server started by the test and checks
 * what reaches it and which id comes back. The handler decodes each query string into a map in
 * received, and answers with the status held in answer, so a test can make the server refuse a
 * registration. ServerPnManager.Register is expected to get a GCM id, report it to the server, and
 * keep it for reuse only after the server has accepted it under the current app version. The
 * server stops after each test.
 */
package ubisoft.mobile.mobileSDK.social.communication.serverPN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calranor.smurfs.SparkActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registers against a registration server of the test's own, on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerPnManagerTest {
	private SparkActivity activity;
	private HttpServer server;
	private String baseUrl;
	/**
	 * Status the server answers with; volatile because the test thread sets it and the server
	 * thread reads it.
	 */
	private volatile int answer = 200;
	/**
	 * A thread-safe list, since the server's handler thread adds to it while the test thread reads
	 * it.
	 */
	private final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();

	@Before
	public void setUp() throws Exception {
		GoogleCloudMessaging.setRegisterError(null);
		activity = Robolectric.buildActivity(SparkActivity.class).setup().get();
		// Port 0 lets the system choose a free port; baseUrl is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			// Splits the raw query on "&" and "=" and URL-decodes only the value, so ids holding
			// ":" compare as plain text.
			for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
				if (!pair.isEmpty())
					query.put(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8));
			received.add(query);
			byte[] body = "registered".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String register() {
		return ServerPnManager.Register("sender-1", baseUrl, "smurfs", "device-1", "google");
	}

	@Test
	public void registersTheDeviceThenSendsTheCachedIdAgain() {
		// The GCM id starts with the sender id; the second call returns the same id, yet the
		// server still receives two requests, so the cached id is sent again.
		String id = register();
		assertTrue(id.startsWith("sender-1:"));
		assertEquals(id, register());
		assertEquals(2, received.size());
		Map<String, String> first = received.get(0);
		assertEquals("register_device", first.get("action"));
		assertEquals(id, first.get("gcm_regid"));
		assertEquals("smurfs", first.get("productid"));
		assertEquals("device-1", first.get("deviceuid"));
		assertEquals("google", first.get("devicetype"));
		assertEquals("google", first.get("store"));
		// The app version comes from the package info of the test app.
		assertEquals("1.0", first.get("appversion"));
		assertEquals(id, received.get(1).get("gcm_regid"));
	}

	@Test
	public void cachesOnlyAnIdTheServerAcceptedUnderThisAppVersion() {
		answer = 500;
		// A refused registration (status 500) is not kept, so the next call gets a new id.
		String refused = register();
		answer = 200;
		String accepted = register();
		assertNotEquals(refused, accepted);
		assertEquals(accepted, register());
		// An updated app registers anew.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		assertNotEquals(accepted, register());
	}

	@Test
	public void returnsNullWhenGcmRegistrationFails() {
		// When GCM registration fails, Register returns null and never contacts the server.
		GoogleCloudMessaging.setRegisterError("SERVICE_NOT_AVAILABLE");
		assertNull(register());
		assertTrue(received.isEmpty());
	}
}
