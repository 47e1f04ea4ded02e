/*
 * Base class for driver-centre tests. It logs in, opens the personal centre from the work screen
 * and follows links by the text they show. Views are found by a depth-first search of the window's
 * decor view for a shown TextView with exactly that text. open() and row() build on that search,
 * and text() reads a TextView by id.
 */
package com.evterel.personal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.AppTest;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.personal.activity.PersonalActivity2;

import org.robolectric.android.controller.ActivityController;

/**
 * The driver centre as a driver reaches it: logged in, the work screen's 个人中心, then its links.
 */
public abstract class CentreTest extends AppTest {

    protected PersonalActivity2 centre(String phone, String password) {
        // workScreen logs in with these credentials, and the centre is launched from the intent
        // the personal button started.
        WorkActivity work = workScreen(phone, password).get();
        work.findViewById(R.id.btn_personal).performClick();
        return launch(PersonalActivity2.class, nextStarted()).get();
    }

    /** Taps the view showing this text and starts the screen it opens. */
    protected <T extends Activity> T open(Activity from, String text, Class<T> screen) {
        tap(from, text);
        Intent intent = nextStarted();
        // Fails when the tap started some other screen.
        org.junit.Assert.assertTrue(started(intent, screen));
        return launch(screen, intent).get();
    }

    protected static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // Failing here names the missing text instead of ending in a null pointer on the click.
        if (v == null) throw new AssertionError("no view shows " + text);
        v.performClick();
    }

    /** The list row showing this text, once it is shown. */
    protected View row(Activity a, String text) {
        View[] v = new View[1];
        // Polls because list rows appear only after the server answers, and the one-element array
        // lets the lambda hand the found view back. The loop after it climbs parents until it
        // reaches a RecyclerView.
        waitUntil(() -> (v[0] = find(a.getWindow().getDecorView(), text)) != null);
        while (!(v[0].getParent() instanceof RecyclerView)) v[0] = (View) v[0].getParent();
        // The result is the RecyclerView's direct child, the whole row rather than the text inside
        // it.
        return v[0];
    }

    private static View find(View v, String text) {
        // Only a shown view matches, so hidden views with the same text are skipped. The first
        // match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
