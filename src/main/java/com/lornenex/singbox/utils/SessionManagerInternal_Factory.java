/*
 * Dagger factory that builds SessionManagerInternal from SharedPreferences supplied by a Provider.
 * Callers obtain it through create, and each get call resolves the provider and constructs the
 * object through newInstance.
 */
package com.lornenex.singbox.utils;

import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class SessionManagerInternal_Factory implements Factory<SessionManagerInternal> {
  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Private, so create is the only way to get a factory.
   */
  private SessionManagerInternal_Factory(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SessionManagerInternal get() {
    // Nothing is cached here, so every call asks the provider again and returns a new instance.
    return newInstance(preferencesProvider.get());
  }

  public static SessionManagerInternal_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SessionManagerInternal_Factory(preferencesProvider);
  }

  /**
   * Static entry point that builds the object directly from a preferences instance, without a
   * provider.
   */
  public static SessionManagerInternal newInstance(SharedPreferences preferences) {
    return new SessionManagerInternal(preferences);
  }
}
