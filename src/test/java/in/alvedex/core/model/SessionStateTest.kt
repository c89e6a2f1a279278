/*
 * Walks a SessionState through sign-in, a trial or a monthly plan, grace and expiry, checking its
 * entitlement, banner text and whether a trip may start; resolved(day) moves the state on for the
 * given day and leaves it unchanged while it is still current.
 */
package `in`.alvedex.core.model

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionStateTest {
    private fun day(text: String) = LocalDate.parse(text)

    @Test
    fun trialRunsThroughItsEndDayThenExpires() {
        val trial = SessionState().signIn().startTrial(day("2026-03-01"))
        // A trial begun on 1 Mar ends on 8 Mar, seven days on, and the end day still allows trips.
        assertEquals(day("2026-03-08"), trial.trialEndsOn)
        // Days left count to the end day: from 5 Mar to 8 Mar is 3.
        assertEquals("Free trial · 3 days left", trial.bannerTitle(day("2026-03-05")))
        assertEquals("Trial ends tomorrow", trial.bannerTitle(day("2026-03-07")))
        assertTrue(trial.resolved(day("2026-03-08")).canStartTrip)

        val ended = trial.resolved(day("2026-03-09"))
        assertEquals(Entitlement.Expired, ended.entitlement)
        assertFalse(ended.canStartTrip)
        assertEquals("Trial ended", ended.bannerTitle)
        assertEquals("Subscribe", ended.bannerAction)
    }

    @Test
    fun activePlanLapsesIntoGraceFromTheRenewalDateThenExpires() {
        val active = SessionState().signIn().activate(PlanInterval.Monthly, day("2026-01-31"))
        assertEquals(day("2026-02-28"), active.renewsOn)
        assertEquals("Pro · Monthly", active.bannerTitle)
        assertFalse(active.bannerOpensPlans)
        // On the renewal day itself resolving returns an equal state, still Active.
        assertEquals(active, active.resolved(day("2026-02-28")))

        val grace = active.resolved(day("2026-03-01"))
        assertEquals(Entitlement.Grace, grace.entitlement)
        // Grace ends seven days after the 28 Feb renewal and still allows trips; on the day after
        // that it expires.
        assertEquals(day("2026-03-07"), grace.graceEndsOn)
        assertEquals("Full access until 7 Mar", grace.bannerCaption)
        assertTrue(grace.canStartTrip)
        assertEquals(Entitlement.Expired, grace.resolved(day("2026-03-08")).entitlement)

        // A long gap goes straight from Active to Expired, with a plan (not a trial) behind it.
        val lapsed = active.resolved(day("2026-04-01"))
        assertEquals(Entitlement.Expired, lapsed.entitlement)
        assertEquals("Plan expired", lapsed.bannerTitle)
        // A session that never signed in cannot start a trip either.
        assertFalse(SessionState().resolved(day("2026-04-01")).canStartTrip)
    }
}
