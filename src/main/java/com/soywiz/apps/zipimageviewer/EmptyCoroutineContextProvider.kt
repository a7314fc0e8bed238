/*
 * Returns EmptyCoroutineContext on each call, so combining it with another context changes
 * nothing.
 */
package com.soywiz.apps.zipimageviewer

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

open class EmptyCoroutineContextProvider : () -> CoroutineContext {
	override fun invoke(): CoroutineContext = EmptyCoroutineContext
}
