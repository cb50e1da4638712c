/*
 * Dagger factory that supplies an ApiInvoker by calling the module's provider method on every get,
 * with no caching in this class; create is a static shortcut for the constructor.
 */
package com.dalralio.app.member.di.module;

import com.dalralio.app.member.http.ApiInvoker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApiInvoker$app_releaseFactory implements Factory<ApiInvoker> {
  private final AppModule module;

  public AppModule_ProvideApiInvoker$app_releaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ApiInvoker get() {
    // A null from the module throws NullPointerException with this message, since the provider is
    // not marked nullable.
    return Preconditions.checkNotNull(
        module.provideApiInvoker$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiInvoker> create(AppModule module) {
    return new AppModule_ProvideApiInvoker$app_releaseFactory(module);
  }
}
