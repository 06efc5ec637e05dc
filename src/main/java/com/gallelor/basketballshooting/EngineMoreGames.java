/*
 * A full-screen browser activity opens homeUrl, which the caller must set before starting it, as
 * ShowMoreGames does. geUrlType sorts each followed link. Market links go to an external activity,
 * and if none can take them, the matching store web address is loaded in place. Every other link
 * loads in the same WebView. The class also holds the static HTTP check that BasketballShooting
 * runs before showing its web ad.
 */
package com.gallelor.basketballshooting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.net.HttpURLConnection;
import java.net.URL;

public class EngineMoreGames extends Activity {
	public static final int Web_Normal 	= 0;
	public static final int Web_Http 	= 1;
	public static final int Web_Market 	= 2;	
	/**
	 * Static and read only once, in onCreate. With its empty default, nothing useful is loaded.
	 */
	public static String homeUrl="";
	private RelativeLayout relativeLayout;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		relativeLayout = new RelativeLayout(this);
		setContentView(relativeLayout);
		
		mProgressBar = new ProgressBar(this);
		// A 30 by 30 pixel spinner is centred in the layout. The WebView is added after it and
		// draws on top of it.
		RelativeLayout.LayoutParams progressBarLayoutParams=new RelativeLayout.LayoutParams(30,30);
		progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mProgressBar.setLayoutParams(progressBarLayoutParams);
		relativeLayout.addView(mProgressBar);
	
		mWebView = new WebView(this);
		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		relativeLayout.addView(mWebView, webViewLayoutParams);
		mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(true); 
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); 
        mWebView.requestFocus(); 
        mWebView.loadUrl(homeUrl); 

        mWebView.setWebViewClient(new WebViewClient(){
            @Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	    		{
	            	// Returning true below keeps the WebView from navigating by itself; each link
	            	// is handled by loadmarket or loadurl.
	            	switch (geUrlType(url)){
	                    case Web_Market:
	                    	loadmarket(view, url);
	                        break;
                        default:
			                loadurl(view, url);
			                break;
	            	}
	                return true;
	            }  
	        });
        
	}
    
	@Override
	protected void onPause() { 
		super.onPause(); 
	} 
	@Override
	protected void onResume() { 
		super.onResume(); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}    
    public static int geUrlType(String url){
    	if(url.contains("http://"))
    		return Web_Http;
    	else if(url.contains("market:"))
    		return Web_Market;
    	else
    		return Web_Normal;
    }
	public void loadurl(final WebView view, final String url){
		view.post(new Runnable(){
			@Override
            public void run() {
                try{
                	view.loadUrl(url);
 
                }catch (Exception e){
                	e.printStackTrace();
                }
            }
        });    
	}
	
	public void loadmarket(final WebView view, final String urladdr){
		try  
        {  
            Uri uri = Uri.parse(urladdr);  
            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);    
        }catch (Exception e){
        	String strHttp = urladdr.replaceFirst("market://", "https://play.google.com/store/apps/");
        	loadurl(view,strHttp);
        }
	}
	
    /**
     * Returns true only when the response code is 200; any other code or any exception gives
     * false. The connect timeout is 1 second and no read timeout is set, so the call blocks, which
     * is why BasketballShooting runs it on the adsChecker thread. The response body is never read.
     */
    public static boolean checkInternetConnection(String strURL) {
        try {    	        
            URL url = new URL(strURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");

            urlConnection.setRequestProperty( "Content-type", "text/html; charset=utf8");
            urlConnection.setConnectTimeout(1000);
            urlConnection.connect();
            int code = urlConnection.getResponseCode();
            urlConnection.disconnect();
            if( code == HttpURLConnection.HTTP_OK ) {
                return true;
            } else {
            	return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } 
    }
}
