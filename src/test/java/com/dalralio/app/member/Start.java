package com.dalralio.app.member;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.app.member.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's Start: launches the app as its host does (the launcher activity, SplashActivity,
 * under Robolectric) against the backend stand-in with its sample data, follows it through the
 * welcome guide to the home screen and prints what each screen shows. Not a test (no *Test name).
 */
public class Start extends AppTest {

    @Test
    public void start() {
        Activity screen = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        idleFor(1500);
        screen = show(follow(screen));
        if (screen.findViewById(R.id.vp_guide) != null) {
            ViewPager pager = screen.findViewById(R.id.vp_guide);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                idle();
                System.out.println("  swiped to guide page " + (page + 1));
            }
            screen.findViewById(R.id.iv_start_main).performClick();
            idle();
            System.out.println("  tapped start");
            screen = show(follow(screen));
        }
    }

    private static Activity follow(Activity from) {
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity screen) {
        idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen, screen.getWindow().getDecorView());
        return screen;
    }

    private static void print(Activity screen, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            try {
                id = screen.getResources().getResourceEntryName(view.getId()) + ": ";
            } catch (RuntimeException noName) {
                // a view without an id, or one the resources don't name
            }
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
