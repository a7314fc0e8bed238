// Stand-ins for early Compose material members: Icon without a content description, Scaffold with
// a bodyContent slot, and DrawerState.progress / direction; each hands on to the served material.
package androidx.compose.material

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

@Composable
fun Icon(
    imageVector: ImageVector,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) = Icon(imageVector, null, modifier, tint)

@Composable
fun Scaffold(
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    topBar: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    bodyContent: @Composable (PaddingValues) -> Unit,
) = Scaffold(scaffoldState = scaffoldState, topBar = topBar, floatingActionButton = floatingActionButton, content = bodyContent)

/** The swipe from the current value to the target value; its fraction is 1 when settled. */
@ExperimentalMaterialApi
val DrawerState.progress: SwipeProgress<DrawerValue>
    get() {
        // The served DrawerState keeps the swipe's progress in an internal AnchoredDraggableState.
        val anchored = javaClass.getMethod("getAnchoredDraggableState\$material_release").invoke(this)
        return SwipeProgress(currentValue, targetValue, anchored.javaClass.getMethod("getProgress").invoke(anchored) as Float)
    }

/** 1 while moving towards open, -1 towards closed, 0 at rest. */
@ExperimentalMaterialApi
val DrawerState.direction: Float
    get() = when {
        // Unlike the earlier material direction, which took the sign of the offset from the
        // current anchor, this gives 0 whenever the target still equals the current value, even
        // mid-drag.
        currentValue == targetValue -> 0f
        targetValue == DrawerValue.Open -> 1f
        else -> -1f
    }
