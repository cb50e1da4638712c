/*
 * Singleton registry of live activities. Activities are pushed and popped as they come and go, and
 * clear() finishes every one still listed.
 */
package com.dalralio.app.member.provider;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用页面控制中心，记录页面并统一销毁
 * */

public class PageHelper {

    private static PageHelper mHelper;
    private List<Activity> mActivityList = new ArrayList<>();

    private PageHelper(){

    }
    public static PageHelper getInstance(){
        if(mHelper == null)
            mHelper = new PageHelper();
        return mHelper;
    }

    public void push(Activity activity){
        mActivityList.add(activity);
    }

    public Activity pop(Activity activity){
        mActivityList.remove(activity);
        // Returns the argument unchanged, whether or not it was in the list.
        return  activity;
    }

    public void clear(){
        for(Activity activity : mActivityList){
            activity.finish();
        }
        // Emptied after the loop, because removing entries while iterating would throw
        // ConcurrentModificationException.
        mActivityList.clear();
    }

}
