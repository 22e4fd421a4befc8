/*
 * Launches the app against the BackendStub, waits for the login screen and writes a PNG of the
 * whole window for inspection.
 */
package com.example.mobileassistant

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Starts the backend stand-in and the app against it, and saves a picture of the first screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartAppTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun startsOnLoginAndSavesPicture() {
        val backend = TestBackend()
        backend.launchApp().onActivity { activity ->
            rule.waitForText("Забыли пароль?")
            val view = activity.window.decorView
            // Width and height come from the decor view, so the picture covers the whole window at
            // the configured qualifiers.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // A relative path, resolved against the working directory of the test run.
            val out = File("target/screenshots/first-screen.png").absoluteFile
            out.parentFile.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // A file over 1000 bytes shows that real image data was written.
            assertTrue(out.length() > 1000)
            println("First screen saved to $out")
        }
        backend.stub.stop()
    }
}
