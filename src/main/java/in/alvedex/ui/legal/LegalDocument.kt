/*
 * Pairs a document title with its sections, kept in list order.
 */
package `in`.alvedex.ui.legal

data class LegalDocument(val title: String, val sections: List<LegalSection>)
