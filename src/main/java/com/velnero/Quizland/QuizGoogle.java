/*
 * Starts a user-initiated Google Play Games sign-in through BaseGameActivity as soon as this
 * screen is created; success and failure are only logged. gameServicesSignIn launches it from
 * Quiz.mContext, so Quiz must have set that field first.
 */
package com.velnero.Quizland;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class QuizGoogle extends BaseGameActivity{
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

			Log.d("QuizGoogle","onCreate start");

	        beginUserInitiatedSignIn();

	        Log.d("QuizGoogle","onCreate end");
	    }

	    @Override
	    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	        super.onActivityResult(requestCode, responseCode, intent);
	    }

	    public static void gameServicesSignIn(){
	    	Quiz.mContext.startActivity(new Intent(Quiz.mContext, QuizGoogle.class));
	    }

	   
	    public void goClose(){
			finish();
	    }
	    
		@Override
		public void onSignInFailed()//실패
		{
			Log.d("QuizGoogle","onSignInFailed");
		}
		
		@Override
		public void onSignInSucceeded()//성공
		{
			Log.d("QuizGoogle","onSignInSucceeded");
		}


}
