/*
 * Builds the Compose interface once the ads SDK has initialized. Application keeps the chosen zip
 * in state: null shows the album list, and a file shows its gallery. The list page loads zips on
 * the IO dispatcher and counts running operations to drive a spinner. The gallery loads its zip
 * once and lists the image entries. Every page animates in through an open/close transition whose
 * ratio drives alpha and scale.
 */
package com.soywiz.apps.zipimageviewer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.compose.animation.DpPropKey
import androidx.compose.animation.core.FloatPropKey
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.transitionDefinition
import androidx.compose.animation.transition
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumnFor
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.direction
import androidx.compose.material.progress
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.AmbientContext
import androidx.compose.ui.platform.AmbientDensity
import androidx.compose.ui.platform.setContent
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.MobileAds
import com.soywiz.apps.zipimageviewer.ui.theme.ZipImageViewerTheme
import com.soywiz.apps.zipimageviewer.ui.theme.typography
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setContent runs only in the initialization-complete callback, so no content appears
        // until the SDK reports ready.
        MobileAds.initialize(this) {
            setContent {
                println("filesDir: $filesDir")
                Application(StorageService(this))
            }
            println("MobileAds.initialized!")
        }
    }
}

/**
 * ratioKey is 0 when closed and 1 when opened. From closed to opened it rises linearly over 200
 * ms.
 */
val ratioKey = FloatPropKey("ratioValue")
val openTransitionDefinition = transitionDefinition<OpenState> {
    state(OpenState.OPENED) { this[ratioKey] = 1f }
    state(OpenState.CLOSED) { this[ratioKey] = 0f }
    transition(OpenState.CLOSED to OpenState.OPENED) {
        ratioKey using keyframes {
            durationMillis = 200
            0f at 0 with LinearEasing
            1f at 200
        }
    }
}

/**
 * Not clamped: 0.5f.lerp(0.7f, 1f) is 0.85f, and 2f.lerp(0f, 1f) is 2f.
 */
fun Float.lerp(min: Float, max: Float): Float {
    return min + this * (max - min)
}

/**
 * Both flags are remembered, so the arguments count only on the first composition. The transition
 * runs from the isOpened state to the tOpened state, and the wrapper returns both flags so callers
 * can change them.
 */
@Composable
inline fun openCloseTransition(opened: Boolean, targetOpened: Boolean): OpenCloseTransitionState {
    val isOpened = remember { mutableStateOf(opened) }
    val tOpened = remember { mutableStateOf(targetOpened) }
    val state = transition(
        definition = remember { transitionDefinition(OpenTransitionDefinition) },
        initState = if (isOpened.value) OpenState.OPENED else OpenState.CLOSED,
        toState = if (tOpened.value) OpenState.OPENED else OpenState.CLOSED
    )
    return OpenCloseTransitionState(state, isOpened, tOpened)
}

/**
 * Compresses the whole bitmap into a memory buffer and returns its bytes.
 */
fun Bitmap.compressToByteArray(format: Bitmap.CompressFormat, quality: Int): ByteArray {
    val out = ByteArrayOutputStream()
    compress(format, quality, out)
    return out.toByteArray()
}

// Appends or increments a " (n)" suffix until the name is free.
fun File.getUnexistantFile(): File {
    var file = this
    while (file.exists()) {
        var setNewName = false
        val originalName = file.nameWithoutExtension
        // The match needs whitespace before a number in parentheses at the end of the base name,
        // and that whitespace collapses to one space, so name  (3) becomes name (4).
        val newName = originalName.replace(Regex("\\s+\\((\\d+)\\)\$")) {
            setNewName = true
            " (${it.groupValues[1].toInt() + 1})"
        }.let {
            // No numbered suffix was found, so counting starts at (1).
            if (!setNewName) "$it (1)" else it
        }
        val newFile = File(file.parentFile, newName + "." + this.extension)
        // An unchanged path would loop forever, so the code throws instead.
        if (file.absolutePath == newFile.absolutePath) {
            error("Unexpected $originalName -> $newName! oldFile=$file, newFile=$newFile")
        }
        file = newFile
    }
    return file
}

