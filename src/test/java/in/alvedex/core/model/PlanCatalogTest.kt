/*
 * Checks PlanCatalog's pricing arithmetic and the captions each plan interval shows on its quote.
 */
package `in`.alvedex.core.model

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class PlanCatalogTest {
    @Test
    fun gstSplitRoundsTheTaxDownOutOfAnInclusiveTotal() {
        // The tax is 18/118 of the inclusive total, rounded down, and the base takes the rest:
        // 2,388 × 18/118 is 364.27, so 364 and 2,024.
        assertEquals(2_024L to 364L, PlanCatalog.gstSplit(2_388))
        assertEquals(634L to 113L, PlanCatalog.gstSplit(747))
    }

    @Test
    fun quoteCaptionsFollowTheInterval() {
        assertEquals("₹199/month, billed once", PlanCatalog.yearly.billedCaption)
        assertEquals("save ₹1,200", PlanCatalog.yearly.priceCaption)
        assertEquals("₹2,388", PlanCatalog.yearly.totalLabel)
        assertEquals("3 months · renews 31 Jan 2027", PlanCatalog.quarterly.periodCaption(LocalDate.parse("2026-10-31")))
        // A renewal from the last day of January is expected on the last day of February, the
        // shorter month.
        assertEquals("1 month · renews 28 Feb 2027", PlanCatalog.monthly.periodCaption(LocalDate.parse("2027-01-31")))
        assertEquals("per month", PlanCatalog.monthly.priceCaption)
    }
}
