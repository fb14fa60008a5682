/*
 * Dagger factory that gets SessionManagerInternal from SessionManagerModule.INSTANCE rather than a
 * constructor. On each get call it resolves a Context from the provider and passes it to the
 * module method. The result goes through a not-null check before it is returned.
 */
package com.lornenex.singbox.utils;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata("javax.inject.Singleton")
public final class SessionManagerModule_ProvideSessionManagerFactory implements Factory<SessionManagerInternal> {
  private final Provider<Context> contextProvider;

  private SessionManagerModule_ProvideSessionManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManagerInternal get() {
    return provideSessionManager(contextProvider.get());
  }

  public static SessionManagerModule_ProvideSessionManagerFactory create(
      Provider<Context> contextProvider) {
    return new SessionManagerModule_ProvideSessionManagerFactory(contextProvider);
  }

  public static SessionManagerInternal provideSessionManager(
      Context context) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of handing null onward.
    return Preconditions.checkNotNullFromProvides(SessionManagerModule.INSTANCE.provideSessionManager(context));
  }
}
