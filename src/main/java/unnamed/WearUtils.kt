/*
 * Shared helpers for the watch app. They hold small containers and delegating collections, plus
 * the peer sort machinery: IndexingIterable pairs each peer with its position, and
 * SelectorComparator orders those pairs by SortKey selectors in turn. They also map the link state
 * to a status line and colour, build a tile frame from optional slots, and broadcast update
 * requests for each complication the app provides.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import eu.velvira.R
import eu.velvira.wear.GroupComplicationService
import eu.velvira.wear.IdentityComplicationService
import eu.velvira.wear.KitBatteryComplicationService
import eu.velvira.wear.KitLinkComplicationService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * A plain class, not a data class, so two pairs are equal only when they are the same instance.
 */
class ValuePair(@JvmField val first: Any?, @JvmField val second: Any?)

/**
 * Delegates to Kotlin's lazy(), whose default mode synchronizes the first computation.
 */
class SyncLazy(initializer: () -> Any?) : Lazy<Any?> by lazy(initializer)

class GrowableList(capacity: Int) : ArrayList<Any?>(capacity)

/**
 * The kind byte is ignored; iteration is the entries' own iterator.
 */
class EntryIterator(entries: Iterable<*>, kind: Byte) : Iterator<Any?> by entries.iterator()

object EmptyItems : List<Any?> by emptyList()

class IndexedItem(@JvmField val index: Int, @JvmField val value: Any?)

class IteratorFactory(private val items: Iterable<*>, kind: Byte) : () -> Iterator<Any?> {
    override fun invoke(): Iterator<Any?> = items.iterator()
}

/** The items of [factory]'s iterator, each with its position. */
class IndexingIterable(private val factory: () -> Iterator<Any?>) : Iterable<IndexedItem> {
    /**
     * Iterable(factory) asks the factory for a fresh iterator on every pass. mapIndexed numbers
     * the items from 0 in iteration order.
     */
    override fun iterator(): Iterator<IndexedItem> = Iterable(factory).mapIndexed(::IndexedItem).iterator()
}

fun interface Selector {
    fun key(item: Any?): Comparable<*>?
}

/** Sort keys of the group tile's peers: online first (12), then by name (13), then in the phone's order (14). */
class SortKey(private val kind: Byte) : Selector {
    /**
     * The item must be an IndexedItem wrapping a Peer; anything else fails with a cast exception.
     */
    override fun key(item: Any?): Comparable<*>? {
        val indexed = item as IndexedItem
        val peer = indexed.value as Peer
        // For kind 12 the key is !online, and false sorts before true, so online peers come first.
        // Kind 13 compares lowercased names. Any other kind falls back to the original index as a
        // final tie-break.
        return when (kind.toInt()) {
            12 -> !peer.online
            13 -> peer.name.lowercase()
            else -> indexed.index
        }
    }
}

class SelectorComparator(private val selectors: Array<Selector>) : Comparator<Any?> {
    /**
     * compareValuesBy applies the selectors in array order, and the first non-zero comparison
     * decides. With keys 12, 13 and 14, an offline Bob at index 0 sorts after an online ann at
     * index 1, because ann's false beats Bob's true.
     */
    override fun compare(a: Any?, b: Any?): Int = compareValuesBy(a, b, *selectors.map { s -> { x: Any? -> s.key(x) } }.toTypedArray())
}

object DispatcherSet {
    @JvmField val BACKGROUND: CoroutineDispatcher = Dispatchers.IO
}

