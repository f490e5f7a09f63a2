/*
 * Shows the ranking page in a JavaScript-enabled WebView with the "Android" bridge and a progress
 * dialog that stays up until loading reaches 100. ProxyWebViewClient routes links by prefix in a
 * fixed order, either to outside apps or back into the WebView. The activity forwards onResume and
 * onPause to VPCocosBinder. The back key and goClose1 only finish the activity. call_main posts
 * the member id to the server's state endpoint as a form field.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class QuizRank extends Activity {
	public static Context mContext;
	public HttpClient httpclient = new DefaultHttpClient();
	WebView webview;
	private ProgressDialog progressDialog;
	private MyJavaScriptInterface myJavaScriptInterface;
	private static String goUrl;
	int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizrank);
		Log.d("QuizRank", "onCreate");

		mContext = this;

		// The id is only logged. The ranking URL does not carry it, and because the string is
		// concatenated, a missing extra logs "null" instead of throwing.
		String vp_mb_id = getIntent().getStringExtra("vp_mb_id");
		Log.d("QuizRank", "QuizProfileDetail vp_mb_id : "+vp_mb_id);

		webview = (WebView) findViewById(R.id.webView1);

		WebSettings set = webview.getSettings();
		// The cache is emptied and caching is turned off, so the ranking is always fetched from
		// the server.
		webview.clearCache(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setJavaScriptEnabled(true);
		webview.loadUrl("http://quiz-server.example/rank/index.php");

		myJavaScriptInterface = new MyJavaScriptInterface(this, webview);
		webview.addJavascriptInterface(myJavaScriptInterface, "Android");

		webview.setWebViewClient(new ProxyWebViewClient());
		webview.setWebChromeClient(new ProxyWebChromeClient());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("QuizRank", "onKeyDown keyCode:"+keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish() runs on key down, and the event is still passed to super afterwards.
			finish();

			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	public void goAdvert1() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://quiz-server.example/partner/quiz_partner.php?mode=partner"));
		startActivity(intent);
	}

	/**
	 * Used as the close path. It ends only this activity.
	 */
	public void goClose1() {
		Log.d("QuizRank", "goClose1");
		finish();
	}

	/**
	 * Blocking network call that must run off the main thread. It posts Player_Index, taken from
	 * the "vp_mb_id" extra, to the state endpoint and logs the reply. An IOException is printed
	 * and swallowed, so the caller cannot tell success from failure.
	 */
	public void call_main() {
		String domain = "http://quiz-server.example/gcm/gcm_state_main.php";
		HttpPost httppost = new HttpPost(domain);

		try {
			String Player_Index = getIntent().getStringExtra("vp_mb_id");
			Log.d("QuizRank", "Player_Index : "+Player_Index);
			// The capacity of 1 matches the single field that is added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			nameValuePairs
					.add(new BasicNameValuePair("Player_Index", Player_Index));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				Log.d("QuizRank", "resEntity : " + EntityUtils.toString(resEntity));
				Log.d("QuizRank", "Player_Index : " + Player_Index);
			}

			try {
				// The 500 ms pause comes after the reply and blocks only the calling thread. It
				// does not change what was sent.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // VPCocosBinder is told about every resume and pause, each after the framework call in
	    // super.
	    VPCocosBinder.onResume(this);
	}
	 
	@Override
	protected void onPause() {
	    super.onPause();
	    VPCocosBinder.onPause(this);
	}
	private class ProxyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("QuizRank", "URL : " + url);
			// Static, so it is shared by every instance and kept after the activity closes.
			goUrl = url;

			if (url.startsWith("market://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			else if (url.startsWith("kakaolink://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
			else if (url.startsWith("intent:")) {
				//starting external activity
				String newstring = url.replace("intent:", "");

				// A URL with "#Intent;" is parsed whole; otherwise every "intent:" is stripped
				// first. The component and selector are then cleared, so resolution uses only the
				// action and data. Parse and lookup failures are logged.
				try {
					Intent intent = Intent.parseUri(url.contains("#Intent;") ? url : newstring, Intent.URI_INTENT_SCHEME);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (URISyntaxException | ActivityNotFoundException e) {
					Log.d("QuizRank", "intent link : " + url, e);
				}
			}
			else if (url.startsWith("http://quiz-server.example/elink/ready")) {
				 Log.d("Start : ", "3" );

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				Log.d("End : ", "3" );
			}
			else if (url.startsWith("http://line.me")) {
				Log.d("Start : ", "3" );

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				Log.d("End : ", "3" );
			}
			else if (url.startsWith("https://")) {
				Log.d("Start : ", "3" );

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				Log.d("End : ", "3" );
			}

			else if (url.startsWith("http://quiz-server.example/")) {
				view.loadUrl(url);
			}
			else {
				// Only this fallback branch and the intent: branch catch
				// ActivityNotFoundException.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.d("QuizRank", "no app for " + url, e);
				}
			}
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



	private class ProxyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Below 100 the null check keeps the dialog to one per load. At 100 it is dismissed
			// and cleared, so the next load creates a new one.
			if (progress == 100) {
				if (progressDialog != null && progressDialog.isShowing()) {
					Log.d("test", "onPageFinished");
					progressDialog.dismiss();
					progressDialog = null;
				}
			} else {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(QuizRank.this);
					progressDialog.setMessage("데이터를 불러오고 있습니다.");
					progressDialog.show();
				}
			}
		}
	}

}
