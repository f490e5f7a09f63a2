/*
 * Stand-in for the Play Games sign-in helper BaseGameActivity. There is no games service here,
 * so every sign-in fails and reports onSignInFailed().
 */
package com.velnero.Quizland;

import android.app.Activity;
import android.util.Log;

public abstract class BaseGameActivity extends Activity {

    public void beginUserInitiatedSignIn() {
        Log.d("BaseGameActivity", "no games service: sign-in failed");
        // onSignInFailed runs at once inside this call, whereas the real helper connects first and
        // reports the outcome later.
        onSignInFailed();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
