/*
 * Returns EmptyCoroutineContext on each call, adding no elements to any context it is combined
 * with.
 */
package com.soywiz.apps.zipimageviewer

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

open class RememberedScopeContextProvider : () -> CoroutineContext {
	override fun invoke(): CoroutineContext = EmptyCoroutineContext
}
