package com.soywiz.apps.zipimageviewer

import android.os.Bundle
import androidx.compose.ui.platform.setContent
import com.google.android.gms.ads.MobileAds

class MainActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // UI content is set only inside the initialization callback, after MobileAds finishes.
        MobileAds.initialize(this) {
            setContent {
                println("filesDir: $filesDir")
                Application(StorageService(this))
            }
            println("MobileAds.initialized!")
        }
    }
}
