/*
 * Returns EmptyCoroutineContext on every call; ComposeBridges skips it, having no invoke ending in
 * Composer and Int.
 */
package com.soywiz.apps.zipimageviewer

/**
 * Supplies an empty context, adding no dispatcher, job or exception handler.
 */
object ApplicationPageListScopeContext : () -> kotlin.coroutines.EmptyCoroutineContext {
    override fun invoke(): kotlin.coroutines.EmptyCoroutineContext {
        return kotlin.coroutines.EmptyCoroutineContext
    }
}
