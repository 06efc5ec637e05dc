package com.gallelor.basketballshooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BasketballShootingTest {
	static <T extends View> T child(BasketballShooting activity, Class<T> type) {
		for (int i = 0; i < activity.layout.getChildCount(); i++)
			if (type.isInstance(activity.layout.getChildAt(i)))
				return type.cast(activity.layout.getChildAt(i));
		return null;
	}

	static View front(BasketballShooting activity) {
		return activity.layout.getChildAt(activity.layout.getChildCount() - 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the view loads a link on a thread of its own
	static void assertLoads(WebView view, String url) throws InterruptedException {
		for (int i = 0; i < 100 && !url.equals(shadowOf(view).getLastLoadedUrl()); i++)
			Thread.sleep(50);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void startShowsTheGameScreen() throws Exception {
		ActivityController<?> controller = Launch.start();
		BasketballShooting activity = (BasketballShooting) controller.get();
		assertSame(activity.layout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		Cocos2dxGLSurfaceView glView = child(activity, Cocos2dxGLSurfaceView.class);
		EditText textField = child(activity, EditText.class);
		assertSame(textField, glView.getTextField());
		assertEquals(0, textField.getHeight());
		assertSame(activity.adView, child(activity, com.google.ads.AdView.class));
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertTrue(activity.adView.getRequest() != null);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("com.gallelor.basketballshooting", activity.packageName);
		controller.pause().resume();
	}
}
