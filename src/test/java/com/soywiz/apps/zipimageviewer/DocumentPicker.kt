/*
 * Serves picked files as content Uris whose path is an absolute file path, with an optional name
 * query that replaces the display name. query reports the name and the file's length, and openFile
 * opens that file. install must run before the app reads a picked Uri; answer then feeds a result
 * to the activity's pending picker request, and screenshot draws the window for pixel checks.
 */
package com.soywiz.apps.zipimageviewer

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's side of the system file picker, answered as Android's document picker would: a
 * content Uri whose query gives DISPLAY_NAME and SIZE and whose stream is the picked file.
 */
class DocumentPicker : ContentProvider() {
    override fun onCreate() = true

    /**
     * One row per query, ignoring projection and selection; e.g. uriOf(file, "a/b\c.zip") reports
     * that raw name, so the app's own name cleaning runs on it.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            val file = File(uri.path!!)
            addRow(arrayOf(uri.getQueryParameter("name") ?: file.name, file.length()))
        }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Type, insert, delete and update do nothing and report no change.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * Registering under this authority gives picked Uris the form of external storage
         * documents.
         */
        private const val AUTHORITY = "com.android.externalstorage.documents"

        fun install() {
            // Robolectric.setupContentProvider creates the provider and registers it for the
            // authority; each test calls it before picking.
            Robolectric.setupContentProvider(DocumentPicker::class.java, AUTHORITY)
        }

        /** The document that the picker hands back for [file], under [displayName] when given. */
        fun uriOf(file: File, displayName: String? = null): Uri = Uri.Builder().scheme("content").authority(AUTHORITY)
            .path(file.absolutePath).apply { if (displayName != null) appendQueryParameter("name", displayName) }.build()

        /** Answers the picker that [activity] started last with [file], or cancels it when null; gives the picker's intent. */
        fun answer(activity: Activity, file: File?): Intent {
            // Pops the most recent request started for a result; a later answer takes the one
            // before it.
            val started = shadowOf(activity).nextStartedActivityForResult
            val data = file?.let { Intent().setData(uriOf(it)) }
            // receiveResult matches the intent to its request code, so the result reaches the
            // waiting request; a null file sends RESULT_CANCELED with no data.
            shadowOf(activity).receiveResult(started.intent, if (file != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
            return started.intent
        }

        /** What the activity's window shows now. */
        fun screenshot(activity: Activity): Bitmap {
            val view = activity.window.decorView
            // Draws the decor view into a new ARGB bitmap; createBitmap throws when width or
            // height is 0, so the window must be laid out.
            return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        }
    }
}
