/*
 * Keeps the app's privacy and terms text as two constant LegalDocument values on one object. Each
 * document holds a title and an ordered list of LegalSection entries, each built from two
 * positional strings: a short phrase, then a paragraph. Long paragraphs are joined with + while
 * the object is initialised, so each section ends up holding whole strings. Nothing here is
 * mutable or computed from other state; callers only read the two properties.
 */
package `in`.alvedex.ui.legal

/**
 * As a Kotlin object this is initialised on first access, when privacy and then terms are built in
 * declaration order; every later read returns the same two instances.
 */
object LegalCopy {
    /**
     * Privacy text with eight sections in a fixed order. Every sentence is a literal, so each
     * statement about what is stored, what stays on the phone and what is sent is set only here
     * and is not read from any other value.
     */
    val privacy = LegalDocument(
        title = "Privacy",
        sections =
            listOf(
                LegalSection(
                    "Who operates Farewala",
                    "Farewala is operated by NORTHWIND VENTURES.",
                ),
                LegalSection(
                    "Account",
                    "Sign-in uses your Google account. Farewala stores your name and " +
                        "email address so the same account can be recognised on this phone.",
                ),
                LegalSection(
                    "Trips",
                    "The fare is calculated on this phone. GPS points stay on this " +
                        "phone and are not uploaded. When a trip stops, the trip sheet " +
                        "is saved with Farewala: the places, times, distance, fare, and " +
                        "tolls you added. That is what an invoice is built from.",
                ),
                LegalSection(
                    "Tolls",
                    "A toll is added only when you type it. Farewala does not read your " +
                        "text messages and does not pull tolls from a bank or from FASTag.",
                ),
                LegalSection(
                    "Plan payment",
                    "The Farewala plan is paid through Razorpay. Farewala stores the " +
                        "plan, the amount, and the payment reference. Razorpay processes " +
                        "the card or UPI payment.",
                ),
                LegalSection(
                    "Invoice email",
                    "An invoice email is sent from Farewala <noreply@mail.example> to the " +
                        "address you enter on the trip. The message contains the trip sheet.",
                ),
                LegalSection(
                    "On this phone",
                    "Your business name, city, GSTIN, vehicle, and fare rates stay on " +
                        "this phone. They are sent on an invoice when you ask for one. " +
                        "They are not a separate profile.",
                ),
                LegalSection(
                    "Deleting the account",
                    "Delete account removes the Farewala account, the plan, the saved " +
                        "trips, and the invoices. It also clears those details on this " +
                        "phone. Finish an open trip first. A payment record that names " +
                        "your order is removed. Records that do not name you stay. " +
                        "Farewala does not sell your information and does not show ads.",
                ),
            ),
    )

    /**
     * Terms text with four sections. The 7-day trial and the 7 days of grace appear only inside
     * the wording, not as numeric values, so changing those periods means editing these strings.
     * The last section is a single literal where the others use +, which yields the same kind of
     * string.
     */
    val terms = LegalDocument(
        title = "Terms",
        sections =
            listOf(
                LegalSection(
                    "The plan",
                    "A new account can start a 7-day trial. After that you can buy a " +
                        "monthly, quarterly, or yearly plan. The price is shown before " +
                        "you pay. A paid plan includes 7 days of grace after the period " +
                        "ends. During grace you can still run trips.",
                ),
                LegalSection(
                    "When a plan ends",
                    "When the plan is expired you cannot start a trip or send an " +
                        "invoice. A trip that is already running can be finished. The " +
                        "invoice stays blocked until the plan is back.",
                ),
                LegalSection(
                    "Fares and invoices",
                    "You set the rate, the tolls, and the GSTIN. Farewala calculates " +
                        "the fare on the phone from those figures and the distance it " +
                        "accepted. You are responsible for what you put on the invoice " +
                        "you send to a passenger.",
                ),
                LegalSection(
                    "The service",
                    "Farewala is operated by NORTHWIND VENTURES. Farewala keeps your account, tracks the trip while it is running, and emails the invoice you ask for.",
                ),
            ),
    )
}
