/*
 * Start command of the app on this machine: `mvn test -Dtest=StartApp`. Starts the consumer-API
 * stub server and its white-label document (stubs.StubEnvironment), launches the app under
 * Robolectric from its manifest (application class, startup initializers, MainActivity), lets the
 * main looper run, prints the text on the screen and saves a PNG of the window as
 * <build dir>/app-screen.png (target/ by default).
 */
package com.evreno.vpn

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StubEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StubEnvironment.start().use {
            startManifestProviders()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Ten seconds of main-looper time (the splash lasts at least 1.5 s and waits for the
            // white-label config), with real time for the stub server's threads in between.
            repeat(100) { idleMain(100); Thread.sleep(20) }
            activity.screenText().forEach(::println)
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // robolectric.properties sits in <build dir>/test-classes.
            val buildDir = File(javaClass.classLoader!!.getResource("robolectric.properties")!!.toURI()).parentFile.parentFile
            val png = File(buildDir, "app-screen.png")
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen saved to $png")
        }
    }
}
