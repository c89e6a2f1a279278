/*
 * Builds the app's text scale from one Inter font family. A private helper turns size, weight,
 * line height and tracking into a TextStyle in the primary text colour, and the object exposes the
 * named styles built from it. A few styles are then adjusted with copy for alignment or font
 * features.
 */
package `in`.alvedex.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import `in`.alvedex.core.designsystem.R

/** The Inter family from the design-system fonts. */
private val Inter: FontFamily = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_semibold, FontWeight.SemiBold),
    Font(R.font.inter_bold, FontWeight.Bold),
)

/**
 * Size, line height and tracking are all read as sp. Tracking defaults to 0, and every style
 * starts in FwColor.textPrimary, so callers who need another colour override it with copy.
 */
private fun style(size: Int, weight: FontWeight, line: Int, tracking: Double = 0.0): TextStyle = TextStyle(
    fontFamily = Inter,
    fontWeight = weight,
    fontSize = size.sp,
    lineHeight = line.sp,
    letterSpacing = tracking.sp,
    color = FwColor.textPrimary,
)

/** AlveDex type scale. Numeric styles use tabular figures so running amounts do not jump. */
public object FwType {
    // Negative tracking tightens the larger display and title sizes. Only labelS, the smallest
    // style, opens its letters with +0.3 sp.
    public val displayM: TextStyle = style(32, FontWeight.Bold, 38, -0.5)
    public val titleL: TextStyle = style(24, FontWeight.SemiBold, 30, -0.3)
    public val titleM: TextStyle = style(20, FontWeight.SemiBold, 26, -0.2)
    public val titleS: TextStyle = style(17, FontWeight.SemiBold, 22)
    public val bodyM: TextStyle = style(15, FontWeight.Normal, 22)
    public val bodyS: TextStyle = style(13, FontWeight.Normal, 18)
    public val labelL: TextStyle = style(15, FontWeight.Medium, 20)
    public val labelM: TextStyle = style(13, FontWeight.Medium, 18)
    public val labelS: TextStyle = style(11, FontWeight.Medium, 14, 0.3)
    public val caption: TextStyle = style(12, FontWeight.Normal, 16)
    // copy keeps every field from style and only adds centred alignment.
    public val button: TextStyle = style(15, FontWeight.SemiBold, 20).copy(textAlign = TextAlign.Center)
    // "tnum" turns on the OpenType tabular-figures feature, so each digit takes the same width.
    public val numericL: TextStyle = style(28, FontWeight.SemiBold, 34).copy(fontFeatureSettings = "tnum")
    public val numericXl: TextStyle = style(44, FontWeight.Bold, 50, -1.0).copy(fontFeatureSettings = "tnum")
}
