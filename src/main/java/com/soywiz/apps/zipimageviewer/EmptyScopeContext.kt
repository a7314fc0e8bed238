/*
 * A function object that always returns the empty coroutine context.
 */
package com.soywiz.apps.zipimageviewer

import kotlin.coroutines.EmptyCoroutineContext

object EmptyScopeContext : () -> EmptyCoroutineContext {
    override fun invoke(): EmptyCoroutineContext = EmptyCoroutineContext
}
