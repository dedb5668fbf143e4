package com.dalnolin.webcastkit.util

/**
 * Milliseconds as play time text: 187000 gives "03:07"; an hour or more gives "01:02:03".
 */
val Int.formatString: String
    get() {
        val seconds = this / 1000
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }
