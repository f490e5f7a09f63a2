/*
 * Resolves the launcher activity from the manifest and builds it through its full start-up. It
 * then prints the app label, the activity's class name and the text of each text view. Nothing
 * here fails except a missing launcher or a failing start-up.
 */
package com.velnero.Quizland;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the app in its host here, Robolectric: the launcher the manifest names, and what its
 * screen shows. Run by name (see README); it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizStart {
    @Test
    public void start() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible, so the layout is
        // inflated before it is walked.
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        System.out.println(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()) + ": " + launcher.activityInfo.name + " shows");
        show(activity.findViewById(android.R.id.content), "  ");
    }

    private static void show(View view, String indent) {
        if (view instanceof ViewGroup) {
            // Children are walked depth first with the same indent, so nesting is flattened in the
            // output.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i), indent);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields are TextViews too. An empty one, such as the unfilled member
            // id field, prints its hint instead.
            System.out.println(indent + view.getClass().getSimpleName() + " [" + (text.getText().length() > 0 ? text.getText() : text.getHint()) + "]");
        }
    }
}
