package unnamed

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import eu.velvira.R
import eu.velvira.wear.KitTileService

// The watch's tiles and complications. Their hosts (the watch's tile renderer and watch face) are not
// here: a tile answers a request with its layout, a complication with its short text.

enum class TileKind { GROUP, KIT }

enum class ComplicationKind { GROUP, IDENTITY, KIT_BATTERY, KIT_LINK }

/** A tile host's request: the id of the element last tapped, if any. */
class TileRequest(@JvmField val lastClickableId: String?)

class Shape(@JvmField val radius: Float)

/** A style: its shape, or a padding. */
class StyleSpec(@JvmField val shape: Any?, @JvmField val start: Float = 0f, @JvmField val top: Float = 0f,
        @JvmField val end: Float = 0f, @JvmField val bottom: Float = 0f)

class TileScope(@JvmField val context: Context, @JvmField val style: StyleSpec)

/** A clickable (its id, and whether a tap reloads the tile rather than opening the app) or a size in dp (-1 fills). */
class TileProp(@JvmField val id: String? = null, @JvmField val reload: Boolean = false, @JvmField val dp: Float = 0f)

class ColorProp(@JvmField val argb: Int)

open class LayoutModifier(@JvmField val parts: List<Any>) {
    fun then(other: LayoutModifier) = ModifierChain(parts + other.parts)

    companion object {
        @JvmField val EMPTY = LayoutModifier(emptyList())
    }
}

class ModifierChain(parts: List<Any>) : LayoutModifier(parts)

object Dimensions {
    @JvmField val EXPAND = TileProp(dp = -1f)
    @JvmStatic fun dp(value: Float) = TileProp(dp = value)
}

/** An element of a tile's layout: a text in a colour, or a box of elements. */
open class TileElement(@JvmField val text: String?, @JvmField val color: Int, @JvmField val children: List<TileElement> = emptyList(),
        @JvmField val click: TileProp? = null, @JvmField val modifier: LayoutModifier? = null) {
    /** Every text of this element and those inside it, in order. */
    fun texts(): List<String> = listOfNotNull(text) + children.flatMap { it.texts() }
}

class TileRoot(children: List<TileElement>, click: TileProp?) : TileElement(null, 0, children, click)

fun interface TileSlot {
    fun build(scope: TileScope): TileElement
}

class CardColors(@JvmField val container: ColorProp, @JvmField val content: ColorProp, @JvmField val secondary: ColorProp,
        @JvmField val icon: ColorProp, @JvmField val outline: ColorProp, defaults: Int)

class TextSlot(@JvmField val text: String, @JvmField val kind: Byte)

class SlotStyle(@JvmField val padding: StyleSpec, @JvmField val gap: Int, @JvmField val textSize: Int, defaults: Int)

/** A card's body: its label over its id, in the card's colours. */
class CardContent(private val style: SlotStyle, private val colors: CardColors, private val id: TextSlot, private val label: TextSlot, kind: Byte) : TileSlot {
    override fun build(scope: TileScope) =
        TileElement(null, 0, listOf(TileElement(label.text, colors.content.argb), TileElement(id.text, colors.secondary.argb)))
}

object Cards {
    @JvmStatic
    fun card(scope: TileScope, click: TileProp, modifier: LayoutModifier, width: TileProp, height: TileProp, padding: StyleSpec,
            tag: String, content: CardContent): TileElement {
        val background = modifier.parts.filterIsInstance<ColorProp>().firstOrNull()?.argb ?: 0
        return TileElement(null, background, listOf(content.build(scope)), click, modifier)
    }
}

private const val WHITE = -1
private const val GREY = 0xFF9E9E9E.toInt()

/** The tiles' slots: refresh (0), the group's title (1), the kit's title (2). */
class TileAction(private val service: RelayTileService, private val data: RelayState?, private val context: Context, private val kind: Byte) : TileSlot {
    override fun build(scope: TileScope) = when (kind.toInt()) {
        0 -> TileElement(context.getString(R.string.tile_refresh), WHITE, click = service.clickable("refresh", true))
        1 -> TileElement(data?.group ?: context.getString(R.string.app_name), WHITE)
        else -> TileElement(context.getString(R.string.kit_title), WHITE)
    }
}

/** The button that opens the watch app. */
class ContextAction(private val service: RelayTileService, private val context: Context, kind: Byte) : TileSlot {
    override fun build(scope: TileScope) = TileElement(context.getString(R.string.tile_open), WHITE, click = service.clickable("open", false))
}

/** The group tile's body: the riders shown and "+N" for the rest while in a group, else the status line. */
class GroupTileContent(private val connected: Boolean, private val data: RelayState?, private val phoneConnected: Boolean?,
        private val service: RelayTileService, private val summary: PeerSummary, private val context: Context,
        private val statusText: String, private val statusColor: Int, private val scope: TileScope) : TileSlot {
    override fun build(scope: TileScope): TileElement {
        if (!connected) return TileElement(statusText, statusColor)
        val riders = summary.peers.map { TileElement((it as Peer).name, if (it.online) WHITE else GREY) }
        return TileElement(null, 0, if (summary.extra > 0) riders + TileElement("+${summary.extra}", GREY) else riders)
    }
}

/** The kit tile's body: a card with the battery and the link level, then the status line. */
class KitTileContent(private val service: KitTileService, private val kitStatusLabel: String?, private val statusText: String,
        private val statusColor: Int, private val data: RelayState?, private val connected: Boolean, private val battery: Int?,
        private val context: Context, private val lowBattery: Boolean, private val scope: TileScope, private val empty: Boolean) : TileSlot {
    override fun build(scope: TileScope) = TileElement(null, 0, listOf(
        KitTileService.buildTileLayout(service, scope, battery?.let { "$it%" } ?: "--", kitStatusLabel ?: statusText, lowBattery, connected),
        TileElement(statusText, if (empty) GREY else statusColor)))
}

/** A tile made from what the phone last relayed. */
abstract class RelayTileService(@JvmField val kind: TileKind) : Service() {
    abstract fun buildLayout(png: TileScope, context: Context, data: RelayState?, phoneConnected: Boolean?, requestParams: TileRequest): TileRoot

    fun clickable(id: String, reload: Boolean) = TileProp(id, reload)

    fun onTileRequest(request: TileRequest): TileRoot =
        buildLayout(TileScope(this, StyleSpec(Shape(24f))), this, AppState.relay.value, AppState.phoneConnected.value, request)

    override fun onBind(intent: Intent?): IBinder? = null
}

/** A complication made from what the phone last relayed. */
abstract class RelayComplicationService(@JvmField val kind: ComplicationKind) : Service() {
    /** The complication's short text, or null for no data. */
    fun onComplicationRequest(): String? {
        val data = AppState.relay.value ?: return null
        return when (kind) {
            ComplicationKind.GROUP -> data.group?.let { "${data.peers?.size ?: 0}" }
            ComplicationKind.IDENTITY -> data.name
            ComplicationKind.KIT_BATTERY -> data.battery?.let { "$it%" }
            ComplicationKind.KIT_LINK -> if (!data.linked) getString(R.string.status_not_linked)
                else data.level?.let { getString(KitTileService.statusLabelIds[it.coerceIn(0, 3)]) }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
