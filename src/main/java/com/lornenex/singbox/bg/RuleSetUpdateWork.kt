/*
 * Background work that applies the pending rule-set manifest once a network is available. One
 * unique work: a manifest arriving while an update runs is applied right after it. A failed update
 * is retried with back-off, since the manifest stays pending.
 */
package com.lornenex.singbox.bg

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lornenex.singbox.utils.RuleSetManager

class RuleSetUpdateWork(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val manifest = RuleSetManager.pendingManifest(applicationContext) ?: return Result.success()
        return if (RuleSetManager.update(applicationContext, manifest)) Result.success() else Result.retry()
    }

    companion object {
        private const val WORK_NAME = "rule_set_update"

        fun enqueue(context: Context) {
            val request = OneTimeWorkRequestBuilder<RuleSetUpdateWork>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        }
    }
}
