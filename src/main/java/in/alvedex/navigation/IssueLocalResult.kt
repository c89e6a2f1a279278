package `in`.alvedex.navigation

import java.io.File

/**
 * What issueOrLocal hands back: the PDF, whether the server issued it and e-mailed it, and a
 * warning to show (null when there is none).
 */
internal data class IssueLocalResult(
    val file: File,
    val fromServer: Boolean,
    val emailed: Boolean,
    val warning: String?,
)
