package `in`.alvedex.ui.session

/**
 * The onboarding FAQ: question and answer pairs shown as collapsible items.
 */
object OnboardingFaq {
    /**
     * Each Pair holds the question first and the answer second, in list order.
     */
    val items: List<Pair<String, String>> = listOf(
        "Can I cancel any time?" to
            "Yes. Cancel from Account. You keep access until the period ends. Nothing auto-charges after that.",
        "Do I need a card for the trial?" to
            "No. The 7-day trial starts with no payment details.",
        "Is GST included in the price?" to "Yes. The amount due today includes 18% GST.",
    )
}
