/*
 * Checks that ShowMoreGames hands its URL to EngineMoreGames. The test then builds that activity
 * from the recorded intent and checks how its WebView handles links. A market link starts
 * ACTION_VIEW, and any other link loads in place. When no activity can take a market link, the
 * same app is opened on the Play Store web page instead.
 */
package com.gallelor.basketballshooting;

import static com.gallelor.basketballshooting.BasketballShootingTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineMoreGamesTest {
	@Test
	public void moreGamesShowsThePageAndSortsItsLinks() throws Exception {
		BasketballShooting game = (BasketballShooting) Launch.start().get();
		BasketballShooting.ShowMoreGames("http://games.example/more");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(EngineMoreGames.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so the test builds the activity from it.
		EngineMoreGames moreGames = Robolectric.buildActivity(EngineMoreGames.class, intent).setup().get();
		// The WebView is the second child of the content view.
		WebView view = (WebView) ((ViewGroup) Launch.screen(moreGames)).getChildAt(1);
		assertEquals("http://games.example/more", shadowOf(view).getLastLoadedUrl());

		WebViewClient client = shadowOf(view).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=game"));
		Intent market = shadowOf(moreGames).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=game", market.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(view, "http://games.example/next"));
		idle();
		assertEquals("http://games.example/next", shadowOf(view).getLastLoadedUrl());

		// From here on, startActivity fails when nothing resolves the intent, as it would on a
		// device with no store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=other"));
		idle();
		assertEquals("https://play.google.com/store/apps/details?id=other", shadowOf(view).getLastLoadedUrl());
	}
}
