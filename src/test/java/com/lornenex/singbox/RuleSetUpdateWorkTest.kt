/*
 * The rule-set update job as the app joins it: the white-label config names a manifest on the
 * consumer-API stand-in (127.0.0.1), RuleSetInitializer's listener stores it as pending and
 * enqueues RuleSetUpdateWork, and the worker installs the listed files. WorkManager runs
 * synchronously here, its network constraint met by the test driver.
 */
package com.lornenex.singbox

import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.lornenex.singbox.utils.RuleSetManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ConsumerApiServer
import stubs.StubEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RuleSetUpdateWorkTest {

    private lateinit var env: StubEnvironment
    private val app get() = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(app)

    @Before
    fun setUp() {
        startInitializers()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        env = StubEnvironment.start()
    }

    @After
    fun tearDown() = env.close()

    /** Runs each update enqueued, its network constraint met, until [done]. */
    private fun runUpdatesUntil(what: String, done: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000L
        while (!done()) {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            workManager.getWorkInfosForUniqueWork("rule_set_update").get()
                .filter { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 0 }
                .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }
            Thread.sleep(10)
        }
    }

    @Test
    fun manifestFromConfigInstallsRuleSets() {
        env.loadConfig(app)
        val installed = File(RuleSetManager.dir(app), "geoip-stub.srs")
        runUpdatesUntil("the rule set") { installed.exists() }
        assertEquals("SRS\u0001stub", installed.readText())
        assertEquals("2", File(RuleSetManager.dir(app), "version").readText())
    }

    @Test
    fun fileWithoutRuleSetHeaderKeepsInstalledFilesAndRetries() {
        env.loadConfig(app)
        runUpdatesUntil("the rule set") { File(RuleSetManager.dir(app), "version").exists() }
        // The manifest URL answers JSON, not a rule-set file.
        val bad = """{"version":3,"files":[{"tag":"bad","url":"${env.server.url(ConsumerApiServer.P_GEO_MANIFEST)}"}]}"""
        RuleSetManager.onManifest(app, bad)
        // The failed update stays pending and is retried later.
        runUpdatesUntil("the retry") {
            workManager.getWorkInfosForUniqueWork("rule_set_update").get()
                .any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 }
        }
        assertFalse(File(RuleSetManager.dir(app), "bad.srs").exists())
        assertEquals("2", File(RuleSetManager.dir(app), "version").readText())
    }
}
