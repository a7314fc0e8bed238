package com.soywiz.apps.zipimageviewer

import java.util.Comparator
import java.util.regex.Pattern

object WindowsExplorerStringComparator : Comparator<String> {
    /**
     * Digit runs, dots and whitespace become separate tokens. The text between them forms the
     * other tokens.
     */
    private val splitPattern: Pattern = Pattern.compile("\\d+|\\.|\\s")

    override fun compare(str1: String, str2: String): Int {
        val lst1 = splitStringPreserveDelimiter(str1).iterator()
        val lst2 = splitStringPreserveDelimiter(str2).iterator()

        while (true) {
            if (!lst1.hasNext() && !lst2.hasNext()) { // both lists ran out of items at the same time
                return 0
            } else if (!lst1.hasNext() && lst2.hasNext()) { // first list ran out of items
                // When one token list is a prefix of the other, the shorter one sorts first.
                return -1
            } else if (lst1.hasNext() && !lst2.hasNext()) { // second list ran out of items
                return 1
            } else { // both lists still have items, so need to compare the items
                val str1 = lst1.next()
                val str2 = lst2.next()
                val result = try {
                   // Numeric compare puts "9" before "10". Runs over 19 digits overflow Long and
                   // fall back to text compare.
                   val order = str1.toLong().compareTo(str2.toLong())
                   if (order == 0) {
                       -str1.length.compareTo(str2.length)
                   } else {
                       order
                   }
                } catch (e: NumberFormatException) {
                    str1.compareTo(str2, ignoreCase = true)
                }
                if (result != 0) { // items are different, so return the order
                    return result
                }
            }
        }
    }

    private fun splitStringPreserveDelimiter(str: String): List<String> {
        val splitList = mutableListOf<String>()
        val matcher = splitPattern.matcher(str)
        var lastIndex = 0
        while (matcher.find()) {
            // Adjacent delimiters and ends yield empty tokens, e.g. "a1" gives ["a","1",""].
            splitList.add(str.substring(lastIndex, matcher.start()))
            splitList.add(matcher.group())
            lastIndex = matcher.end()
        }
        splitList.add(str.substring(lastIndex))
        return splitList
    }
}
