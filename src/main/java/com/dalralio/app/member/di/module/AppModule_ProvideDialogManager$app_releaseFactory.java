/*
 * Dagger factory that supplies a DialogManager by calling the module's provider each time get
 * runs, with no caching in this class; create is a static shortcut for the constructor.
 */
package com.dalralio.app.member.di.module;

import com.dalralio.app.member.manager.DialogManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDialogManager$app_releaseFactory implements Factory<DialogManager> {
  private final AppModule module;

  public AppModule_ProvideDialogManager$app_releaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DialogManager get() {
    // If the module returns null, this throws NullPointerException with the message, as the
    // provider is not marked nullable.
    return Preconditions.checkNotNull(
        module.provideDialogManager$app_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DialogManager> create(AppModule module) {
    return new AppModule_ProvideDialogManager$app_releaseFactory(module);
  }
}
