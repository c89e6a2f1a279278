package `in`.alvedex.ui.onboarding

// "ref 1a2b3c4d" inside the failure reason — a fallback matched only when the caller
// omits an explicit ref.
internal val RefInReason = Regex("""\bref\s+([A-Za-z0-9._-]+)""")
