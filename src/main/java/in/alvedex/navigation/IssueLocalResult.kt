package `in`.alvedex.navigation

import java.io.File

/**
 * Private, so only code in this file can build or read it.
 */
private data class IssueLocalResult(
    val file: File,
    val fromServer: Boolean,
    val emailed: Boolean,
    val warning: String?,
)
