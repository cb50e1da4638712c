/*
 * Dagger MembersInjector that fills BaseActivity's five @Inject fields. Each call to injectMembers
 * takes one value from every provider with get() and assigns it straight to the field. The static
 * inject methods set a single field without a provider. The injector must stay in BaseActivity's
 * package because mHandler and mApp are protected and are reached by direct assignment.
 */
package com.dalralio.app.member.ui.base;

import android.os.Handler;

import com.dalralio.app.member.App;
import com.dalralio.app.member.http.ApiInvoker;
import com.dalralio.app.member.manager.DialogManager;
import com.dalralio.app.member.provider.AppModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  /**
   * One provider per injected field. Whether get() returns a shared or a new object depends on how
   * the provider was bound.
   */
  private final Provider<ApiInvoker>  mApiInvokerProvider;
  private final Provider<Handler> mHandlerProvider;
  private final Provider<DialogManager> mDialogManagerProvider;
  private final Provider<App> mAppProvider;
  private final Provider<AppModel> mAppModelProvider;

  public BaseActivity_MembersInjector(
      Provider<ApiInvoker>  mApiInvokerProvider,
      Provider<Handler> mHandlerProvider,
      Provider<DialogManager> mDialogManagerProvider,
      Provider<App> mAppProvider,
      Provider<AppModel> mAppModelProvider) {
    this.mApiInvokerProvider = mApiInvokerProvider;
    this.mHandlerProvider = mHandlerProvider;
    this.mDialogManagerProvider = mDialogManagerProvider;
    this.mAppProvider = mAppProvider;
    this.mAppModelProvider = mAppModelProvider;
  }

  /**
   * Static factory that does the same as the constructor and takes the providers in the same
   * order.
   */
  public static MembersInjector<BaseActivity> create(
      Provider<ApiInvoker>  mApiInvokerProvider,
      Provider<Handler> mHandlerProvider,
      Provider<DialogManager> mDialogManagerProvider,
      Provider<App> mAppProvider,
      Provider<AppModel> mAppModelProvider) {
    return new BaseActivity_MembersInjector(
        mApiInvokerProvider,
        mHandlerProvider,
        mDialogManagerProvider,
        mAppProvider,
        mAppModelProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Fields are assigned in declaration order of the providers, which differs from the field
    // order in BaseActivity.
    injectMApiInvoker(instance, mApiInvokerProvider.get());
    injectMHandler(instance, mHandlerProvider.get());
    injectMDialogManager(instance, mDialogManagerProvider.get());
    injectMApp(instance, mAppProvider.get());
    injectMAppModel(instance, mAppModelProvider.get());
  }

  public static void injectMApiInvoker(BaseActivity instance, ApiInvoker mApiInvoker) {
    instance.mApiInvoker = mApiInvoker;
  }

  public static void injectMHandler(BaseActivity instance, Handler mHandler) {
    instance.mHandler = mHandler;
  }

  public static void injectMDialogManager(BaseActivity instance, DialogManager mDialogManager) {
    instance.mDialogManager = mDialogManager;
  }

  public static void injectMApp(BaseActivity instance, App mApp) {
    instance.mApp = mApp;
  }

  public static void injectMAppModel(BaseActivity instance, AppModel mAppModel) {
    instance.mAppModel = mAppModel;
  }
}
