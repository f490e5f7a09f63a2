/*
 * Shows an offer page in a WebView for the member ID passed as the vp_mb_id extra, and exposes
 * MyJavaScriptInterface to the page so its scripts can open the partner page or close the screen.
 * The instance stores itself in the static mContext, which the bridge uses to call goAdvert1 and
 * goClose1. ProxyWebChromeClient shows a progress dialog while a page loads, and
 * ProxyWebViewClient decides for each link whether it opens in another app or stays in the
 * WebView. VPCocosBinder is told about each resume and pause.
 */
package com.velnero.Quizland;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.valuepotion.sdk.cocos.android.VPCocosBinder;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class QuizAdvert extends Activity{
	/**
	 * Refers to the most recently created QuizAdvert; set in onCreate and never cleared here.
	 */
	public static Context mContext;
	/**
	 * Null means no dialog is showing; ProxyWebChromeClient creates and clears it.
	 */
	private ProgressDialog progressDialog;
	WebView webview;
	private MyJavaScriptInterface myJavaScriptInterface;
	int versionCode;
	private Button back;
	public HttpClient httpclient=new DefaultHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.quizadvert);
		 mContext=this;
		 // Appended to the page URL as is, without URL encoding.
		 String vp_mb_id = getIntent().getStringExtra("vp_mb_id");
		 Log.d("vp_mb_id : ", vp_mb_id);
		 webview=(WebView)findViewById(R.id.webView1);
		 WebSettings set = webview.getSettings();
		 // Clearing the cache and switching to LOAD_NO_CACHE makes every visit fetch the page from
		 // the network.
		 webview.clearCache(true);
		 set.setCacheMode(WebSettings.LOAD_NO_CACHE); // 캐시를 지우기위해 
		 webview.getSettings().setJavaScriptEnabled(true);
		 webview.loadUrl("http://offers.example/quizadvert/index.php?cp_idx=21&vp_mb_id="+vp_mb_id);
		 myJavaScriptInterface = new MyJavaScriptInterface(this,webview);
		 // The page reaches the bridge as window.Android, for example Android.goClose1().
		 webview.addJavascriptInterface(myJavaScriptInterface, "Android");
		 webview.setWebViewClient(new ProxyWebViewClient());
		 webview.setWebChromeClient(new ProxyWebChromeClient());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity, and the key event is still passed to super.
		case KeyEvent.KEYCODE_BACK:
		finish();
		break;
		}
		return super.onKeyDown(keyCode, event);
		}
	
	public void goAdvert1() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://push.example//partner/quiz_partner.php?mode=partner"));
		startActivity(intent);
		}
	
	/**
	 * Sends Player_Index to the server as a blocking HTTP POST, so it has to run off the main
	 * thread, as QuizIntroduce does with a new Thread; I/O errors are printed and swallowed.
	 */
	public void call_main() {
		String domain = "http://push.example//gcm/gcm_state_main.php";
		HttpPost httppost = new HttpPost(domain);
	    try { 
	    	String Player_Index = getIntent().getStringExtra("vp_mb_id");
	    	Log.d("Player_Index : ", Player_Index);
	        // The form body is Player_Index=<id>, URL-encoded as UTF-8; an ID of 42 gives
	        // Player_Index=42.
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	        nameValuePairs.add(new BasicNameValuePair("Player_Index", Player_Index));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity resEntity = response.getEntity();
	         
	        if (resEntity != null) {
	        	// The response body is read only to log it.
	        	Log.d("resEntity : ", EntityUtils.toString (resEntity));
	        	Log.d("Player_Index : ", Player_Index);
	        	
	        	}
	        try {
    			// Holds the calling thread for another 500 ms after the response.
    			Thread.sleep(500);
    			} 
    			catch (InterruptedException e) 
    			{
    				e.printStackTrace();
    				} 
	        }
	    catch (IOException e) {
	    	e.printStackTrace();
	    	}
	    }
	
	public void goClose1() {
		finish();
		}
	
	
	private class ProxyWebChromeClient extends WebChromeClient{
		 @Override
		 public void onProgressChanged(WebView view, int newProgress) {
			 // 100 means the load finished; any lower value means it is still loading.
			 if(newProgress == 100 ) {
				 if(progressDialog != null && progressDialog.isShowing()){
					 Log.d("test","onPageFinished");
					 progressDialog.dismiss();
					 progressDialog = null;
					 }
				 }else {
					 // The null check keeps one dialog for a whole load: progress 10, 40 and 80
					 // show a single dialog, and 100 dismisses it and clears the field for the
					 // next load.
					 if(progressDialog == null){
						 progressDialog = new ProgressDialog(QuizAdvert.this);
						 progressDialog.setMessage("데이터를 불러오고 있습니다.");
						 progressDialog.show();
						 } 
					 } 
			 } 
		} 
	
	private class ProxyWebViewClient extends WebViewClient {
		 
		 @Override
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 // WebViewClient를 만들어서 지정해주지 않으면 안드로이드 기본브라우저가 호출됩니다.
			 // 그러므로 웹뷰에서 사용하려면 꼭 지정해줘야한다.
			 Log.d("URL : ", url);
			 // The first matching prefix wins, so order matters: elink/ready links and any https
			 // URL leave the app before the general offers.example branch, which is the only one
			 // that keeps the page in the WebView.
			 if (url.startsWith("market://")) {
				 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 startActivity(intent);
				 } else if (url.startsWith("kakaolink://")) {
					 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 startActivity(intent);
					 } else if (url.startsWith("intent:")) {
						 // Android 표준 url로 변경
						 String change_url = url.replace("intent:", "");
						 // 앱으로 실행
						 try {
							 Intent intent = Intent.parseUri(url.contains("#Intent;") ? url : change_url, Intent.URI_INTENT_SCHEME);
							 // Dropping the explicit component and selector leaves the system to
							 // pick the target from the intent's action, data and categories.
							 intent.setComponent(null);
							 intent.setSelector(null);
							 startActivity(intent);
						 } catch (URISyntaxException | ActivityNotFoundException e) {
							 // A bad URI or no matching app is only logged; the WebView stays on
							 // its current page.
							 Log.d("URL : ", "intent link " + url, e);
						 }
						 } else if (url.startsWith("http://offers.example/elink/ready")) {
							 Log.d("Start : ", "3");
							 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							 startActivity(intent);
							 Log.d("End : ", "3");
							 } else if (url.startsWith("http://line.me")) {
								 Log.d("Start : ", "3");
								 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								 startActivity(intent);
								 Log.d("End : ", "3");
								 }else if (url.startsWith("https://")) {
									 Log.d("Start : ", "3");
									 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									 startActivity(intent);
									 Log.d("End : ", "3");
									 }else if (url.startsWith("http://offers.example/")) {
										 view.loadUrl(url);
										 }else {
											 // Any other URL goes to whatever app can view it; if
											 // none can, the failure is logged.
											 try {
												 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
											 } catch (ActivityNotFoundException e) {
												 Log.d("URL : ", "no app for " + url, e);
											 }
											 }
			 // Always true, so the WebView never follows a link by itself; only the offers.example
			 // branch loads anything into it.
			 return true;
			 }
		 
		 @Override
		 public void onLoadResource(WebView view, String url) {
			 super.onLoadResource(view, url);
			 }
		 
		 @Override
		 public void onPageFinished(WebView view, String url) {
			 super.onPageFinished(view, url);
			 }
		}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Paired with the VPCocosBinder.onPause call below.
	    VPCocosBinder.onResume(this);
	    
	}
	 
	@Override
	protected void onPause() {
	    super.onPause();
	    VPCocosBinder.onPause(this);
	    
	}
	}
