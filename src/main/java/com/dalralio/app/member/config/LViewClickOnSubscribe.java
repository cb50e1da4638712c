package com.dalralio.app.member.config;

import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * Emits the view on each click. Subscribing replaces the view's OnClickListener; unsubscribing
 * removes it again. Must be subscribed on the main thread.
 */
public class LViewClickOnSubscribe implements Observable.OnSubscribe<View> {

    private final View mView;

    public LViewClickOnSubscribe(View view) {
        mView = view;
    }

    @Override
    public void call(final Subscriber<? super View> subscriber) {
        MainThreadSubscription.verifyMainThread();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(v);
                }
            }
        });
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                mView.setOnClickListener(null);
            }
        });
    }
}
