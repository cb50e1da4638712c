/*
 * Builds the app-wide injector from one AppModule. initialize wraps each module binding in a
 * DoubleCheck provider, so the App, Handler and other objects are created at most once and then
 * shared. app() and handler() return those shared objects, and the inject methods fill
 * BaseActivity and BaseFragment fields from the same providers.
 */
package com.dalralio.app.member.di.component;

import android.os.Handler;

import com.dalralio.app.member.App;
import com.dalralio.app.member.di.module.AppModule;
import com.dalralio.app.member.di.module.AppModule_ProvideApiInvoker$app_releaseFactory;
import com.dalralio.app.member.di.module.AppModule_ProvideAppModel$app_releaseFactory;
import com.dalralio.app.member.di.module.AppModule_ProvideDialogManager$app_releaseFactory;
import com.dalralio.app.member.di.module.AppModule_ProvideHandler$app_releaseFactory;
import com.dalralio.app.member.http.ApiInvoker;
import com.dalralio.app.member.manager.DialogManager;
import com.dalralio.app.member.provider.AppModel;
import com.dalralio.app.member.ui.base.BaseActivity;
import com.dalralio.app.member.ui.base.BaseActivity_MembersInjector;
import com.dalralio.app.member.ui.base.BaseFragment;
import com.dalralio.app.member.ui.base.BaseFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * AppComponent over AppModule, written by hand in the shape Dagger generates. Every binding is
 * @Singleton, so each provider is wrapped in DoubleCheck and the module is asked at most once per
 * binding.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * The providers are set once in initialize and only read afterwards, so every injection gets the
   * same singleton objects.
   */
  private Provider<ApiInvoker> provideApiInvoker$app_releaseProvider;

  private Provider<Handler> provideHandler$app_releaseProvider;

  private Provider<DialogManager> provideDialogManager$app_releaseProvider;

  private Provider<App> provideApp$app_releaseProvider;

  private Provider<AppModel> provideAppModel$app_releaseProvider;

  /**
   * The constructor is private, so a component can only be made through Builder.build, which needs
   * an AppModule.
   */
  private DaggerAppComponent(AppModule appModuleParam) {
    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The module is captured by the lambda below, so the module's provideApp$app_release is only
   * called on the first get.
   */
  private void initialize(final AppModule appModuleParam) {
    this.provideApiInvoker$app_releaseProvider =
        DoubleCheck.provider(AppModule_ProvideApiInvoker$app_releaseFactory.create(appModuleParam));
    this.provideHandler$app_releaseProvider =
        DoubleCheck.provider(AppModule_ProvideHandler$app_releaseFactory.create(appModuleParam));
    this.provideDialogManager$app_releaseProvider =
        DoubleCheck.provider(AppModule_ProvideDialogManager$app_releaseFactory.create(appModuleParam));
    // No factory class for provideApp is checked in, so this one calls the module directly.
    this.provideApp$app_releaseProvider =
        DoubleCheck.provider(
            () ->
                Preconditions.checkNotNull(
                    appModuleParam.provideApp$app_release(),
                    "Cannot return null from a non-@Nullable @Provides method"));
    this.provideAppModel$app_releaseProvider =
        DoubleCheck.provider(AppModule_ProvideAppModel$app_releaseFactory.create(appModuleParam));
  }

  @Override
  public App app() {
    // DoubleCheck makes repeated calls return the same App instance.
    return provideApp$app_releaseProvider.get();
  }

  @Override
  public Handler handler() {
    return provideHandler$app_releaseProvider.get();
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    // A new injector is made on each call; the providers must be passed in the order
    // BaseActivity_MembersInjector.create declares, or values go into the wrong fields.
    BaseActivity_MembersInjector.create(
            provideApiInvoker$app_releaseProvider,
            provideHandler$app_releaseProvider,
            provideDialogManager$app_releaseProvider,
            provideApp$app_releaseProvider,
            provideAppModel$app_releaseProvider)
        .injectMembers(baseActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    // BaseFragment receives four providers, without AppModel, and in a different order from the
    // activity; this order must match BaseFragment_MembersInjector.create.
    BaseFragment_MembersInjector.create(
            provideApiInvoker$app_releaseProvider,
            provideApp$app_releaseProvider,
            provideHandler$app_releaseProvider,
            provideDialogManager$app_releaseProvider)
        .injectMembers(baseFragment);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public Builder appModule(AppModule appModule) {
      // A null module throws NullPointerException here, at setup, rather than later in build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Throws IllegalStateException when appModule was not set: the module holds the
     * application, so there is no default one.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
