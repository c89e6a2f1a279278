package `in`.alvedex.ui.live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import `in`.alvedex.core.designsystem.R
import `in`.alvedex.core.money.InrFormat
import `in`.alvedex.ui.components.FwPrimaryButton
import `in`.alvedex.ui.components.FwSecondaryButton
import `in`.alvedex.ui.fare.CabNotice
import `in`.alvedex.ui.theme.FwCab
import `in`.alvedex.ui.theme.FwRadius
import `in`.alvedex.ui.theme.FwSpacing
import `in`.alvedex.ui.theme.FwType

// Bottom-aligned dialog that shows the detected toll, the updated trip total
// and the accept and reject actions.
@Composable
private fun TollDetectedSheet(
  state: LiveTripUiState,
  onAccept: () -> Unit,
  onReject: () -> Unit,
  onDismiss: () -> Unit,
) {
  val result     = state.detectedToll
  // Amounts are in paise. For example, a fare of 45000 with a toll of 15000 gives 60000, shown as
  // the new total.
  val newTotal   = state.fareWithTollsPaise + result.paise
  // Back press or an outside tap calls onDismiss, not onReject, so closing the sheet this way does
  // not count as declining the toll.
  Dialog(
    onDismissRequest = onDismiss,
    properties = DialogProperties(usePlatformDefaultWidth = false),
  ) {
    // The full-size box with bottom alignment pins the column to the bottom, so the dialog reads
    // as a bottom sheet.
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.BottomCenter,
    ) {
      // The shape rounds only the top corners. Clip comes before background so the fill follows
      // the curve, and padding comes after so it stays inside the fill.
      Column(
        modifier = Modifier
          .fillMaxWidth()
          .wrapContentHeight()
          .clip(RoundedCornerShape(FwRadius.sheet, FwRadius.sheet))
          .background(FwCab.surface)
          .padding(horizontal = FwSpacing.screen)
          .padding(top = 10.dp, bottom = 26.dp),
      ) {
        Handle()
        Row(
          modifier = Modifier.padding(bottom = 14.dp),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(13.dp),
        ) {
          // Toll-barrier artwork on an amber tile.
          Box(
            modifier = Modifier
              .size(48.dp)
              .shadow(6.dp, RoundedCornerShape(16.dp))
              .clip(RoundedCornerShape(16.dp))
              .background(FwCab.amber),
            contentAlignment = Alignment.Center,
          ) {
            // No description is set because the title text beside it carries the meaning.
            Image(
              painter = painterResource(R.drawable.ic_fastag_barrier),
              contentDescription = null,
              modifier = Modifier.size(width = 30.dp, height = 26.dp),
            )
          }
          // The weight gives the titles whatever width the 48dp tile leaves.
          Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
          ) {
            Text(
              "Toll detected",
              style = FwType.titleM.copy(color = FwCab.textPrimary),
            )
            Text(
              "From your FASTag SMS, just now",
              style = FwType.bodyS.copy(color = FwCab.textSecondary),
            )
          }
        }

        // Detail card — plaza + amount + running total.
        Column(
          modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(FwCab.surfaceAlt)
            .padding(16.dp),
          verticalArrangement = Arrangement.spacedBy(11.dp),
        ) {
          Row(verticalAlignment = Alignment.CenterVertically) {
            Column(
              modifier = Modifier.weight(1f),
              verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
              Text(
                result.plaza,
                style = FwType.labelL.copy(color = FwCab.textPrimary),
              )
              Text(
                result.note,
                style = FwType.caption.copy(color = FwCab.textTertiary),
              )
            }
            // The weighted column before this pushes the amount to the end of the row.
            Text(
              InrFormat.paiseAlways(result.paise),
              style = FwType.titleM.copy(color = FwCab.textPrimary),
            )
          }
          // A 1dp filled spacer acts as the divider line.
          Spacer(
            modifier = Modifier
              .fillMaxWidth()
              .height(1.dp)
              .background(FwCab.borderHairline),
          )
          Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
              "New trip total",
              modifier = Modifier.weight(1f),
              style = FwType.bodyM.copy(color = FwCab.textSecondary),
            )
            // The old side comes from the state's label, not from fareWithTollsPaise, so the two
            // must agree or the arrow joins mismatched figures.
            Text(
              "${state.fareWithTollsLabel} → ${InrFormat.paiseAlways(newTotal)}",
              style = FwType.labelM.copy(color = FwCab.textPrimary),
            )
          }
        }

        CabNotice(
          message  = "Passed through at cost — no markup is added.",
          bg       = FwCab.infoSoft,
          ink      = FwCab.infoInk,
          modifier = Modifier.padding(top = 12.dp, bottom = 16.dp),
        )

        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
          // The label shows the same amount that is added to the total above.
          FwPrimaryButton(
            text      = "Add ${InrFormat.paiseAlways(result.paise)} to the fare",
            onClick   = onAccept,
            containerColor = FwCab.actionPrimary,
            contentColor = FwCab.textOnBright,
            fullWidth = false,
          )
          FwSecondaryButton(
            text      = "Not this trip",
            onClick   = onReject,
            containerColor = FwCab.surface,
            borderColor = FwCab.borderStrong,
            contentColor = FwCab.textPrimary,
            borderWidth = 1.5.dp,
          )
        }
      }
    }
  }
}
