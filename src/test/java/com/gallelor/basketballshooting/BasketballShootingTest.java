/*
 * Robolectric tests that start the game's activity as the launcher would, then check its screen,
 * the banner ad, the house ad WebView and the rating dialog. The tests drive the activity through
 * its static entry points such as ShowAd, ShowSelfAd and ModleDlgPingFen. After each such call
 * they drain the main looper before checking the effect. The child and front helpers look only at
 * the direct children of the activity's layout. The house ad test runs a loopback HTTP server so
 * that one address answers, one gives no matching path and one refuses the connection.
 */
package com.gallelor.basketballshooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BasketballShootingTest {
	/**
	 * Scans from index 0 upward, so the first matching child wins. Nested views are not searched,
	 * and it returns null when no child matches.
	 */
	static <T extends View> T child(BasketballShooting activity, Class<T> type) {
		for (int i = 0; i < activity.layout.getChildCount(); i++)
			if (type.isInstance(activity.layout.getChildAt(i)))
				return type.cast(activity.layout.getChildAt(i));
		return null;
	}

	/**
	 * The last child is drawn on top, so this is the view in front.
	 */
	static View front(BasketballShooting activity) {
		return activity.layout.getChildAt(activity.layout.getChildCount() - 1);
	}

	/**
	 * Runs the tasks queued on the main looper, so work posted to the UI thread is done before the
	 * next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the house ad's calls pass through the thread that asks the ad server, then the UI thread
	static void settle() throws Exception {
		// get() blocks until the empty task has run on adsChecker; idle() then runs what the
		// checks posted to the UI thread.
		BasketballShooting.adsChecker.submit(() -> {}).get();
		idle();
	}

	@Test
	public void startShowsTheGameScreen() throws Exception {
		ActivityController<?> controller = Launch.start();
		BasketballShooting activity = (BasketballShooting) controller.get();
		assertSame(activity.layout, Launch.screen(activity));
		Cocos2dxGLSurfaceView glView = child(activity, Cocos2dxGLSurfaceView.class);
		EditText textField = child(activity, EditText.class);
		assertSame(textField, glView.getTextField());
		assertEquals(0, textField.getHeight());
		assertSame(activity.adView, child(activity, com.google.ads.AdView.class));
		// The banner starts hidden, but it has already been loaded with a request.
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertNotNull(activity.adView.getRequest());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("com.gallelor.basketballshooting", activity.packageName);
		// Checks that the pause and resume callbacks run without throwing.
		controller.pause().resume();
	}

	@Test
	public void bannerShowsAndHides() throws Exception {
		BasketballShooting activity = (BasketballShooting) Launch.start().get();
		BasketballShooting.ShowAd();
		idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertTrue(activity.adView.isEnabled() && activity.adView.isClickable());
		assertSame(activity.adView, front(activity));
		BasketballShooting.HideAd();
		idle();
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertFalse(activity.adView.isEnabled());
		// Hiding the banner leaves the GL view in front again.
		assertSame(child(activity, Cocos2dxGLSurfaceView.class), front(activity));
	}

	@Test
	public void houseAdShowsOnlyWhenTheServerAnswers() throws Exception {
		// Port 0 lets the system choose a free port, and the server listens on loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		CountDownLatch asked = new CountDownLatch(1);
		server.createContext("/ad/", exchange -> {
			asked.countDown();
			// A length of -1 sends a 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String host = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			BasketballShooting activity = (BasketballShooting) Launch.start().get();
			// No context matches /missing/, so the server answers 404 and no WebView may appear.
			activity.strAds = host + "/missing/";
			BasketballShooting.ShowSelfAd();
			settle();
			assertNull(child(activity, WebView.class));
			// The socket is closed before the call, so this port refuses connections.
			try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				activity.strAds = "http://127.0.0.1:" + closed.getLocalPort() + "/ad/";
			}
			BasketballShooting.ShowSelfAd();
			settle();
			assertNull(child(activity, WebView.class));

			activity.strAds = host + "/ad/";
			File old = new File(activity.getCacheDir(), "old");
			File recent = new File(activity.getCacheDir(), "recent");
			assertTrue(old.createNewFile() && recent.createNewFile());
			// The file is dated 2 * 86400000 ms, which is 48 hours back. Showing the ad must
			// delete it and keep the fresh file.
			assertTrue(old.setLastModified(System.currentTimeMillis() - 2 * 86400000L));
			BasketballShooting.ShowSelfAd();
			assertTrue(asked.await(5, TimeUnit.SECONDS)); // before the UI thread runs anything
			settle();
			WebView selfAd = child(activity, WebView.class);
			assertEquals(View.VISIBLE, selfAd.getVisibility());
			// The WebView loads the ad address itself.
			assertEquals(activity.strAds, shadowOf(selfAd).getLastLoadedUrl());
			assertFalse(old.exists());
			assertTrue(recent.exists());
			BasketballShooting.ShowAd();
			idle();
			// A banner shown later stays behind the house ad.
			assertSame(selfAd, front(activity));

			WebViewClient client = shadowOf(selfAd).getWebViewClient();
			// A market: link is handled outside the WebView: it starts ACTION_VIEW with
			// FLAG_ACTIVITY_NEW_TASK.
			assertTrue(client.shouldOverrideUrlLoading(selfAd, "market://details?id=game"));
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://details?id=game", market.getDataString());
			assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			// Any other link loads in the same WebView, but only after the looper runs.
			assertTrue(client.shouldOverrideUrlLoading(selfAd, host + "/ad/next"));
			idle();
			assertEquals(host + "/ad/next", shadowOf(selfAd).getLastLoadedUrl());

			BasketballShooting.HideSelfAd();
			settle();
			assertEquals(View.GONE, selfAd.getVisibility());
			// Showing the ad again reuses the same WebView.
			BasketballShooting.ShowSelfAd();
			settle();
			assertEquals(View.VISIBLE, selfAd.getVisibility());
			// A load error hides the ad.
			client.onReceivedError(selfAd, WebViewClient.ERROR_CONNECT, "refused", activity.strAds);
			idle();
			assertEquals(View.GONE, selfAd.getVisibility());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void rateDialogOpensTheStoreOnOk() throws Exception {
		BasketballShooting activity = (BasketballShooting) Launch.start().get();
		BasketballShooting.ModleDlgPingFen();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Basketball Shooting", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store address is built from the package name.
		assertEquals("market://details?id=com.gallelor.basketballshooting", store.getDataString());
		assertFalse(dialog.isShowing());

		BasketballShooting.ModleDlgPingFen();
		idle();
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog without starting anything.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
