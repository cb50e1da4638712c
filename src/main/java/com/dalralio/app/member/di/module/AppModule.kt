/*
 * Dagger module that creates one ApiInvoker, AppModel, DialogManager and Handler when it is
 * constructed. Its @Provides methods hand out those same objects, plus the App passed to the
 * constructor.
 */
package com.dalralio.app.member.di.module

import android.os.Handler
import com.dalralio.app.member.App
import com.dalralio.app.member.http.ApiInvoker
import com.dalralio.app.member.manager.DialogManager
import com.dalralio.app.member.provider.AppModel
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val mApp: App) {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * module, so the module must be created on a thread that has a Looper, such as the main
     * thread.
     */
    private val mHandler: Handler = Handler()

    private val mDialogManager = DialogManager()

    private val mApiInvoker: ApiInvoker = ApiInvoker()

    private val mAppModel: AppModel = AppModel()

    @Provides
    @Singleton
    internal fun provideApiInvoker(): ApiInvoker {
        return mApiInvoker
    }

    @Provides
    @Singleton
    internal fun provideAppModel(): AppModel {
        return mAppModel
    }

    @Provides
    @Singleton
    internal fun provideApp(): App {
        return mApp
    }

    @Provides
    @Singleton
    internal fun provideHandler(): Handler {
        return mHandler
    }

    @Provides
    @Singleton
    internal fun provideDialogManager(): DialogManager {
        return mDialogManager
    }
}
