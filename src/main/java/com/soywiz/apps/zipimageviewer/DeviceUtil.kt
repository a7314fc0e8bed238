/*
 * Guesses from build properties whether the app runs on an emulator, computing the answer once on
 * first access. Because && binds tighter than ||, brand and device must both start with generic.
 */
package com.soywiz.apps.zipimageviewer

import android.os.Build

object DeviceUtil {
    val isEmulator: Boolean by lazy {
        Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("sdk_gphone") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic") ||
                "google_sdk" == Build.PRODUCT
    }
}
