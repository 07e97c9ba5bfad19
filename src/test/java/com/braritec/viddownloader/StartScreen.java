/*
 * Starts the activity that the manifest names as launcher and prints a text outline of its visible
 * views. start resolves that activity through the package manager's launch intent, builds it,
 * idles the main looper, and passes the decor view to print. print walks the tree depth first,
 * adding one space of indent per level.
 */
package com.braritec.viddownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric, as the
 * launcher would, and prints what its first screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent's component, so a different launcher in the
        // manifest needs no change here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the callbacks posted during start, so the outline shows the screen after them.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + launcher.getName() + " (\"" + activity.getTitle() + "\"); its screen shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up; a view without an id, such as one with View.NO_ID (-1),
        // gets an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // At most one line per view: an edit field gives its text and hint, another text view
        // gives its text only when it is non-empty, and otherwise a clickable view gives its id
        // name, and only when it has one.
        if (view instanceof EditText) {
            System.out.println(indent + "[field " + name + "] " + ((EditText) view).getText() + " (hint: " + ((EditText) view).getHint() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.hasOnClickListeners() && !name.isEmpty()) {
            System.out.println(indent + "[" + name + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
