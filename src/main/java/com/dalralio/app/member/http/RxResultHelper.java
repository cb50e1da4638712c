package com.dalralio.app.member.http;

import com.dalralio.app.member.model.ApiResponse;
import com.dalralio.app.member.model.response.Empty;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps the server envelope: ret 0 passes data on, any other ret becomes a ServerException.
 */
public class RxResultHelper {

    public static <T> Observable.Transformer<ApiResponse<T>, T> handleResult() {
        return new Observable.Transformer<ApiResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResponse<T>> upstream) {
                return upstream.flatMap(new Func1<ApiResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(ApiResponse<T> response) {
                        if (response == null) {
                            return Observable.error(new ServerException("服务器错误"));
                        }
                        if (!response.isSuccess()) {
                            return Observable.error(toException(response));
                        }
                        if (response.data != null) {
                            return Observable.just(response.data);
                        }
                        return Observable.just(noPayload());
                    }
                });
            }
        };
    }

    /**
     * A success without data is what the payload-less calls (logout, verifyCode, feedback, ...)
     * get; they are typed ApiResponse&lt;Empty&gt; and their onSuccess takes a non-null Empty, so an
     * empty Empty is passed instead of null. T is erased here and cannot be checked: for a call
     * typed with another class, a missing payload ends in onError (ClassCastException) rather
     * than in onSuccess.
     */
    @SuppressWarnings("unchecked")
    private static <T> T noPayload() {
        return (T) new Empty();
    }

    /**
     * The raw code is kept when the app has its own text for it (see ServerException.getErrorMsg),
     * for 4001 (Response clears the login on it) and when the server sent no msg; otherwise
     * the server's msg is shown.
     */
    private static ServerException toException(ApiResponse<?> response) {
        ServerException byCode = new ServerException(response.ret);
        boolean genericText = "服务器错误".equals(byCode.getMessage());
        boolean hasMsg = response.msg != null && response.msg.trim().length() > 0;
        if (genericText && hasMsg && response.ret != 4001) {
            return new ServerException(response.msg);
        }
        return byCode;
    }
}
