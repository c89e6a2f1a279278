/*
 * Shows one legal document full-screen: an app bar with the document's title, a scrolling list of
 * its sections, and a closing text link that hands control back to the caller through onOpenOther.
 * The app bar arrow and system back both call the same onBack, so the caller owns all navigation.
 * The only state kept here is the scroll position and the link's interaction source.
 */
package `in`.alvedex.ui.legal

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * In-app legal-document reader.
 *
 * Renders one [LegalDocument] as ordinary top-bar + scrolling body, followed by a link to the
 * other document of the pair. Handles its own WindowInsets (statusBarsPadding /
 * navigationBarsPadding on the outer Column).
 */
@Composable
fun LegalScreen(
    document: LegalDocument,
    otherLabel: String,
    onOpenOther: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // System back behaves like the top bar's back arrow.
    BackHandler(onBack = onBack)

    // The background is applied before the inset padding, so the page colour also fills the area
    // behind the status and navigation bars while the content stays inside them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(FwColor.page)
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        FwAppBar(
            title = document.title,
            onBack = onBack,
        )
        // weight(1f) gives this Column all the height left under the app bar, so only the body
        // scrolls and the bar stays fixed; the bottom padding sits inside the scroll, after the
        // link.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = FwSpacing.screen)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            // Sections are 18 dp apart, and each section's title and body are 6 dp apart. An empty
            // sections list leaves only the link.
            document.sections.forEach { section ->
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(text = section.title, style = FwType.titleS)
                    Text(
                        text = section.body,
                        style = FwType.bodyM.copy(color = FwColor.textSecondary),
                    )
                }
            }
            // With indication = null, the link shows no ripple when pressed; remember keeps the
            // same source across recompositions.
            val otherInteraction = remember { MutableInteractionSource() }
            // fillMaxWidth makes the whole row tappable, and Role.Button has accessibility
            // services announce it as a button.
            Text(
                text = otherLabel,
                style = FwType.labelM.copy(color = FwColor.textPrimary),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = otherInteraction,
                        indication = null,
                        role = Role.Button,
                        onClick = onOpenOther,
                    )
                    // Vertical padding enlarges the link's tap target.
                    .padding(vertical = 8.dp),
            )
        }
    }
}
