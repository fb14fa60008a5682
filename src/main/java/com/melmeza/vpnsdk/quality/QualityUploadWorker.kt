/*
 * Runs quality uploads as WorkManager jobs. The companion schedules three uniquely named jobs.
 * Each job initializes ServerQuality and then runs one upload pass on the IO dispatcher. Separate
 * names let an immediate, a retry and a summary upload stay pending side by side, each
 * deduplicated only against its own name.
 */
package com.melmeza.vpnsdk.quality

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Odeslání front kvality na pozadí přes [ServerQuality.runUploadPass].
 *
 * Vyžaduje jen [NetworkType.CONNECTED].
 */
class QualityUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // WorkManager may start the worker in a process where nothing has been set up yet, so
        // initialization must come before the pass.
        ServerQuality.ensureInitialized(applicationContext)
        ServerQuality.runUploadPass()
        // Success is returned whatever the pass did, so WorkManager never retries on its own. An
        // exception from the pass fails the job instead.
        Result.success()
    }

    companion object {
        private const val WORK_NOW = "server_quality_upload_now"
        private const val WORK_RETRY = "server_quality_upload_retry"
        private const val WORK_SUMMARY = "server_quality_upload_summary"

        /**
         * All three jobs share these constraints: they wait for any connected network.
         */
        private val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        /** Upload co nejdřív (KEEP — již naplánovaná práce zůstává). */
        fun enqueueNow(context: Context) = enqueue(context, WORK_NOW, ExistingWorkPolicy.KEEP, 0)

        /** Upload po prodlevě backoffu (REPLACE — nahradí dřívější plán). */
        fun enqueueRetry(context: Context, delayS: Long) = enqueue(context, WORK_RETRY, ExistingWorkPolicy.REPLACE, delayS)

        /** Upload sumáře po prodlevě (KEEP). */
        fun enqueueSummary(context: Context, delayS: Long) = enqueue(context, WORK_SUMMARY, ExistingWorkPolicy.KEEP, delayS)

        /**
         * A delayS of zero or less adds no initial delay, so the job can run as soon as the
         * network constraint holds.
         */
        private fun enqueue(context: Context, name: String, policy: ExistingWorkPolicy, delayS: Long) {
            try {
                val request = OneTimeWorkRequestBuilder<QualityUploadWorker>()
                    .setConstraints(constraints)
                    .apply { if (delayS > 0) setInitialDelay(delayS, TimeUnit.SECONDS) }
                    .build()
                // With KEEP, a pending job of the same name stays and the new request is dropped.
                // With REPLACE, the pending job is cancelled and the new one takes its place.
                WorkManager.getInstance(context).enqueueUniqueWork(name, policy, request)
            } catch (t: Exception) {
                // Selhání naplánování se tiše ignoruje.
            }
        }

        /** Zruší všechny naplánované uploady. */
        fun cancelAll(context: Context) {
            // Each name is cancelled on its own; cancelling a name with no job behind it does
            // nothing.
            val wm = WorkManager.getInstance(context)
            wm.cancelUniqueWork(WORK_NOW)
            wm.cancelUniqueWork(WORK_RETRY)
            wm.cancelUniqueWork(WORK_SUMMARY)
        }
    }
}
