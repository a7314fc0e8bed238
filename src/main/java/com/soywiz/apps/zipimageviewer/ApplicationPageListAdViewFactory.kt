/*
 * Builds a banner AdView for a list slot and starts loading an ad as soon as the view is created.
 * The ad unit id depends on whether DeviceUtil reports an emulator. The device product name and
 * the emulator flag are printed each time a view is built.
 */
package com.soywiz.apps.zipimageviewer

import android.content.Context
import android.os.Build
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class ApplicationPageListAdViewFactory(private val context: Context) : (android.content.Context) -> AdView {
    override fun invoke(it: android.content.Context): AdView {
        return AdView(context).also {
            val isEmulator = DeviceUtil.isEmulator
            println("Build.PRODUCT: ${Build.PRODUCT}, isEmulator=${isEmulator}")
            it.adSize = AdSize.BANNER
            // Emulators get the AdMob test unit; every other device gets the banner unit.
            it.adUnitId = if (isEmulator) {
                // Official AdMob test id
                "ca-app-pub-3940256099942544/6300978111"
            } else {
                // AdMob banner id
                "ca-app-pub-0000000000000000/0000000000"
            }
            it.loadAd(AdRequest.Builder().build())
        }
    }
}
