package `in`.alvedex.ui.onboarding

/**
 * The three mock payment results.
 */
enum class MockPayOutcome { Success, Failure, Pending }
