package `in`.alvedex.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import `in`.alvedex.ui.theme.FwColor
import `in`.alvedex.ui.theme.FwType

/** An empty state: a centred illustration, a title and a short line of help under it. */
@Composable
fun FwEmptyHero(
    @DrawableRes glyph: Int,
    title: String,
    body: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Decorative: the title says what the picture shows.
        Image(painterResource(glyph), contentDescription = null, modifier = Modifier.size(96.dp))
        Text(title, style = FwType.titleS, textAlign = TextAlign.Center)
        Text(body, style = FwType.bodyS.copy(color = FwColor.textSecondary), textAlign = TextAlign.Center)
    }
}
