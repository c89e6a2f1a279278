package `in`.alvedex.ui.records

/**
 * Selectable plaza and time options for the manual toll form.
 */
object ManualTollOptions {
    val plazas: List<String> = listOf(
        "Hebbal flyover",
        "Electronic City Plaza",
        "Vashi Plaza",
        "Airoli Plaza",
    )

    val times: List<String> = listOf(
        "Today, 9:31 AM",
        "Today, 10:05 AM",
        "Today, 11:40 AM",
        "Just now",
    )
}
