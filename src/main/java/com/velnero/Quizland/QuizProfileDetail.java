/*
 * Shows the member's image page for the "vp_mb_id" extra in a JavaScript-enabled WebView with the
 * same "Android" bridge and a progress dialog that stays up until loading reaches 100.
 * ProxyWebViewClient routes every link by prefix, either to outside apps or back into this
 * WebView. The back key asks whether to quit and kills the whole process if the user agrees.
 * goClose1 only finishes this activity.
 */
package com.velnero.Quizland;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class QuizProfileDetail extends Activity {
	public static Context mContext;
	WebView webview;
	private ProgressDialog progressDialog;
	private MyJavaScriptInterface myJavaScriptInterface;
	int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizprofiledetail);

		mContext = this;

		String vp_mb_id = getIntent().getStringExtra("vp_mb_id");
		Log.d("QuizProfileDetail vp_mb_id : ", vp_mb_id);

		webview = (WebView) findViewById(R.id.webView1);

		WebSettings set = webview.getSettings();
		// Clearing the cache together with LOAD_NO_CACHE makes the page load fresh every time.
		webview.clearCache(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setJavaScriptEnabled(true);
		webview.loadUrl("http://quiz-server.example/http/image_view.php?vp_mb_id="+ vp_mb_id);

		myJavaScriptInterface = new MyJavaScriptInterface(this, webview);
		webview.addJavascriptInterface(myJavaScriptInterface, "Android");

		webview.setWebViewClient(new ProxyWebViewClient());
		webview.setWebChromeClient(new ProxyWebChromeClient());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Returning true below consumes the back key, so the activity stays open unless the
			// user confirms. "Yes" kills the app's entire process rather than finishing this
			// activity. "No" has a null listener and only closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle("프로그램 종료")
					.setMessage("퀴즈의신을 종료하시겠습니까?")
					.setPositiveButton("예",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									android.os.Process
											.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton("아니오", null).show();

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	public void goAdvert1() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://quiz-server.example/partner/quiz_partner.php?mode=partner"));
		startActivity(intent);
	}

	/**
	 * Closes only this screen and makes no server call.
	 */
	public void goClose1() {

		finish();
	}



	

	private class ProxyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.d("URL : ", url);

			if (url.startsWith("market://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("kakaolink://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("intent:")) {

				// replace removes every "intent:" in the string, not just the leading one. The
				// stripped form is used only when "#Intent;" is absent.
				String newstring = url.replace("intent:", "");

				try {
					Intent intent = Intent.parseUri(url.contains("#Intent;") ? url : newstring, Intent.URI_INTENT_SCHEME);
					// Clearing the component and selector means the intent resolves only by its
					// action and data, never by a class the link names. A parse or lookup failure
					// is logged and the click is dropped.
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (URISyntaxException | ActivityNotFoundException e) {
					Log.d("URL : ", "intent link " + url, e);
				}
			} else if (url.startsWith("http://quiz-server.example/elink/ready")) {
				Log.d("Start : ", "3");

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				Log.d("End : ", "3");
			} else if (url.startsWith("http://line.me")) {
				Log.d("Start : ", "3");

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				Log.d("End : ", "3");
			} else if (url.startsWith("https://")) {
				Log.d("Start : ", "3");

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				Log.d("End : ", "3");
			}

			else if (url.startsWith("http://quiz-server.example/")) {
				view.loadUrl(url);

			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.d("URL : ", "no app for " + url, e);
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
			// Same lifecycle as the other screens: one dialog per load, created below 100 and
			// dismissed and cleared at 100.
			if (progress == 100) {
				if (progressDialog != null && progressDialog.isShowing()) {
					Log.d("test", "onPageFinished");
					progressDialog.dismiss();
					progressDialog = null;
				}
			} else {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(QuizProfileDetail.this);
					progressDialog.setMessage("데이터를 불러오고 있습니다.");
					progressDialog.show();
				}
			}
		}
	}

}