/**
 * The medium-bouncy spring can swing past -256 dp before it settles.
 */
val slideValue = DpPropKey("offset")
val listItemTransition = transitionDefinition<ListItemAnimationState> {
    state(ListItemAnimationState.INITIAL) {
        this[slideValue] = 0.dp
    }
    state(ListItemAnimationState.FINAL) {
        this[slideValue] = (-256).dp
    }
    transition(ListItemAnimationState.INITIAL to ListItemAnimationState.FINAL) {
        slideValue using spring(dampingRatio = Spring.DampingRatioMediumBouncy)
    }
}

/**
 * Scales by the smaller axis ratio, so the result fits inside other with the same aspect: 200x100
 * into 100x100 gives scale 0.5 and 100x50.
 */
fun Size.scaleToFit(other: Size): Size = this.run {
    val scale = minOf(other.width / this.width, other.height / this.height)
    val out = Size(this.width * scale, this.height * scale)
    println("this=$this, other=$other, out=$out")
    out
}

/**
 * The cover fades in and grows from 70% to full size as the ratio rises. It starts as a 1x1
 * bitmap, so bmp.value!! holds before loading ends.
 */
@Composable
fun AlbumCoverCard(name: String, imageFile: File, width: Dp, onClick: () -> Unit) {
    val scope = rememberCoroutineScope(EmptyScopeContext)
    val previousImageFile = remember { mutableStateOf<File?>(null) }
    val bmp = remember { mutableStateOf<ImageBitmap?>(ImageBitmap(1, 1)) }
    val state = openCloseTransition(opened = false, targetOpened = false)

    // Loads on the first composition and whenever a different file is passed, not on every
    // recomposition.
    if (previousImageFile.value != imageFile) {
        previousImageFile.value = imageFile
        state.stop()

        scope.launch {
        withContext(Dispatchers.IO) {
            // The card is opened only after the bitmap has been assigned, so the fade and scale
            // start with the real image.
            loadAlbumCoverImage(bmp, imageFile, state)
        }
        }
    }

    // The card is 1.25 times its width in height, so 120 dp wide gives 150 dp tall.
    Card(
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp).width(width).height(width * 1.25f)
            .clickable {
                onClick()
            },
        shape = RoundedCornerShape(8.dp)
    ) {
        Box(alignment = Alignment.TopStart) {
            Image(
                bmp.value!!, alignment = Alignment.TopCenter, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().fillMaxHeight()
                    .alpha(state.ratio)
                    .scale((state.ratio.lerp(0.7f, 1f)))
            )
        }
    }
}

/**
 * With direction 0 the result is 1 or 0, taken from isOpen. A positive direction gives the
 * fraction, and a negative one gives its complement, so 0.3 becomes 0.7.
 */
@ExperimentalMaterialApi
val ScaffoldState.drawerProgress: Float get() {
    val frac = drawerState.progress.fraction
    return if (drawerState.direction == 0f) {
        if (drawerState.isOpen) 1f else 0f
    } else if (drawerState.direction > 0f) {
        frac
    } else {
        1f - frac
    }
}

/**
 * Runs block only on the first composition of this call site and skips it afterwards, along with
 * any UI it emitted. This suits one-time loads.
 */
@Composable
inline fun once(block: @Composable () -> Unit) {
    val once = remember { mutableStateOf(false) }
    if (!once.value) {
        once.value = true
        block()
    }
}

// Reads until [size] bytes are read or the stream ends.
fun InputStream.readExact(out: ByteArray, offset: Int = 0, size: Int = out.size) {
    var pos = offset
    var remaining = size
    while (remaining > 0) {
        val read = read(out, pos, remaining)
        if (read <= 0) break
        pos += read
        remaining -= read
    }
}

inline fun <T> BytesReadable.open(block: (InputStream) -> T): T = Unit.open().use { block(it) }

/**
 * A non-null maxSize reads only that many leading bytes, for example 4096 bytes of a 1 MB source.
 */
