/*
 * Base RxJava Observer that turns stream callbacks into onSuccess, onFailure and onFinish hooks
 * and shows error toasts. A ServerException with raw code 4001 clears the saved login flag instead
 * of toasting. On an error the order is: log the stack trace, call onFailure, then onFinish.
 * onFinish therefore runs once whether the stream completes or fails.
 */
package com.dalralio.app.member.http;

import com.dalralio.app.member.App;
import com.dalralio.app.member.config.Constant;
import com.dalralio.utils.PreferenceUtils;
import com.dalralio.utils.TipUtils;

import java.net.SocketTimeoutException;

import rx.Observer;

public abstract class Response<T> implements Observer<T> {

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // Server errors are handled here: other codes toast their mapped message, so onFailure
        // skips them to avoid a second toast.
        if (e instanceof ServerException) {
            if (((ServerException) e).getRawErrorCode() == 4001) {
                // 清除登录状态
                PreferenceUtils.putBoolean(App.getApp(), Constant.SPKEY_HAS_LOGIN, false);
            }else {
                TipUtils.toast(App.getApp(), e.getMessage()).show();
            }
        }

        e.printStackTrace();
        onFailure(e);
        onFinish();
    }

    public abstract void onFinish();

    /**
     * Overridable default: a timeout shows a fixed message, and any other non-server error toasts
     * its own message.
     */
    public void onFailure(Throwable e) {
        if (e instanceof SocketTimeoutException) {
            TipUtils.toast(App.getApp(), "连接超时").show();
        } else if (!(e instanceof ServerException)) {
            // onError has already dealt with a server error.
            TipUtils.toast(App.getApp(), e.getMessage()).show();
        }

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T data);

}
