/*
 * Hilt module giving the whole app one SessionManagerInternal, built over a private
 * SharedPreferences file.
 */
package com.lornenex.singbox.utils

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SessionManagerModule {
    @Provides
    @Singleton
    fun provideSessionManager(@ApplicationContext context: Context): SessionManagerInternal {
        // Keeping this file name unchanged is what lets previously stored session data still be
        // found.
        val prefs: SharedPreferences = context.getSharedPreferences("user_info_mother_lib", Context.MODE_PRIVATE)
        return SessionManagerInternal(prefs)
    }
}