suspend fun BytesReadable.bytes(maxSize: Int? = null): ByteArray = withContext(Dispatchers.IO) {
    open { stream ->
        val out = ByteArray(maxSize ?: size.toInt())
        stream.readExact(out)
        out
    }
}

/**
 * Reads density and display pixels from the current context, which must be an Activity or the cast
 * throws.
 */
@Composable
inline fun ScreenInfo(): ScreenInfo {
    val display = (AmbientContext.current as Activity).windowManager.defaultDisplay
    return ScreenInfo(AmbientDensity.current.density, display.width, display.height)
}

/**
 * The counter falls in finally, so it stays balanced if listing throws, and overlapping calls each
 * add one. A null storage gives an empty list.
 */
suspend fun ApplicationPageListUpdateZipFiles(isLoading: MutableState<Int>, storage: StorageService?, files: MutableState<List<File>>) {
    isLoading.value++
    try {
        files.value = storage?.listZips() ?: emptyList()
    } finally {
        isLoading.value--
    }
}

/**
 * An ad view sits above either the hint or the grid. The add button scales and fades with the page
 * ratio.
 */
@Composable
fun ApplicationPageList(storage: StorageService, selectGallery: (File) -> Unit) {
    val context = AmbientContext.current
    val scope = rememberCoroutineScope(ApplicationPageListScopeContext)
    val ioOperationsInProgress = remember { mutableStateOf(0) }
    val zips = remember { mutableStateOf<List<File>>(emptyList()) }
    val screenInfo = ScreenInfo()
    val listState = rememberLazyListState()

    once {
        scope.launch {
            withContext(Dispatchers.IO, ApplicationPageListUpdateZipFilesAction(ioOperationsInProgress, storage, zips))
        }
    }

    ApplicationPage(
        title = "Zip Image Gallery",
        actions = {
            if (ioOperationsInProgress.value > 0) {
                CircularProgressIndicator()
            }
        },
        navigationIcon = ApplicationPageListNavigationIcon,
        floatingActionButton = { pageInfo ->
            FloatingActionButton(
                onClick = ApplicationPageListLaunchOnClick(scope, storage, ioOperationsInProgress, zips),
                modifier = Modifier.scale(pageInfo.transitionRatio).alpha(pageInfo.transitionRatio),
                content = ApplicationPageListAddIcon
            )
        },
    ) {
        AndroidView(ApplicationPageListAdViewFactory(context), modifier = Modifier.fillMaxWidth())

        val zipsValue = zips.value
        // An empty list shows the hint.
        if (zipsValue.isEmpty()) {
            Column(modifier = Modifier.fillMaxWidth().fillMaxHeight().wrapContentSize(align = Alignment.Center)) {
                Text("No albums yet", textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(), style = typography.h4)
                Text("Press the + button to add .zip or .cbz files with images", textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
            }
        } else {
            // Rows of three, each card a third of the screen width less 8dp. The last row may
            // hold one or two.
            LazyColumnFor(zipsValue.chunked(3), state = listState, horizontalAlignment = Alignment.Start,
                itemContent = ApplicationPageListFileRow(storage, screenInfo, selectGallery))
        }

    }
}

/**
 * Opens the zip once on the IO dispatcher into zipFile. The top bar offers delete and back.
 */
@Composable
fun ApplicationPageGallery(storage: StorageService, file: File, goBack: () -> Unit) {
    val context = AmbientContext.current
    val scope = rememberCoroutineScope(EmptyCoroutineContextProvider())
    val zipFile = remember { mutableStateOf<ZipState?>(null) }

    once {
        scope.launch {
            withContext(Dispatchers.IO, LoadZipTask(zipFile, file))
        }
    }

    ApplicationPage(
        title = file.name,

        actions = { pageInfo ->
            IconButton(onClick = DeleteZipDialog(context, file, goBack), modifier = Modifier.scale(pageInfo.transitionRatio), content = DeleteIconContent())
        },

        navigationIcon = { pageInfo ->
            IconButton(onClick = GoBackAction(goBack), content = BackIconContent(pageInfo))
        },
    ) {
        // Until a ZipState is stored, the body stays empty.
        val imageFiles = zipFile.value?.imageFiles
        if (imageFiles != null) {
            LazyColumnFor(
                imageFiles,
                horizontalAlignment = Alignment.Start,
                contentPadding = PaddingValues(bottom = 4.dp),
                itemContent = ApplicationPageGalleryItem
            )
        }
    }
}

/**
 * On first composition this reads only the image bounds, sizes a placeholder to screen width and
 * schedules the full load. A scale of 1/density makes the dp size match the pixels, so 1080 px at
 * density 2.625 gives about 411 dp.
 */
@Composable
fun ImageFromZip(entry: OpenableZipEntry) {
    val scope = rememberCoroutineScope(RememberedScopeContextProvider())
    val previous = remember { mutableStateOf<ImageBitmapWithInfo?>(null) }
    val ratio = openCloseTransition(false, false)
    val screenInfo = remember { mutableStateOf<ScreenInfo?>(null) }
    if (screenInfo.value == null) screenInfo.value = ScreenInfo()
    if (previous.value == null) {
        val currentScreenInfo = screenInfo.value!!
        // runBlocking waits for the bounds read, so the first frame already has its final size.
        previous.value = runBlocking {
            val info = entry.open {
                // inJustDecodeBounds fills outWidth and outHeight without allocating any pixels.
                BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                    BitmapFactory.decodeStream(it, null, this)
                }.let {
                    ImageInfo(it.outWidth, it.outHeight).fitScreen(currentScreenInfo)
                }
            }
            // This job belongs to the remembered scope, so runBlocking does not wait for it. The
            // load starts after one second.
            scope.launch {
                delay(1000L)
                loadImageFromZip(entry, ratio, info, previous, currentScreenInfo)
            }
            // Red placeholder of the fitted size until the real image is decoded.
            Bitmap.createBitmap(
                info.width,
                info.height,
                Bitmap.Config.ARGB_8888
            ).apply { eraseColor(android.graphics.Color.RED) }
                .asImageBitmap().let { ImageBitmapWithInfo(it, 1f / currentScreenInfo.density) }
        }
    }
    // The dp size is the bitmap pixels times scale. Alpha and a scale from 0.8 to 1 follow the
    // ratio.
    val bmp = previous.value!!.bmp
    Image(
        bmp,
        Modifier
            .width(previous.value!!.widthInDp.dp)
            .height(previous.value!!.heightInDp.dp)
            .alpha(ratio.ratio)
            .scale(ratio.ratio.lerp(0.8f, 1f))
            .padding(bottom = 4.dp),
        contentScale = ContentScale.Fit,
        alignment = Alignment.Center,
    )
}

