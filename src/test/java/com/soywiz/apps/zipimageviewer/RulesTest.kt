/*
 * Checks the rules under the app's jobs without driving its screens: natural name order, free-name
 * numbering, the storage service's copying and covers, image entry filtering, size fitting,
 * routing of activity results and the open/close animation. Each test builds its input with
 * TestData's zip and png under a picked folder beside filesDir. The compose rule hosts only the
 * animation test, whose clock it controls.
 */
package com.soywiz.apps.zipimageviewer

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The rules that the jobs rest on. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val picked = File(context.filesDir.parentFile, "picked")

    @Test
    fun naturalOrderComparesNumbersByValueIgnoresCaseAndPutsPrefixesFirst() {
        val names = listOf("vol 10", "Vol 2", "vol", "b", "A", "vol 1.zip", "vol 1", "x9y", "x10y")
        // Numbers compare by value (2 before 10, x9y before x10y), case is ignored (A before b),
        // and a prefix sorts first (vol before vol 1, vol 1 before vol 1.zip).
        assertEquals(listOf("A", "b", "vol", "vol 1", "vol 1.zip", "Vol 2", "vol 10", "x9y", "x10y"), names.sortedWith(WindowsExplorerStringComparator))
        // Files compare by name alone, so z/a 2.zip comes before a/a 10.zip whatever their
        // folders.
        assertTrue(WindowsExplorerFileComparator.compare(File("z/a 2.zip"), File("a/a 10.zip")) < 0)
    }

    @Test
    fun aTakenNameGetsTheNextFreeNumber() {
        val dir = File(context.filesDir, "names").apply { mkdirs() }
        File(dir, "a.zip").writeText("")
        // a.zip is taken, so (1) goes before the extension; with (1) taken too, the next is (2); a
        // free name comes back unchanged.
        assertEquals("a (1).zip", File(dir, "a.zip").getUnexistantFile().name)
        File(dir, "a (1).zip").writeText("")
        assertEquals("a (2).zip", File(dir, "a.zip").getUnexistantFile().name)
        assertEquals("free.zip", File(dir, "free.zip").getUnexistantFile().name)
    }

    @Test
    fun storageFlattensNamesCopiesAndMakesCoversFromTheFirstImage() = runBlocking {
        DocumentPicker.install()
        val storage = StorageService(context)
        val wide = zip(File(picked, "wide.zip"), "p10.png" to png(50, 50, Color.GREEN), "p2.png" to png(400, 200, Color.RED, Color.BLUE))
        val tall = zip(File(picked, "tall.zip"), "page.png" to png(100, 300, Color.BLUE))
        val plain = zip(File(picked, "plain.zip"), "read.me" to ByteArray(1))
        // wide is added twice as a/b\c.zip: slashes and backslashes become underscores, and the
        // second copy takes the next free name a_b_c (1).zip; tall is added as .. and plain under
        // its own name.
        for ((file, name) in listOf(wide to "a/b\\c.zip", wide to "a/b\\c.zip", tall to "..", plain to "plain.zip")) {
            storage.addFile(FileRef(context, DocumentPicker.uriOf(file, name)))
        }
        // listZips gives the names in this order, and the (1) copy is byte-equal to wide.
        assertEquals(listOf("_..", "a_b_c (1).zip", "a_b_c.zip", "plain.zip"), storage.listZips().map { it.name })
        assertTrue(File(storage.zipsDir, "a_b_c (1).zip").readBytes().contentEquals(wide.readBytes()))
        // The wide first page's left half, 200x200, scaled up to fit 256x256.
        val cover = BitmapFactory.decodeFile(File(storage.coversDir, "a_b_c.zip.jpg").path)
        assertEquals(256 to 256, cover.width to cover.height)
        assertTrue(isColor(cover.getPixel(128, 128), Color.RED))
        // tall's only page is 100x300; fitted to 256 high it is 100 * 256 / 300 = 85.3 wide,
        // stored as 85x256, and its cover name is _.. plus .jpg.
        val tallCover = BitmapFactory.decodeFile(File(storage.coversDir, "_...jpg").path)
        assertEquals(85 to 256, tallCover.width to tallCover.height)
        // plain holds no image, so its cover does not decode.
        assertNull(BitmapFactory.decodeFile(File(storage.coversDir, "plain.zip.jpg").path))
    }

    @Test
    fun onlyImageEntriesAreListedInNaturalOrderAndANonZipIsEmpty() {
        // Extensions match case-insensitively and only by the last one: cover.png.xml, notes.txt
        // and the dir/ entry are dropped, and b9 sorts before b10.
        val names = listOf("b10.JPG", "b9.jpeg", "c.png", "d.Webp", "e.gif", "f.BMP", "g.jfif", "notes.txt", "cover.png.xml", "dir/")
        val state = ZipState(zip(File(picked, "mixed.zip"), *names.map { it to ByteArray(1) }.toTypedArray()))
        assertEquals(listOf("b9.jpeg", "b10.JPG", "c.png", "d.Webp", "e.gif", "f.BMP", "g.jfif"), state.imageFiles.map { it.name })
        val notAZip = File(picked, "broken.zip").apply { writeText("not a zip") }
        // A file that is not a zip gives an empty list instead of throwing.
        assertTrue(ZipState(notAZip).imageFiles.isEmpty())
    }

    @Test
    fun imagesFitTheScreenWidthAndCoversFitTheirBoxKeepingTheRatio() {
        // fitScreen sets width to the screen's pixel width and scales height alike: 1080/400 = 2.7
        // turns 800 into 2160, and 320/1000 turns 250 into 80; density and screen height leave
        // these results unchanged.
        assertEquals(ImageInfo(1080, 2160), ImageInfo(400, 800).fitScreen(ScreenInfo(2.5f, 1080, 1920)))
        assertEquals(ImageInfo(320, 80), ImageInfo(1000, 250).fitScreen(ScreenInfo(1f, 320, 470)))
        // scaleToFit takes the smaller ratio, up or down: min(3, 1.5) = 1.5 gives 150x300, and
        // min(0.25, 0.5) = 0.25 gives 256x128.
        assertEquals(Size(150f, 300f), Size(100f, 200f).scaleToFit(Size(300f, 300f)))
        assertEquals(Size(256f, 128f), Size(1024f, 512f).scaleToFit(Size(256f, 256f)))
    }

    @Test
    fun eachPendingResultGoesToItsOwnRequest() {
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity ->
            val scope = CoroutineScope(Dispatchers.Unconfined)
            val first = scope.async { activity.startActivtyForResult(Intent("first")) }
            val second = scope.async { activity.startActivtyForResult(Intent("second")) }
            val shadow = shadowOf(activity)
            // The shadow hands back the latest request first, so reversing restores call order;
            // request codes 0 and 1 follow that order.
            val requests = listOf(shadow.nextStartedActivityForResult, shadow.nextStartedActivityForResult).reversed()
            assertEquals(listOf("first" to 0, "second" to 1), requests.map { it.intent.action to it.requestCode })
            // Answering the second request completes only it; the first stays pending until its
            // own result arrives, here a cancel with no data.
            shadow.receiveResult(requests[1].intent, Activity.RESULT_OK, Intent("answer"))
            assertFalse(first.isCompleted)
            assertEquals(Activity.RESULT_OK, second.getCompleted().code)
            assertEquals("answer", second.getCompleted().data!!.action)
            shadow.receiveResult(requests[0].intent, Activity.RESULT_CANCELED, null)
            assertEquals(BaseActivity.IntentResult(Activity.RESULT_CANCELED, null), first.getCompleted())
        }
    }

    @Test
    fun openCloseAndStopAnimateTheRatio() {
        lateinit var state: OpenCloseTransitionState
        // With autoAdvance off the clock moves only by advanceTimeBy, so the ratio can be sampled
        // mid-animation.
        compose.mainClock.autoAdvance = false
        compose.setContent { state = openCloseTransition(opened = false, targetOpened = true) }
        assertEquals(0f, state.ratio)
        compose.mainClock.advanceTimeBy(150)
        // At 150 ms the open animation is under way, and by 550 ms it has reached 1.
        assertTrue(state.ratio in 0.05f..0.95f)
        compose.mainClock.advanceTimeBy(400)
        assertEquals(1f, state.ratio)
        for ((change, ratio) in listOf(state::close to 0f, state::open to 1f, state::stop to 0f)) {
            change()
            // Writes made outside composition are seen by it only after sendApplyNotifications, so
            // without it the clock would advance before the change took effect.
            Snapshot.sendApplyNotifications()
            compose.mainClock.advanceTimeBy(400)
            assertEquals(ratio, state.ratio)
        }
    }
}
