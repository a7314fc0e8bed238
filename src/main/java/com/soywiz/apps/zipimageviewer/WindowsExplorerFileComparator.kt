/*
 * Orders files by name alone, using the numeric-aware string comparator.
 */
package com.soywiz.apps.zipimageviewer

import java.io.File
import java.util.Comparator

object WindowsExplorerFileComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int = WindowsExplorerStringComparator.compare(o1.name, o2.name)
}
