// Stand-in for the mobile ad SDK, which is not rebuilt: start-up calls straight back, and AdView
// shows a plain placeholder with the word "Ad" in place of a banner. No network.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

object MobileAds {
    /**
     * Calls back at once and with no argument, where the SDK's listener receives an
     * InitializationStatus.
     */
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        val BANNER = AdSize(320, 50)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : TextView(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null

    fun loadAd(request: AdRequest) {
        val size = checkNotNull(adSize) { "The ad size must be set before loadAd is called." }
        checkNotNull(adUnitId) { "The ad unit ID must be set before loadAd is called." }
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        minHeight = (size.height * resources.displayMetrics.density).toInt()
    }
}