/**
 * Only one page is composed at a time.
 */
@Composable
fun Application(storage: StorageService) {
    val selectedFile = remember { mutableStateOf<File?>(null) }

    if (selectedFile.value == null) {
        ApplicationPageList(storage, selectGallery = { selectedFile.value = it })
    } else {
        ApplicationPageGallery(storage, selectedFile.value!!, goBack = { selectedFile.value = null })
    }
}

/**
 * Each page's transition starts closed and targets opened, so its ratio rises on entry. PageInfo
 * carries that ratio to the bar, the button and the body.
 */
@Composable
fun ApplicationPage(
    title: String,
    actions: @Composable RowScope.(PageInfo) -> Unit = EmptyRowActions(),
    navigationIcon: (@Composable (PageInfo) -> Unit)? = null,
    floatingActionButton: @Composable (PageInfo) -> Unit = EmptyFloatingActionButton(),
    body: @Composable (PageInfo) -> Unit = EmptyPageBody(),
) {
    val scaffoldState = rememberScaffoldState()
    val state = openCloseTransition(false, true)
    val pageInfo = PageInfo(state)


    ZipImageViewerTheme {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = TopBarContent(navigationIcon, pageInfo, title, actions),
            floatingActionButton = FloatingActionContent(floatingActionButton, pageInfo),
            bodyContent = BodyContent(body, pageInfo)
        )
    }
}

@Composable
@Preview(showBackground = true)
fun DefaultPreview() {
    Application(StorageService(AmbientContext.current))
}
