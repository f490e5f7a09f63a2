/*
 * JavaScript bridge that WebView pages call to show toasts or to act on one of several activities.
 * Every method only posts a Runnable to handler, moving the work from the thread the page's script
 * calls on to the thread that built this object. The goAdvert and goClose methods reach their
 * target through that activity's static mContext, cast to its class, so the target must have run
 * onCreate first.
 */
package com.velnero.Quizland;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

/*
 * 자바스크립트 핸들링을 위한 class
 * 
 */

public class MyJavaScriptInterface {
	private WebView mAppView;
	private Activity mContext;
	/**
	 * Bound to the Looper of the constructing thread; QuizAdvert and QuizIntroduce build this
	 * object in onCreate, so the posted work runs on the main thread.
	 */
	private final Handler handler = new Handler();
	
	public MyJavaScriptInterface(Activity context, WebView appview) {
		mAppView = appview;
		mContext = context;
	}
	
	@JavascriptInterface
	public void toastLong(final String message){
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@JavascriptInterface
	public void toastShort(final String message){
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

		/**
		 * Calls whichever QuizAdvert last set mContext, even when the bridge belongs to a
		 * different activity.
		 */
		@JavascriptInterface
		public void goAdvert1() { 
			handler.post(new Runnable() { 
				public void run() { 
					((QuizAdvert) QuizAdvert.mContext).goAdvert1();  
					} 
				});
			}
		
		/**
		 * goAdvert2 and goClose2 go to QuizIntroduce, goClose1 to QuizAdvert, goClose3 to
		 * QuizProfileDetail, goClose4 to QuizRank and goClose5 to QuizPopup.
		 */
		@JavascriptInterface
		public void goAdvert2() { 
			handler.post(new Runnable() { 
				public void run() { 
					((QuizIntroduce) QuizIntroduce.mContext).goAdvert1();  
					} 
				});
			}
		
		@JavascriptInterface
		public void goClose1() { 
			handler.post(new Runnable() { 
				public void run() { 
					((QuizAdvert) QuizAdvert.mContext).goClose1();  
					} 
				});
			} 
		
		@JavascriptInterface
		public void goClose2() { 
			handler.post(new Runnable() { 
				public void run() { 
					((QuizIntroduce) QuizIntroduce.mContext).goClose1();  
					} 
				});
			}
		
		@JavascriptInterface
		public void goClose3() { 
			handler.post(new Runnable() { 
				public void run() { 
					((QuizProfileDetail) QuizProfileDetail.mContext).goClose1();  
					} 
				});
			}
		
		@JavascriptInterface
		public void goClose4() { 
			handler.post(new Runnable() { 
				public void run() { 
					((QuizRank) QuizRank.mContext).goClose1();  
					} 
				});
			}
		
		@JavascriptInterface
		public void goClose5() { 
			handler.post(new Runnable() { 
				public void run() { 
					((QuizPopup) QuizPopup.mContext).goClose1();  
					} 
				});
			}
	}
