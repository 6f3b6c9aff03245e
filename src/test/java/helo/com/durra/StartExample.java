/*
 * Starts the app from Splash under Robolectric, follows the intent Splash starts into the next
 * activity, and prints that screen's class, action bar title and visible texts. start builds both
 * activities and passes the window's root view to print. print walks the view tree depth first and
 * appends every line to one shared StringBuilder.
 */
package helo.com.durra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (README): the app started from its launcher, Splash, under Robolectric, on
 * the backend stand-in; prints the screen that Splash opens. Left out of the default test run.
 */
public class StartExample extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent's class name is turned back into an activity class, and the intent
        // itself is passed along so the new screen gets its extras; asSubclass throws if the name
        // is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        StringBuilder out = new StringBuilder("\n== screen: " + screen.getClass().getSimpleName()
                + "\n== title: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle() + "\n");
        print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void print(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so returning here skips the
        // whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text is preferred over hint, and a hint is wrapped in parentheses; for example an
            // empty field with hint Phone prints as (Phone). A view with neither is dropped by the
            // check below.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
