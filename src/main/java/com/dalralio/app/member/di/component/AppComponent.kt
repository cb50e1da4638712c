/*
 * Dagger singleton component built from AppModule. It exposes the App and Handler that the module
 * provides, and injects fields into BaseActivity and BaseFragment instances.
 */
package com.dalralio.app.member.di.component

import android.os.Handler
import com.dalralio.app.member.App
import com.dalralio.app.member.di.module.AppModule
import com.dalralio.app.member.ui.base.BaseActivity
import com.dalralio.app.member.ui.base.BaseFragment
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(AppModule::class))
interface AppComponent {

    fun app(): App

    fun handler(): Handler

    fun inject(baseActivity: BaseActivity)

    fun inject(baseFragment: BaseFragment)
}
