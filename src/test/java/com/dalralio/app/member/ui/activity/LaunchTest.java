/*
 * Checks the app's launch path: the splash screen waits before it starts anything. On a first run
 * it leads through the three-page guide to the home screen. Once the SP_LOGIN preference is false,
 * it goes straight home. Finishing the guide is what sets that preference to false.
 */
package com.dalralio.app.member.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalralio.app.member.AppTest;
import com.dalralio.app.member.R;
import com.dalralio.utils.PreferenceUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void firstRunGoesFromSplashThroughTheGuideToHome() {
        SplashActivity splash = open(SplashActivity.class);
        // Nothing is started at once. Only after the splash delay, covered by idling 1500 ms, does
        // it move on.
        assertNull(started(splash));
        idleFor(1500);
        Intent next = started(splash);
        assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelcomeGuideActivity guide = open(WelcomeGuideActivity.class, next);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        // The start button appears only on the last page, index 2 of the three.
        assertFalse(shown(guide, R.id.iv_start_main));
        pager.setCurrentItem(2);
        idle();
        assertTrue(shown(guide, R.id.iv_start_main));
        tap(guide, R.id.iv_start_main);
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        // Finishing the guide stores SP_LOGIN as false, so later launches skip the guide.
        assertFalse(PreferenceUtils.getBoolean(guide, "SP_LOGIN", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void afterTheGuideSplashGoesStraightHome() {
        // Presets the flag the guide would have stored, to simulate a launch after the first run.
        PreferenceUtils.putBoolean(app(), "SP_LOGIN", false);
        SplashActivity splash = open(SplashActivity.class);
        idleFor(1500);
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());

        MainActivity main = open(MainActivity.class);
        // Without a login, home shows its layout for no logged-in car, and it asks the backend for
        // the app version info.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_car_no_login).getVisibility());
        assertTrue(backend.last("GET /v1/app_version_info") != null);
    }
}
