/*
 * Drives MainActivity end to end under Robolectric with native graphics, so pixel colours of real
 * bitmap drawing can be checked. Each test launches the activity, picks files through
 * DocumentPicker's content provider, and then checks both the app's folders under filesDir and
 * what the window draws. Nodes are found by semantics instead of text: the one Role.Button,
 * clickable non-button cards, and progress bars as spinners. The rule is an empty compose rule
 * because ActivityScenario launches the activity, which lets the test keep it for screenshots and
 * picker results.
 */
package com.soywiz.apps.zipimageviewer

import android.app.AlertDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.ads.AdView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** The jobs of the app, each driven through MainActivity as a user would. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The app keeps copied albums in zips and their covers in covers under filesDir; tests read
     * these folders to check the copy step.
     */
    private val filesDir: File = ApplicationProvider.getApplicationContext<android.content.Context>().filesDir
    private val zips = File(filesDir, "zips")
    private val covers = File(filesDir, "covers")
    private lateinit var activity: MainActivity

    /**
     * A Role.Button node: the + button on the album list, or the back and delete actions in a
     * gallery.
     */
    private val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
    /**
     * Album cards are clickable but carry no button role, which tells them apart from the +
     * button.
     */
    private val card = hasClickAction() and !button
    /**
     * Any node with progress range info counts as a spinner; its absence means loading has ended.
     */
    private val spinner = SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)

    /**
     * DocumentPicker.install runs before launch so a picked content Uri resolves; onActivity keeps
     * the activity for screenshots and picker results.
     */
    private fun launch() {
        DocumentPicker.install()
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        compose.waitForIdle()
    }

    /**
     * Draws the whole window on each call, so a pixel read reflects the latest frame while
     * waitForColor retries.
     */
    private fun pixel(x: Int, y: Int) = DocumentPicker.screenshot(activity).getPixel(x, y)

    /**
     * Polls for up to 10 s until the pixel matches within isColor's tolerance, since drawing may
     * lag behind the state.
     */
    private fun waitForColor(x: Int, y: Int, color: Int) = compose.waitUntil(10_000) { isColor(pixel(x, y), color) }

    /**
     * Sorts cards by top, then left, so index 0 is the top-left card and the list reads row by
     * row.
     */
    private fun cards() = compose.onAllNodes(card).fetchSemanticsNodes().sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))

    /**
     * Presses the single Role.Button (onNode fails on more than one match), answers the picker
     * with file or a cancel for null, and waits until no spinner remains, so callers check after
     * loading ends.
     */
    private fun pick(file: File?): Intent {
        compose.onNode(button).performClick()
        compose.waitForIdle()
        val picker = DocumentPicker.answer(activity, file)
        compose.waitUntil(10_000) { compose.onAllNodes(spinner).fetchSemanticsNodes().isEmpty() }
        return picker
    }

    private fun click(node: SemanticsNode) {
        // Matches by semantics id because a fetched SemanticsNode has no click action of its own;
        // the id holds while the node stays in the tree.
        compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id }).performClick()
        compose.waitForIdle()
    }

    /** The gallery's back arrow and delete action, left to right. */
    private fun topBarButtons() = compose.onAllNodes(button).fetchSemanticsNodes().sortedBy { it.boundsInRoot.left }

    @Test
    fun startShowsTheEmptyAlbumList() {
        launch()
        compose.onNodeWithText("Zip Image Gallery").assertExists()
        compose.onNodeWithText("No albums yet").assertExists()
        compose.onNodeWithText("Press the + button to add .zip or .cbz files with images").assertExists()
        compose.waitUntil(5_000) { compose.onAllNodes(spinner).fetchSemanticsNodes().isEmpty() }
        // The page has animated in: the "+" button is no longer scaled down.
        compose.onNode(button).assertWidthIsEqualTo(56.dp)
        // Walks the view tree from the decor view; single fails unless exactly one AdView is
        // found.
        val ads = mutableListOf<AdView>()
        fun find(view: android.view.View) {
            if (view is AdView) ads += view
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it)) }
        }
        find(activity.window.decorView)
        assertEquals("Ad", ads.single().text)
    }

    @Test
    fun addingAnAlbumCopiesItAndShowsItsCover() {
        launch()
        // Natural order puts p2 before p10, so p2, 80x40 with a red left half, is the first image
        // and gives the cover.
        val picked = zip(File(filesDir.parentFile, "picked/My comic.cbz"), "p10.png" to png(40, 40, Color.BLUE), "p2.png" to png(80, 40, Color.RED, Color.GREEN))
        val picker = pick(picked)
        // The app starts a chooser titled Select a file that wraps ACTION_GET_CONTENT for any
        // type.
        assertEquals(Intent.ACTION_CHOOSER, picker.action)
        assertEquals("Select a file", picker.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val getContent = picker.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.action)
        assertEquals("*/*", getContent.type)
        // The album is copied byte for byte under its display name, and its cover takes the zip's
        // name plus .jpg.
        assertTrue(File(zips, "My comic.cbz").readBytes().contentEquals(picked.readBytes()))
        assertTrue(File(covers, "My comic.cbz.jpg").exists())
        // The cover is p2's left half: red.
        val bounds = cards().single().boundsInRoot
        waitForColor(bounds.center.x.toInt(), bounds.center.y.toInt(), Color.RED)
    }

    @Test
    fun aCancelledPickAddsNothingAndAZipWithoutImagesGetsABlankCard() {
        launch()
        // A cancel adds no file; the !! also asserts that the zips folder exists.
        pick(null)
        assertEquals(0, zips.list()!!.size)
        compose.onNodeWithText("No albums yet").assertExists()
        // A zip holding only a.txt is still copied and shown as one card, but its cover file does
        // not decode as an image.
        pick(zip(File(filesDir.parentFile, "picked/notes.zip"), "a.txt" to "text".toByteArray()))
        assertTrue(File(zips, "notes.zip").exists())
        assertNull(BitmapFactory.decodeFile(File(covers, "notes.zip.jpg").path))
        assertEquals(1, cards().size)
    }

    @Test
    fun albumsAreInNaturalOrderInRowsOfThree() {
        // Picks run in map order, vol 10 first; the expected order below is natural and
        // case-insensitive, each card checked by its cover colour.
        val colors = mapOf("vol 10.zip" to Color.RED, "Vol 2.zip" to Color.GREEN, "vol 1.zip" to Color.BLUE, "a.zip" to Color.YELLOW)
        launch()
        for ((name, color) in colors) pick(zip(File(filesDir.parentFile, "picked/$name"), "1.png" to png(20, 20, color)))
        val cards = cards()
        // Three cards a row, each a third of the screen less 8 px, allowing 1 px for rounding;
        // e.g. 1080 px wide gives 352.
        val width = activity.resources.displayMetrics.widthPixels / 3f - 8
        assertTrue(cards.all { Math.abs(it.boundsInRoot.width - width) < 1 })
        assertEquals(3, cards.count { it.boundsInRoot.top == cards[0].boundsInRoot.top })
        listOf("a.zip", "vol 1.zip", "Vol 2.zip", "vol 10.zip").forEachIndexed { i, name ->
            val center = cards[i].boundsInRoot.center
            waitForColor(center.x.toInt(), center.y.toInt(), colors.getValue(name))
        }
    }

    @Test
    fun openingAnAlbumShowsItsImagesAndBackReturnsToTheList() {
        launch()
        // notes.txt is skipped, the upper-case P2.PNG still counts, and natural order puts it
        // first.
        pick(zip(File(filesDir.parentFile, "picked/b.zip"), "p10.png" to png(100, 50, Color.BLUE), "notes.txt" to ByteArray(3), "P2.PNG" to png(200, 100, Color.RED)))
        click(cards()[0])
        compose.onNodeWithText("b.zip").assertExists()
        // Each image is the screen's width and keeps its 2:1 ratio, in natural order under the 56dp bar.
        val half = activity.resources.displayMetrics.widthPixels / 2
        // With half = W/2, each 2:1 image is half tall: P2 (red) spans 56 to 56 + half, p10 (blue)
        // the next half, and 20 px below both is white background.
        waitForColor(half, 56 + half / 2, Color.RED)
        waitForColor(half, 56 + half + half / 2, Color.BLUE)
        assertTrue(isColor(pixel(half, 56 + 2 * half + 20), Color.WHITE))
        // The gallery shows only the back arrow and delete as buttons; the leftmost is back.
        assertEquals(2, topBarButtons().size)
        click(topBarButtons().first())
        compose.onNodeWithText("Zip Image Gallery").assertExists()
    }

    @Test
    fun aFileThatIsNotAZipOpensAsAnEmptyGallery() {
        launch()
        // The broken file is copied like any album and opens with its name as title.
        pick(File(filesDir.parentFile, "picked/broken.zip").apply { parentFile!!.mkdirs(); writeText("not a zip") })
        click(cards()[0])
        compose.onNodeWithText("broken.zip").assertExists()
        // Two seconds of the compose clock pass, yet the page stays white, as no images are
        // listed.
        compose.mainClock.advanceTimeBy(2_000)
        assertTrue(isColor(pixel(10, 100), Color.WHITE))
    }

    @Test
    fun deleteAsksFirstAndDeletesOnlyOnYes() {
        launch()
        pick(zip(File(filesDir.parentFile, "picked/c.zip"), "1.png" to png(20, 20, Color.RED)))
        click(cards()[0])
        fun delete(answer: Int) {
            // The rightmost top-bar button is delete; the dialog's click runs on the main looper,
            // which is idled so it finishes before Compose settles.
            click(topBarButtons().last())
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Deleting ZIP file", shadowOf(dialog).title)
            assertEquals("Are you sure you want to delete this file?", shadowOf(dialog).message)
            dialog.getButton(answer).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            compose.waitForIdle()
        }
        // No keeps both the file and the gallery open; Yes then deletes the zip and returns to the
        // empty list.
        delete(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(File(zips, "c.zip").exists())
        compose.onNodeWithText("c.zip").assertExists()
        delete(AlertDialog.BUTTON_POSITIVE)
        assertFalse(File(zips, "c.zip").exists())
        compose.onNodeWithText("Zip Image Gallery").assertExists()
        compose.onNodeWithText("No albums yet").assertExists()
    }

    @Test
    fun thePreviewRendersTheAlbumList() {
        // Hosts DefaultPreview in a plain ComponentActivity, without MainActivity or the picker,
        // to check that it composes the empty list on its own.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent { DefaultPreview() } }
        compose.waitForIdle()
        compose.onNodeWithText("Zip Image Gallery").assertExists()
        compose.onNodeWithText("No albums yet").assertExists()
    }
}
