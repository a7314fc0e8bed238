/*
 * Runs the app as a scripted session instead of a set of assertions: start, then one picker round
 * per named file, with a screenshot after each step. DocumentPicker serves each file through a
 * content Uri, and settle gives background work and animations time between steps.
 */
package com.soywiz.apps.zipimageviewer

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import android.graphics.Bitmap
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start: MainActivity under Robolectric as the Android host. For each file named in
 * -Dfiles (comma separated) it presses "+" and answers the file picker with that file; it writes a
 * PNG of the screen after start and after each file into -Dscreenshots (target/screenshots).
 * Not a test: surefire runs it only when named, as in the README.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        DocumentPicker.install()
        // Blank entries are dropped, so with no -Dfiles only the start screenshot is written;
        // relative paths resolve against the working folder.
        val files = System.getProperty("files").orEmpty().split(',').filter { it.isNotBlank() }.map { File(it).absoluteFile }
        val screenshots = File(System.getProperty("screenshots") ?: "target/screenshots").apply { mkdirs() }
        settle()
        save(File(screenshots, "0-start.png"))
        files.forEachIndexed { index, file ->
            app.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
            app.waitForIdle()
            DocumentPicker.answer(app.activity, file)
            settle()
            // Files are numbered from 1 after 0-start, e.g. 1-My comic.cbz.png.
            save(File(screenshots, "${index + 1}-${file.name}.png"))
        }
        println("Screenshots: $screenshots")
    }

    /** Lets the app's background work and animations run for two seconds of its clock. */
    private fun settle() {
        // 40 steps of 50 ms move the test clock 2 s, while each 25 ms sleep gives threads outside
        // that clock real time, about 1 s in all.
        repeat(40) {
            app.mainClock.advanceTimeBy(50)
            Thread.sleep(25)
        }
        app.waitForIdle()
    }

    private fun save(file: File) = file.outputStream().use {
        // PNG is lossless, so the quality of 100 is ignored.
        DocumentPicker.screenshot(app.activity).compress(Bitmap.CompressFormat.PNG, 100, it)
    }
}
