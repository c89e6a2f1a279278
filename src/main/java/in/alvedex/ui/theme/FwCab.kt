package `in`.alvedex.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Cab flow color tokens.
 *
 * Distinct from [FwColor] – the cab flow uses a dark surface with
 * red/amber/green status semantics. Kept as a separate object so callers
 * never accidentally mix the cab palette with the hub palette.
 */
public object FwCab {

    // ── Surfaces ──────────────────────────────────────────────────────────────
    /** Page background. */
    public val page: Color = Color(0xFF0E0F12)

    /** Card / tile surface. */
    public val surface: Color = Color(0xFF181A1F)

    /** Input / secondary surface. */
    public val surfaceAlt: Color = Color(0xFF22252B)

    // ── Text ──────────────────────────────────────────────────────────────────
    public val textPrimary: Color = Color(0xFFF7F8FA)
    /**
     * Lightness falls from primary to tertiary, so lower tiers read dimmer on the dark page.
     */
    public val textSecondary: Color = Color(0xFF9BA1AA)
    public val textTertiary: Color = Color(0xFF6E747D)
    /** Inverse text for primary CTAs. */
    public val textOnBright: Color = Color(0xFF101114)

    // ── Borders ───────────────────────────────────────────────────────────────
    public val borderStrong: Color = Color(0xFF3A3F49)
    public val borderHairline: Color = Color(0xFF2C3038)

    // ── Status: danger (cancel) ───────────────────────────────────────────────
    public val danger: Color = Color(0xFFFF6B5E)
    /**
     * Unlike FwColor, soft here is a dark tinted background and ink is the lighter text drawn on
     * it; the amber, success and info groups pair the same way.
     */
    public val dangerSoft: Color = Color(0xFF331414)
    public val dangerInk: Color = Color(0xFFFF9C93)
    public val stopBorder: Color = Color(0xFFC4513A)

    // ── Status: amber (cash / warn) ───────────────────────────────────────────
    public val amber: Color = Color(0xFFF5B733)
    public val amberSoft: Color = Color(0xFF33280E)
    public val amberInk: Color = Color(0xFFF5C862)

    // ── Status: success (online / paid) ───────────────────────────────────────
    public val success: Color = Color(0xFF2FD07E)
    public val successSoft: Color = Color(0xFF0F2A1E)
    public val successInk: Color = Color(0xFF6EE7A8)

    // ── Status: info (cached / debiting) ──────────────────────────────────────
    public val infoSoft: Color = Color(0xFF12203A)
    /**
     * Info has no base tone, only the soft background and its ink.
     */
    public val infoInk: Color = Color(0xFF9CC2FF)

    // ── GPS ───────────────────────────────────────────────────────────────────
    public val gpsOk: Color = Color(0xFF2FD07E)

    // ── Action / primary radio state ──────────────────────────────────────────
    public val actionPrimary: Color = Color(0xFFFFFFFF)

    // ── Map overlays ──────────────────────────────────────────────────────────
    public val scrim: Color = Color(0x9E000000)
    /**
     * The top byte is alpha, as with scrim's 0x9E (about 62%). Here 0x59 is about 35%, then 0xD9
     * is about 85% and 0x8C about 55%.
     */
    public val mapDim: Color = Color(0x590A0D12)
    public val attribution: Color = Color(0xD9FFFFFF)
    public val cachedChip: Color = Color(0x8C000000)
}
