/*
 * Wraps goBack as a function object, and invoking it just calls goBack.
 */
package com.soywiz.apps.zipimageviewer

open class GoBackAction(private val goBack: () -> Unit) : () -> Unit {
	override fun invoke(): Unit {
		goBack()
	}
}
