package `in`.alvedex.onboarding

import `in`.alvedex.core.model.PlanCatalog
import `in`.alvedex.core.model.PlanInterval
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

/** The plan prices and periods the plan, payment and receipt screens show. */
class PlanRulesTest {

    @Test
    fun pricesSplitIntoBaseAndGstThatAddUp() {
        assertEquals(2024L to 364L, PlanCatalog.gstSplit(2388))
        // The payment screen shows base and GST beside the total: they must add up for every plan.
        PlanCatalog.all().forEach { q -> assertEquals(q.name, q.totalRupees, q.baseRupees + q.gstRupees) }
    }

    @Test
    fun plansRenewAfterTheirPeriod() {
        val jan31 = LocalDate.of(2027, 1, 31)
        assertEquals("1 month · renews 28 Feb 2027", PlanCatalog.quote(PlanInterval.Monthly).periodCaption(jan31))
        assertEquals("3 months · renews 30 Apr 2027", PlanCatalog.quote(PlanInterval.Quarterly).periodCaption(jan31))
        assertEquals(LocalDate.of(2028, 1, 31), PlanCatalog.quote(PlanInterval.Yearly).renewsOn(jan31))
    }
}
