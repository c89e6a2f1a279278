/*
 * Draws a 42 dp circular badge with a soft amber fill, showing one character upper-cased and
 * centered in amber ink.
 */
package `in`.alvedex.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

@Composable
fun FwAvatar(initial: Char, modifier: Modifier = Modifier) {
    // Clipping before the background keeps the amber fill inside the circle instead of a square.
    Box(
        modifier = modifier
            .size(42.dp)
            .clip(CircleShape)
            .background(FwColor.accentAmberSoft),
        contentAlignment = Alignment.Center,
    ) {
        // For example, 'a' becomes "A", while a digit stays unchanged.
        Text(
            text = initial.uppercaseChar().toString(),
            style = FwType.titleS.copy(color = FwColor.accentAmberInk),
        )
    }
}
