/*
 * Lists three billing intervals; PlanCatalog.quote and PlanQuote switch over each one.
 */
package `in`.alvedex.core.model

enum class PlanInterval { Yearly, Quarterly, Monthly }
