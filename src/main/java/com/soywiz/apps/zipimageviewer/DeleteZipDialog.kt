/*
 * Asks for confirmation before deleting a ZIP file. Invoking it shows a platform alert dialog. Yes
 * deletes the file and then calls goBack, and No only closes the dialog.
 */
package com.soywiz.apps.zipimageviewer

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import java.io.File

open class DeleteZipDialog(private val context: Context, private val file: File, private val goBack: () -> Unit) : () -> Unit {
	override fun invoke(): Unit {
		AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Deleting ZIP file")
			.setMessage("Are you sure you want to delete this file?")
			.setPositiveButton("Yes", DialogInterface.OnClickListener { _, _ ->
				file.delete()
				goBack()
			})
			.setNegativeButton("No", DialogInterface.OnClickListener { _, _ ->
			})
			.show()
	}
}
