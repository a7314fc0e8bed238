// Stand-in for the early Compose Box(alignment =): the served Box with that content alignment.
package androidx.compose.foundation.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun Box(modifier: Modifier = Modifier, alignment: Alignment, content: @Composable BoxScope.() -> Unit) =
    Box(modifier, contentAlignment = alignment, content = content)
