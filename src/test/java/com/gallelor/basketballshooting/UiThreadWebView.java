// Robolectric's WebView with Android's thread rule: a WebView called off the UI thread throws, as on
// Android for apps that target API 18 and later. Set for all tests in robolectric.properties.
package com.gallelor.basketballshooting;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class UiThreadWebView extends ShadowWebView {
	@Implementation
	@Override
	protected void loadUrl(String url) {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new RuntimeException("A WebView method was called on thread " + Thread.currentThread().getName());
		super.loadUrl(url);
	}
}
