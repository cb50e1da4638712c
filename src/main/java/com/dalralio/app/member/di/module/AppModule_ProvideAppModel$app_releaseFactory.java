/*
 * Dagger factory that supplies an AppModel by asking the held module on each get, keeping no
 * instance itself; create wraps the constructor.
 */
package com.dalralio.app.member.di.module;

import com.dalralio.app.member.provider.AppModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppModel$app_releaseFactory implements Factory<AppModel> {
  private final AppModule module;

  public AppModule_ProvideAppModel$app_releaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppModel get() {
    // checkNotNull turns a null result into a NullPointerException carrying this message, because
    // the provider is not nullable.
    return Preconditions.checkNotNull(
        module.provideAppModel$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppModel> create(AppModule module) {
    return new AppModule_ProvideAppModel$app_releaseFactory(module);
  }
}
