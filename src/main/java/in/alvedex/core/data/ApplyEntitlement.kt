package `in`.alvedex.core.data

import `in`.alvedex.core.model.Entitlement
import `in`.alvedex.core.model.PlanInterval
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.core.network.model.UserDto
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * The server's word on [user]'s plan replaces the local one: entitlement, plan and its dates, and
 * the driver's name and e-mail. An unknown status reads as expired, so nothing unlocks by mistake.
 */
internal fun applyEntitlement(session: SessionState, user: UserDto): SessionState {
    val e = user.entitlement
    return session.copy(
        entitlement = when (e.status.lowercase()) {
            "trial" -> Entitlement.Trial
            "active" -> Entitlement.Active
            "grace" -> Entitlement.Grace
            else -> Entitlement.Expired
        },
        plan = PlanInterval.entries.firstOrNull { it.name.equals(e.planInterval, ignoreCase = true) } ?: session.plan,
        trialEndsOn = day(e.trialEndsOn),
        renewsOn = day(e.renewsOn),
        graceEndsOn = day(e.graceEndsOn),
        driverFirstName = user.firstName,
        driverLastName = user.lastName,
        email = user.email.orEmpty(),
    )
}

/** An ISO date (yyyy-MM-dd); a missing or unreadable one counts as none. */
private fun day(text: String?): LocalDate? = try {
    text?.let(LocalDate::parse)
} catch (e: DateTimeParseException) {
    null
}
