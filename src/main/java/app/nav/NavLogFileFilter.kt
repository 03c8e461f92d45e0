package app.nav

import java.io.File
import java.io.FileFilter

/**
 * Filter for dir.listFiles(): kind 0 matches .ndjson files, 1 regular .nl2 files,
 * any other kind regular .nl2.part files.
 */
class NavLogFileFilter(val n: Int): FileFilter {
    override fun accept(file: File): Boolean {
        when (n) {
            // Unlike the other kinds, a directory whose name ends in .ndjson also matches.
            0 -> return file.name.endsWith(".ndjson")
            1 -> return file.isFile && file.name.endsWith(".nl2")
            else -> return file.isFile && file.name.endsWith(".nl2.part")
        }
    }
}