object ContentDefaults {
    /**
     * A shared layout param that sizes both width and height to the content.
     */
    @JvmField val LAYOUT_PARAMS = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

object RuntimeUtils {
    @JvmStatic fun areEqual(a: Any?, b: Any?): Boolean = a == b
    @JvmStatic fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

object MathUtils {
    @JvmStatic fun coerceIn(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}

object IterableUtils {
    @JvmStatic fun sortedWith(items: Iterable<*>, comparator: Comparator<Any?>): List<Any?> = items.sortedWith(comparator)
    @JvmStatic fun take(n: Int, items: List<*>): List<Any?> = items.take(n)
}

object Extensions {
    /**
     * A non-collection iterable gets 10 as a capacity guess, since its size is unknown without
     * iterating it.
     */
    @JvmStatic fun collectionSizeOrDefault(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
    @JvmStatic fun build(list: GrowableList): GrowableList = list
    /**
     * Appends the colour as a modifier part. Cards.card later takes the first ColorProp among the
     * parts as the card's background.
     */
    @JvmStatic fun background(modifier: LayoutModifier, color: ColorProp) = ModifierChain(modifier.parts + color)
    @JvmStatic fun clip(modifier: LayoutModifier, shape: Shape) = ModifierChain(modifier.parts + shape)
}

object StateUtils {
    @JvmStatic fun stateOf(value: Any?): MutableState<Any?> = mutableStateOf(value)

    /** The watch's status line and its colour, for the link state. */
    @JvmStatic
    fun statusLine(context: Context, data: RelayState?, phoneConnected: Boolean?): ValuePair = when (LinkState.of(data, phoneConnected)) {
        // Each status text is paired with its own ARGB colour. NOT_LINKED and NO_GROUP below share
        // the same colour.
        LinkState.WAITING -> ValuePair(context.getString(R.string.status_waiting), 0xFF9E9E9E.toInt())
        LinkState.PHONE_AWAY -> ValuePair(context.getString(R.string.status_phone_away), 0xFFE57373.toInt())
        LinkState.NOT_LINKED -> ValuePair(context.getString(R.string.status_not_linked), 0xFFFFB74D.toInt())
        LinkState.NO_GROUP -> ValuePair(context.getString(R.string.status_no_group), 0xFFFFB74D.toInt())
        // The !! cannot fail here, because LinkState.of returns GROUP only when data is non-null
        // and its group is non-null.
        LinkState.GROUP -> ValuePair(data!!.group, 0xFF81C784.toInt())
    }
}

object Layouts {
    @JvmStatic fun findLifecycleOwner(view: View) = view.findViewTreeLifecycleOwner()
    /**
     * A padding-only style: its shape is null, and the defaults value is ignored.
     */
    @JvmStatic fun padding(start: Float, top: Float, end: Float, bottom: Float, defaults: Int) = StyleSpec(null, start, top, end, bottom)
}

object UiUtils {
    @JvmStatic fun findSavedStateRegistryOwner(view: View) = view.findViewTreeSavedStateRegistryOwner()

    /** A tile's frame: title, main content, bottom and refresh slots (each optional but the main one); [click] opens the app. */
    @JvmStatic
    fun scaffold(scope: TileScope, main: TileSlot, title: TileSlot?, bottom: TileSlot?, refresh: TileSlot?, click: TileProp?, defaults: Int) =
        TileRoot(listOfNotNull(title, main, bottom, refresh).map { it.build(scope) }, click)
}

object AppUtils {
    @JvmStatic fun lifecycleScope(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
    @JvmStatic fun findViewModelStoreOwner(view: View) = view.findViewTreeViewModelStoreOwner()

    /** Asks the watch face to fetch every complication of the app again. */
    @JvmStatic
    fun requestAllUpdates(context: Context) {
        // Sends one broadcast per complication service, four in all, each naming that service's
        // component so the watch face refetches just that provider.
        for (service in listOf(GroupComplicationService::class.java, IdentityComplicationService::class.java,
                KitBatteryComplicationService::class.java, KitLinkComplicationService::class.java)) {
            context.sendBroadcast(Intent("android.support.wearable.complications.ACTION_REQUEST_UPDATE")
                .putExtra("android.support.wearable.complications.EXTRA_PROVIDER_COMPONENT", ComponentName(context, service)))
        }
    }
}
