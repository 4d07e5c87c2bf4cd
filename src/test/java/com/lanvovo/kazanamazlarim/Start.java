/*
 * Resolves the launcher activity by class name from the launch intent, starts it with Robolectric
 * and prints its title and the texts of its view tree to standard output. print walks down from
 * the content view. A group whose children are all TextViews becomes one line of their texts, each
 * followed by two spaces. Any other group is printed child by child.
 */
package com.lanvovo.kazanamazlarim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (see README): under Robolectric, starts the activity that the manifest's
 * launcher intent names, through that intent, and prints the main screen's texts, a line per row.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the intent, so the manifest decides which activity starts;
        // asSubclass throws if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // One non-text child makes the whole group print child by child, and the row built so
            // far is dropped.
            if (!(group.getChildAt(i) instanceof TextView)) {
                for (int j = 0; j < group.getChildCount(); j++) print(group.getChildAt(j));
                return;
            }
            row.append(((TextView) group.getChildAt(i)).getText()).append("  ");
        }
        // trim removes the trailing two spaces after the last text; a group with no children
        // prints an empty line.
        System.out.println(row.toString().trim());
    }
}
