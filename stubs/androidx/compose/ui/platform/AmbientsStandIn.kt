// Stand-in for the early Compose names of the platform locals and of ComponentActivity.setContent;
// each hands on to the served Compose (LocalContext, LocalDensity, activity-compose's setContent).
package androidx.compose.ui.platform

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.activity.compose.setContent as setComposeContent

val AmbientContext get() = LocalContext

val AmbientDensity get() = LocalDensity

fun ComponentActivity.setContent(content: @Composable () -> Unit) = setComposeContent(content = content)
