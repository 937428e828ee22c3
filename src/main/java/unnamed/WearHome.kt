/*
 * Draws the watch app's single screen from the activity's page request, SOS time and ambient flag,
 * together with the phone's relayed state in AppState. The shown page lives in remembered local
 * state that starts at HOME. Two effects can override that choice: a new page request switches to
 * its page, and a positive SOS time forces SOS. The home page shows the status line and one button
 * per other page. In ambient mode text turns grey and buttons are hidden.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.velvira.R
import eu.velvira.wear.KitTileService
import eu.velvira.wear.MainActivity

/** The pages of the watch app; the launch extra eu.velvira.wear.extra.PAGE names one. */
enum class Page {
    /**
     * Declaration order matters: HOME must stay first because the home page skips the first entry
     * when it draws its buttons.
     */
    HOME, GROUP, KIT, SOS;

    companion object {
        @JvmField val ENTRIES: List<Page> = entries
    }
}

/** The watch app's screen: home (status and the pages), the group's riders, the kit, SOS. */
@Composable
fun WatchHome(activity: MainActivity) {
    // The request's first value is a Page. ValuePair compares by identity, so each new pair
    // restarts the effect below, even when it asks for the page already shown.
    val request = activity.pageRequest.value as ValuePair?
    val sosTime = activity.sosTime.value as Long
    // Remembered across recompositions, so taps on the page buttons persist until a request or SOS
    // replaces the page.
    var page by remember { mutableStateOf(Page.HOME) }
    LaunchedEffect(request) { if (request != null) page = request.first as Page }
    // Only a positive time switches to SOS. A zero or negative time leaves the current page alone.
    LaunchedEffect(sosTime) { if (sosTime > 0) page = Page.SOS }
    // Null or false both count as interactive; only true, which ActivityInitializer sets on
    // entering ambient mode, dims the screen.
    val ambient = activity.flagState.value == true
    val data = AppState.relay.value
    // The first value is the status text and the second is an ARGB colour int.
    val status = StateUtils.statusLine(activity, data, AppState.phoneConnected.value)
    val fg = if (ambient) Color.Gray else Color.White
    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            when (page) {
                Page.HOME -> {
                    Text(stringResource(R.string.app_name), color = fg, fontSize = 20.sp)
                    Text(status.first as String, color = if (ambient) fg else Color(status.second as Int))
                    if (!ambient) Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Dropping HOME gives buttons for GROUP, KIT and SOS, labelled with the
                        // enum names. Each button sets the page directly.
                        for (p in Page.ENTRIES.drop(1)) Button(onClick = { page = p }, contentPadding = PaddingValues(horizontal = 10.dp)) { Text(p.name) }
                    }
                }
                Page.GROUP -> {
                    // With no group, or no data at all, the heading falls back to the status line
                    // text.
                    Text(data?.group ?: status.first as String, color = fg, fontSize = 20.sp)
                    data?.peers?.forEach { Text(it.name, color = if (it.online) fg else Color.Gray) }
                }
                Page.KIT -> {
                    Text(stringResource(R.string.kit_title), color = fg, fontSize = 20.sp)
                    // A battery of 80 shows "80%". A null battery or null data shows "--".
                    Text(data?.battery?.let { "$it%" } ?: "--", color = fg, fontSize = 28.sp)
                    // The level is clamped into 0..3 before indexing the labels: a level of 7 uses
                    // index 3 and a level of -2 uses index 0.
                    data?.level?.let { Text(stringResource(KitTileService.statusLabelIds[it.coerceIn(0, 3)]), color = fg) }
                }
                Page.SOS -> {
                    Text("SOS", color = Color(0xFFE57373), fontSize = 28.sp)
                    // Passing 4 sets the defaults bit that makes WearMessenger send an empty
                    // payload. The toast then reports whether the phone got it.
                    if (!ambient) Button(onClick = { WearMessenger.send(activity, "/motocomm/cmd/sos", null, ContextCallback(activity, 0), 4) },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC62828))) { Text(stringResource(R.string.sos_send)) }
                }
            }
        }
    }
}
