package com.dalralio.app.member.http.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.dalralio.app.member.config.Constant;
import com.dalralio.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the access token saved at login (preference "SPKEY_COOKIE") with every request as
 * "Authorization: Bearer &lt;token&gt;". Requests go out unchanged while no token is stored.
 */
public class CookiesInterceptor implements Interceptor {

    private final Context mContext;

    public CookiesInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = PreferenceUtils.getString(mContext, Constant.SPKEY_COOKIE, "");
        if (TextUtils.isEmpty(token) || request.header("Authorization") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build());
    }
}
