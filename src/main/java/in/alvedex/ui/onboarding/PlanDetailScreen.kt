package `in`.alvedex.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import `in`.alvedex.core.model.Entitlement
import `in`.alvedex.core.model.SessionState
import `in`.alvedex.ui.components.FwAppBar
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

/**
 * The session's plan and where its entitlement stands (the same title and caption as the Home
 * banner), with a way to the plans.
 */
@Composable
fun PlanDetailScreen(
    session: SessionState,
    onBack: () -> Unit,
    onChangePlan: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier.fillMaxSize().background(FwColor.page).statusBarsPadding().navigationBarsPadding(),
    ) {
        FwAppBar(title = "Your plan", onBack = onBack)
        Column(Modifier.weight(1f).padding(horizontal = FwSpacing.screen)) {
            Spacer(Modifier.height(12.dp))
            OnboardingCard {
                Text(session.bannerTitle, style = FwType.titleS)
                Text(session.bannerCaption, style = FwType.bodyS)
                // A trial has no plan of its own; a paid plan keeps its name through grace.
                if (session.entitlement == Entitlement.Active || session.entitlement == Entitlement.Grace) {
                    DividerLine()
                    KvRow("Plan", session.planName)
                }
            }
        }
        Column(Modifier.padding(horizontal = FwSpacing.screen, vertical = 16.dp)) {
            FwPrimaryButton(label = "See plans", onClick = onChangePlan)
        }
    }
}
