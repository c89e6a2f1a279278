package `in`.alvedex.ui.legal

/** One headed section of a [LegalDocument]: a [title] and its [body] text. */
data class LegalSection(val title: String, val body: String)
