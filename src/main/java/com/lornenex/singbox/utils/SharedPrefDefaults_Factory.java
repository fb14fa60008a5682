/*
 * Dagger factory that builds SharedPrefDefaults from a Context obtained from a Provider. Callers
 * obtain it through create, and each get call resolves the context and calls newInstance.
 */
package com.lornenex.singbox.utils;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@ScopeMetadata
public final class SharedPrefDefaults_Factory implements Factory<SharedPrefDefaults> {
  private final Provider<Context> contextProvider;

  private SharedPrefDefaults_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefDefaults get() {
    // Every call yields a new SharedPrefDefaults.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefDefaults_Factory create(
      Provider<Context> contextProvider) {
    return new SharedPrefDefaults_Factory(contextProvider);
  }

  /**
   * Lets callers build the object from a Context they already hold.
   */
  public static SharedPrefDefaults newInstance(Context context) {
    return new SharedPrefDefaults(context);
  }
}
