package `in`.alvedex.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * AlveDex color tokens — light palette.
 *
 *  - Base: light page bg, pure white cards, near-black ink text.
 *  - Accent: amber.
 *  - Status: success / warning / info / danger have a dark "ink" color and a
 *    soft pastel pill bg.
 */
public object FwColor {
    // ── Surfaces ─────────────────────────────────────────────────────────────
    public val page: Color          = Color(0xFFF7F7F8)   // page background
    public val surface: Color       = Color(0xFFFFFFFF)
    public val surfaceAlt: Color    = Color(0xFFF2F4F7)

    // ── Ink / text ───────────────────────────────────────────────────────────
    public val textPrimary: Color   = Color(0xFF101114)
    public val textSecondary: Color = Color(0xFF6B7075)
    public val textTertiary: Color  = Color(0xFF9AA0A6)

    // ── Accent : amber ───────────────────────────────────────────────────────
    public val accentAmber: Color      = Color(0xFFE8A317)
    public val accentAmberSoft: Color  = Color(0xFFFDF4E1)
    /**
     * Also used as the Material onSecondary color, so it has to stay legible on accentAmber.
     */
    public val accentAmberInk: Color   = Color(0xFF7A5606)

    // ── Primary action (inverse CTA) ─────────────────────────────────────────
    public val actionPrimary: Color     = Color(0xFF101114)
    /**
     * actionPrimary and actionOnPrimary feed the Material primary and onPrimary roles in FwTheme,
     * so changing them also recolors default Material components.
     */
    public val actionOnPrimary: Color   = Color(0xFFFFFFFF)

    // ── Status pills (soft pastel bg + dark ink text) ────────────────────────
    public val statusSuccessSoft: Color = Color(0xFFEAF7F0)
    public val statusSuccessInk: Color  = Color(0xFF0A6B40)
    public val statusSuccess: Color     = Color(0xFF0D8C52)
    public val statusWarningSoft: Color = Color(0xFFFFF3E8)
    public val statusWarningInk: Color  = Color(0xFF9C5106)
    public val statusInfoSoft: Color    = Color(0xFFEDF3FE)
    public val statusInfoInk: Color     = Color(0xFF1552B8)
    /**
     * Danger has no soft background, and warning has no base tone.
     */
    public val statusDanger: Color      = Color(0xFFD92D20)
    public val statusDangerInk: Color   = Color(0xFFA8231A)

    // ── Lines ────────────────────────────────────────────────────────────────
    public val borderHairline: Color = Color(0xFFE8EAED)
    public val borderStrong: Color   = Color(0xFFD3D7DD)

    // ── On-* ─────────────────────────────────────────────────────────────────
    public val textOnBright: Color  = Color(0xFF101114)
    /**
     * Same value as actionOnPrimary but a separate token; editing one leaves the other unchanged.
     */
    public val textOnInverse: Color = Color(0xFFFFFFFF)  // text on inverse primary
}
