/*
 * Turns clicks on a view into an Observable and passes them to an action, with throttling; the
 * returned Subscription ends the binding.
 */
package com.dalralio.utils;

import android.view.View;

import com.dalralio.app.member.config.LViewClickOnSubscribe;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class RxUtil {
    /**
     * After each delivered click, further clicks within this many milliseconds are dropped.
     */
    private static final long THROTTLE_FIRST = 500;



    public static Subscription bindEvents(View view, Action1<View> action) {
        return Observable.create(new LViewClickOnSubscribe(view))
                .throttleFirst(THROTTLE_FIRST, TimeUnit.MILLISECONDS)
                .subscribe(action);

    }
}
