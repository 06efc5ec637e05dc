/*
 * Hosts the cocos2d-x game view in one activity and layers over it a banner AdView, a WebView that
 * shows a web page as a second ad, a zero-height text field, and a rating dialog. The game reaches
 * the live instance through the static entry points, all of which go through the static field ins
 * that onCreate sets, so none may run before onCreate. View changes are posted to adsHandler, so
 * they run on the thread that built the activity. The web ad path first runs on the single
 * adsChecker thread, which sends an HTTP request to strAds and then posts the show step.
 * HideSelfAd queues on that same thread, so a hide sent after a show is applied after it.
 */
package com.gallelor.basketballshooting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BasketballShooting extends Cocos2dxActivity{
	static {
        // Runs once when the class is initialised, before any instance exists, so the native code
        // is loaded before Cocos2dxActivity's onCreate runs.
        System.loadLibrary("cocos2d");
		System.loadLibrary("box2d");
        System.loadLibrary("cocosdenshion");
		System.loadLibrary("game");
    }
	
	/**
	 * Message code that handler turns into showModlePingFen; it ignores any other code.
	 */
	static private final int HANDLER_MODELDLG_PINGFEN	= 1;
	
	/**
	 * Created in onCreate; ModleDlgPingFen sends to it, so that call needs onCreate to have run.
	 */
	static private Handler handler = null;
	
	private Cocos2dxGLSurfaceView mGLView;
	RelativeLayout layout;
	boolean bShowAd = false;
	boolean bLastShowAd = false;
	AdView  adView;
	/**
	 * Created in the field initialiser, so it is bound to the thread that constructs the activity;
	 * every show or hide runnable is posted here.
	 */
	final Handler adsHandler = new Handler();
	private WebView selfAd;
	/**
	 * True while the web ad counts as shown; _ShowSelfAd and _HideSelfAd check it so that repeated
	 * calls do not replay the fade.
	 */
	private boolean bSelfAdShow = false;
	/**
	 * Written on the adsChecker thread and read on the handler's thread in CreateSelfAd, hence
	 * volatile.
	 */
	volatile boolean bSelfAdOnline = false;
	/**
	 * One worker thread, so requests and queued hides run one at a time in the order they were
	 * submitted.
	 */
	static final ExecutorService adsChecker = Executors.newSingleThreadExecutor();
	protected String strAds;	
	String strPingFenUrl = "market://details?id=com.gallelor.basketballshooting";
	/**
	 * Set to the most recently created activity in onCreate; each static Runnable and entry point
	 * dereferences it.
	 */
	public static BasketballShooting ins;
	
	static final Runnable unshowAdsRunnable = new Runnable(){
		public void run() {
			ins._HideAd();
	    }
	};
	
	/**
	 * The banner and the web ad share the bottom-left corner, so when the web ad is shown it is
	 * raised again above the banner. The 400 ms fade keeps its final alpha because fillAfter is
	 * set.
	 */
	private void _ShowAd(){
		if(adView!=null){
			adView.setVisibility(View.VISIBLE);
			adView.setEnabled(true);
			adView.setClickable(true);
			adView.bringToFront();
			if(bSelfAdShow)
				selfAd.bringToFront();
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);  
			animation.setDuration(400);  
			animation.setFillAfter(true);  
			animation.setInterpolator(new AccelerateInterpolator());  
			adView.startAnimation(animation);  
		}	
	}
	/**
	 * Bringing the GL view to the front puts the game back above the banner in the layout's
	 * z-order.
	 */
	private void _HideAd(){
		if(adView!=null){
			adView.setVisibility(View.GONE);
			adView.setEnabled(false);
			adView.setClickable(false);
			mGLView.bringToFront();
			AlphaAnimation animation = new AlphaAnimation(1.f, 0f);  
			animation.setDuration(400);  
			animation.setFillAfter(true);  
			animation.setInterpolator(new AccelerateInterpolator());  
			adView.startAnimation(animation);  
		}
	}	
	static final Runnable showAdsRunnable = new Runnable(){
		public void run() {
			ins._ShowAd();
	    }
	};		
	/**
	 * Posting instead of calling _ShowAd directly lets any thread call this; the view work then
	 * runs on adsHandler's thread.
	 */
	public static void ShowAd(){
		ins.adsHandler.post(showAdsRunnable);
	}
	public static void HideAd(){
		ins.adsHandler.post(unshowAdsRunnable);
	}

	@Override
     protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
    	
    	// This one address is both requested by checkInternetConnection and loaded into the web
    	// ad.
    	strAds = "http://ads.example/basketballshooting/";
    	handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
 			   	switch (msg.what) {
	 			   	case HANDLER_MODELDLG_PINGFEN:
	 			   		showModlePingFen();
	 				   	break;
	 			   	default:
	 			   		break;
 			   	}
    		}
    	};
    	
    	// create RelativeLayout and set it as rootview
        layout = new RelativeLayout(this);
        
        // create Cocos2dxGLSurfaceView tile
        mGLView = new Cocos2dxGLSurfaceView(this);
        // Added first, so every view added later, such as the banner, the text field and the web
        // ad, draws above it until bringToFront reorders them.
        layout.addView(mGLView);     
    		
		// create packageName
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);

		// create EditBox
		EditText textBox = new EditText(this);
		// A height of 0 keeps the text field invisible while still giving the GL view an EditText
		// to use for text input.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(textBox, lp2);
		
		// attach the EditBox to the GL view
		mGLView.setTextField(textBox);
       
		// create Ads
		ins = this;
		
		// ins is already set at this point, so the posted runnables below can reach this instance.
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The keyword set is empty, so the request carries no keywords.
		String[] keywords = new String[] {};
		AdRequest request = new AdRequest();    
		request.setKeywords(new HashSet<String>(Arrays.asList(keywords)));    
	    
		adView.loadAd(request);
		
		layout.addView(adView, lp3);		
		// The banner starts hidden. The post runs after onCreate returns, so the banner stays
		// hidden until ShowAd is called.
		adsHandler.post(unshowAdsRunnable);
		setContentView(layout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed on to the GL view so that rendering follows the activity.
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }  
    /**
     * The URL is handed over through the static homeUrl because EngineMoreGames reads it in its
     * onCreate. Any failure to start the activity is only printed.
     */
    public static void ShowMoreGames(String strUrl){
    	try {
	        EngineMoreGames.homeUrl=strUrl;  
	        Intent intent=new Intent();  
	        intent.setClass(ins, EngineMoreGames.class);  
	        ins.startActivity(intent);  	        
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
    }
	/**
	 * Returns true at once if the view already exists. Otherwise it builds the view only when the
	 * last request got HTTP 200, and sets bSelfAdShow when it does. Any exception leaves selfAd
	 * null and returns false.
	 */
	protected boolean CreateSelfAd(){
		try
		{
			// already created
			if(selfAd!=null)
				return true;
			if(bSelfAdOnline){
				bSelfAdShow = true;
				selfAd = new WebView(ins);
        		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
        				ViewGroup.LayoutParams.WRAP_CONTENT,
        				ViewGroup.LayoutParams.WRAP_CONTENT);
        		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        		lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        		layout.addView(selfAd, lp3);
				selfAd.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				selfAd.getSettings().setJavaScriptEnabled(true);
				selfAd.getSettings().setSupportZoom(false);
				// Cached copies are preferred over the network, which is why _ShowSelfAd deletes
				// cache files older than a day before each load.
				selfAd.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				selfAd.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				// Returning true stops the WebView from navigating by itself. Market links open an
				// external activity, and every other link is reloaded into this same view.
				selfAd.setWebViewClient(new WebViewClient(){
	            @Override  
		            public boolean shouldOverrideUrlLoading(WebView view, String url)
		    		{
		            	switch (EngineMoreGames.geUrlType(url)){
		                    case EngineMoreGames.Web_Market:
		                    	loadmarket(view, url);
		                        break;
	                        default:
	                        	loadurl(view, url);
				                break;
		            	}
		                return true;
		            }  
		            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		            	// A failed load hides the ad through the handler instead of leaving an
		            	// error page on screen.
		            	adsHandler.post(unshowSelfAdsRunnable);
		            }
		        });	

			}
			else
				return false;
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			selfAd = null;
			return false;
		}			
	}
	private void _ShowSelfAd(){
		// Example: on the first call after a 200 response, bSelfAdShow is false, so CreateSelfAd
		// builds the view and the body runs. A second call finds bSelfAdShow true and does
		// nothing.
		if(!bSelfAdShow&&CreateSelfAd()){
			// Deletes cache entries whose last-modified time is more than 24 hours before now.
			clearCacheFolder(getCacheDir(),System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
			selfAd.loadUrl(strAds);
			selfAd.setVisibility(View.VISIBLE);
			selfAd.setEnabled(true);
			selfAd.setClickable(true);
			selfAd.bringToFront();
			bSelfAdShow = true;
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);  
			animation.setDuration(400);  
			animation.setFillAfter(true);  
			animation.setInterpolator(new AccelerateInterpolator());  
			selfAd.startAnimation(animation);
		}	
	}	
	private void _HideSelfAd(){
		// Acts only while the ad is shown. Here CreateSelfAd just confirms that selfAd exists.
		if(bSelfAdShow&&CreateSelfAd()){
			selfAd.setVisibility(View.GONE);
			selfAd.setEnabled(false);
			selfAd.setClickable(false);
			if(mGLView!=null)
				mGLView.bringToFront();
			bSelfAdShow = false;
			AlphaAnimation animation = new AlphaAnimation(1.f, 0f);  
			animation.setDuration(400);  
			animation.setFillAfter(true);  
			animation.setInterpolator(new AccelerateInterpolator());  
			selfAd.startAnimation(animation);
		}	
	}
	static final Runnable unshowSelfAdsRunnable = new Runnable(){
		public void run() {
			ins._HideSelfAd();
	    }
	};
	static final Runnable showSelfAdsRunnable = new Runnable(){
		public void run() {
			ins._ShowSelfAd();
	    }
	};
	// the ad server is asked on adsChecker's thread, not the UI thread; HideSelfAd queues there too, behind ShowSelfAd
	static final Runnable checkSelfAdsRunnable = new Runnable(){
		public void run() {
			// The server is asked only until the view exists. Once the view is built, the HTTP
			// request is skipped.
			if(ins.selfAd==null)
				ins.bSelfAdOnline = EngineMoreGames.checkInternetConnection(ins.strAds);
			// The show step is posted whatever the result; _ShowSelfAd then decides through
			// CreateSelfAd whether anything appears.
			ins.adsHandler.post(showSelfAdsRunnable);
	    }
	};
	public static void ShowSelfAd(){
		adsChecker.execute(checkSelfAdsRunnable);
	}
	public static void HideSelfAd(){
		// The hide is wrapped in a task on adsChecker so it waits behind any pending request.
		// ShowSelfAd followed by HideSelfAd therefore ends with the ad hidden.
		adsChecker.execute(new Runnable(){
			public void run() {
				ins.adsHandler.post(unshowSelfAdsRunnable);
		    }
		});
	}	
    /**
     * Recursively deletes entries under dir modified before olderThan and returns how many
     * deletions succeeded. Example: a folder holding a two-day-old file and a fresh file, with a
     * one-day cutoff, returns 1. An exception, such as listFiles returning null, is printed and
     * the count so far is returned.
     */
    private int clearCacheFolder(final File dir, final long olderThan) {
    	int deletedFiles = 0;
    	if (dir!= null && dir.isDirectory()) {
    		try {
    			for (File child:dir.listFiles()) {
    				//first delete subdirectories recursively
    				if (child.isDirectory()) {
    					deletedFiles += clearCacheFolder(child, olderThan);
    				}

    				//then delete the files and subdirectories in this dir
    				//only empty directories can be deleted, so subdirs that have been emptied
    				//should still be deleted
    				if (child.lastModified() < olderThan) {
    					if (child.delete()) {
    						deletedFiles++;
    					}
    				}
    			}					
    		}
    		catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    	return deletedFiles;
    }
 	
	/**
	 * Posts the load to the view's own queue instead of loading it inside the callback.
	 */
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
	/**
	 * Opens the URL in whatever activity handles it, as a new task. If that fails, the error is
	 * only printed and nothing is loaded.
	 */
	public void loadmarket(final WebView view, final String urladdr){
		try  
        {  
            Uri uri = Uri.parse(urladdr);  
            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);    
        }catch (Exception e){
        	e.printStackTrace();
        }
	}    
    private void showModlePingFen() {
        // The Ok button dismisses the dialog only after startActivity succeeds. If no activity
        // handles strPingFenUrl, the exception is printed and the dialog stays open.
        Dialog dialog=new AlertDialog.Builder(this)
                .setTitle("Basketball Shooting")
                .setMessage("Do you like this app? Can you support this app in Google Play?")
        
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog,int whichButton){
                		try{
                			Intent it = new Intent(Intent.ACTION_VIEW, 
             					   Uri.parse(strPingFenUrl));
                			startActivity(it);
                			dialog.dismiss(); 
	                	}catch (Exception e){
	                		e.printStackTrace();
	                	}
            		}
                }
        )
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int whichButton){
                	dialog.dismiss(); 
                }
                }
)
                .create();
         dialog.show();
    }
	
	public static void ModleDlgPingFen(){
 	   // Sending a message lets any thread ask for the dialog, which is then built on handler's
 	   // thread.
 	   Message msg = new Message();
 	   msg.what = HANDLER_MODELDLG_PINGFEN;
 	   handler.sendMessage(msg);
    }    
}
