/*
 * Holds the signed-in profile and the last map location for the running app. The profile is
 * mirrored into ACache so it survives restarts, while the location lives only in memory.
 */
package com.dalralio.app.member.provider;

import com.amap.api.location.AMapLocation;
import com.dalralio.app.member.App;
import com.dalralio.app.member.config.Constant;
import com.dalralio.app.member.model.response.UserProfile;
import com.dalralio.utils.ACache;

/**
 * 用于存储App运行时数据
 * */
public class AppModel {

    private UserProfile mUserProfile;
    private AMapLocation mCurrentLocation;

    public UserProfile getUserProfile() {
        if(mUserProfile == null){
            // The cache fallback is not stored in the field, so every call reads the cache again
            // until setUserProfile runs.
            return (UserProfile)ACache.get(App.getApp()).getAsObject(Constant.CACHE_KEY_PROFILE);
        }
        return mUserProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        mUserProfile = userProfile;
        ACache.get(App.getApp()).put(Constant.CACHE_KEY_PROFILE, userProfile);
    }

    public AMapLocation getCurrentLocation(){
        return mCurrentLocation;
    }

    public void setCurrentLocation(AMapLocation aMapLocation){
        mCurrentLocation = aMapLocation;
    }

    /**
     * Removes the cached profile and then empties the whole ACache; the current location is left
     * as it is.
     */
    public void clear(){
        ACache.get(App.getApp()).remove(Constant.CACHE_KEY_PROFILE);
        ACache.get(App.getApp()).clear();
        mUserProfile = null;
    }


}
