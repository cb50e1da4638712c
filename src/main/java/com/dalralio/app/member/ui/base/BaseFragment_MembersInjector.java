/*
 * Dagger MembersInjector that fills BaseFragment's four @Inject fields. injectMembers takes one
 * value from each provider and assigns it directly. The static inject methods let callers set one
 * field on its own. BaseFragment.onCreateView reaches this through the application component,
 * which means the fields are reassigned every time the view is created. The protected fields can
 * only be written because this class shares the fragment's package.
 */
package com.dalralio.app.member.ui.base;

import android.os.Handler;

import com.dalralio.app.member.App;
import com.dalralio.app.member.http.ApiInvoker;
import com.dalralio.app.member.manager.DialogManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ApiInvoker> mApiInvokerProvider;
  private final Provider<App> mAppProvider;
  private final Provider<Handler> mHandlerProvider;
  private final Provider<DialogManager> mDialogManagerProvider;

  public BaseFragment_MembersInjector(
      Provider<ApiInvoker> mApiInvokerProvider,
      Provider<App> mAppProvider,
      Provider<Handler> mHandlerProvider,
      Provider<DialogManager> mDialogManagerProvider) {
    this.mApiInvokerProvider = mApiInvokerProvider;
    this.mAppProvider = mAppProvider;
    this.mHandlerProvider = mHandlerProvider;
    this.mDialogManagerProvider = mDialogManagerProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor.
   */
  public static MembersInjector<BaseFragment> create(
      Provider<ApiInvoker> mApiInvokerProvider,
      Provider<App> mAppProvider,
      Provider<Handler> mHandlerProvider,
      Provider<DialogManager> mDialogManagerProvider) {
    return new BaseFragment_MembersInjector(
        mApiInvokerProvider, mAppProvider, mHandlerProvider, mDialogManagerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // A provider that returns new objects gives the fragment new instances on each injection.
    injectMApiInvoker(instance, mApiInvokerProvider.get());
    injectMApp(instance, mAppProvider.get());
    injectMHandler(instance, mHandlerProvider.get());
    injectMDialogManager(instance, mDialogManagerProvider.get());
  }

  public static void injectMApiInvoker(BaseFragment instance, ApiInvoker mApiInvoker) {
    instance.mApiInvoker = mApiInvoker;
  }

  public static void injectMApp(BaseFragment instance, App mApp) {
    instance.mApp = mApp;
  }

  public static void injectMHandler(BaseFragment instance, Handler mHandler) {
    instance.mHandler = mHandler;
  }

  public static void injectMDialogManager(BaseFragment instance, DialogManager mDialogManager) {
    instance.mDialogManager = mDialogManager;
  }
}
