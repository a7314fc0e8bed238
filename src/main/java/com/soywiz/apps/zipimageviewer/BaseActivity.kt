/*
 * Turns activity results into suspend calls. Each launch stores a deferred in a map under a new
 * request code, and onActivityResult completes the deferred whose code matches.
 */
package com.soywiz.apps.zipimageviewer

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CompletableDeferred

open class BaseActivity : AppCompatActivity() {
    data class IntentResult(val code: Int, val data: Intent?)

    private val requests = linkedMapOf<Int, CompletableDeferred<IntentResult>>()
    private var lastRequestId = 0

    /**
     * Suspends until the matching result arrives. Codes count up from 0, and the map entry is
     * removed only after the await resumes.
     */
    suspend fun startActivtyForResult(intent: Intent): IntentResult {
        val id = lastRequestId++
        val deferred = CompletableDeferred<IntentResult>()
        requests[id] = deferred
        startActivityForResult(intent, id)
        val result = deferred.await()
        requests.remove(id)
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        requests[requestCode]?.complete(IntentResult(resultCode, data))
    }
}
