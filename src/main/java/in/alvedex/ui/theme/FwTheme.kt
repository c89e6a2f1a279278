/*
 * Wraps content in a MaterialTheme whose color scheme is built from FwColor tokens; roles not set
 * here keep lightColorScheme's defaults.
 */
package `in`.alvedex.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Secondary pairs accent amber with the darker amber ink as its on-color.
 */
private val LightScheme: ColorScheme = lightColorScheme(
    primary              = FwColor.actionPrimary,
    onPrimary            = FwColor.actionOnPrimary,
    secondary            = FwColor.accentAmber,
    onSecondary          = FwColor.accentAmberInk,
    background           = FwColor.page,
    onBackground         = FwColor.textPrimary,
    surface              = FwColor.surface,
    onSurface            = FwColor.textPrimary,
)

/**
 * AlveDex theme wrapper. Light color scheme only; shapes and typography
 * use the Material defaults.
 */
@Composable
public fun FwTheme(content: @Composable () -> Unit) {
    // Every call uses this one fixed scheme, and no dark variant is chosen.
    MaterialTheme(
        colorScheme = LightScheme,
        content     = content,
    )
}
