/*
 * Dagger factory for an android.os.Handler: each get calls the module's provider afresh, and
 * create is a static shortcut for the constructor.
 */
package com.dalralio.app.member.di.module;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHandler$app_releaseFactory implements Factory<Handler> {
  private final AppModule module;

  public AppModule_ProvideHandler$app_releaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    // A null Handler from the module throws NullPointerException with this message, since the
    // provider is not nullable.
    return Preconditions.checkNotNull(
        module.provideHandler$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(AppModule module) {
    return new AppModule_ProvideHandler$app_releaseFactory(module);
  }
}
