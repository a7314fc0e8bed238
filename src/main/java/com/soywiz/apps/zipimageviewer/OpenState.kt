/*
 * The two end states that the open/close animation moves between.
 */
package com.soywiz.apps.zipimageviewer

enum class OpenState {
    CLOSED, OPENED
}
