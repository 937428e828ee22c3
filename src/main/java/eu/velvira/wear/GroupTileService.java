/*
 * Builds the group tile from the latest relay state. buildLayout orders the peer list, keeps the
 * first four for display along with a count of the rest, and derives a status line and a link
 * state. It passes all of these to UiUtils.scaffold. The refresh action is wired only when the
 * link state is GROUP; the other actions are always supplied.
 */
package eu.velvira.wear;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextAction;
import unnamed.EmptyItems;
import unnamed.Extensions;
import unnamed.GroupTileContent;
import unnamed.IndexedItem;
import unnamed.IndexingIterable;
import unnamed.IterableUtils;
import unnamed.IteratorFactory;
import unnamed.LinkState;
import unnamed.Peer;
import unnamed.PeerSummary;
import unnamed.RelayState;
import unnamed.RelayTileService;
import unnamed.RuntimeUtils;
import unnamed.Selector;
import unnamed.SelectorComparator;
import unnamed.SortKey;
import unnamed.StateUtils;
import unnamed.TileAction;
import unnamed.TileKind;
import unnamed.TileProp;
import unnamed.TileRequest;
import unnamed.TileRoot;
import unnamed.TileScope;
import unnamed.UiUtils;
import unnamed.ValuePair;

public final class GroupTileService extends RelayTileService {
    public static final int STABILITY;

    static {
        STABILITY = 0;
    }

    public GroupTileService() {
        super(TileKind.GROUP);
    }

    @Override
    public final TileRoot buildLayout(
            TileScope png,
            Context context,
            RelayState data,
            Boolean phoneConnected,
            TileRequest requestParams) {
        // A null state and a null peer list both become the empty list, so the later size and sort
        // steps never see null.
        List peerList = data != null ? data.peers : null;
        if (peerList == null) {
            peerList = EmptyItems.INSTANCE;
        }
        IndexingIterable sequence = new IndexingIterable(new IteratorFactory(peerList, (byte) 0));
        Selector[] shown = {
                new SortKey((byte) 12),
                new SortKey((byte) 13),
                new SortKey((byte) 14)};
        // Sort the indexed peers by the selectors, then keep only the peers themselves.
        Iterable sorted = IterableUtils.sortedWith(sequence, new SelectorComparator(shown));
        ArrayList displayList = new ArrayList<>(Extensions.collectionSizeOrDefault(sorted));
        for (IndexedItem item : (Iterable<IndexedItem>) sorted) {
            displayList.add((Peer) item.value);
        }
        // take(4, ...) limits the display to the first four sorted peers.
        List vmPeers = IterableUtils.take(4, displayList);
        // Counts the peers beyond the four shown, never below zero: six peers give 2, three peers
        // give 0.
        int extra = peerList.size() - 4;
        if (extra < 0) extra = 0;
        PeerSummary ie = new PeerSummary(extra, vmPeers);
        ValuePair stateInfo = StateUtils.statusLine(context, data, phoneConnected);
        String statusText = (String) stateInfo.first;
        int statusColor = ((Number) stateInfo.second).intValue();
        // Checks run in this order: no state gives WAITING, phoneConnected exactly FALSE gives
        // PHONE_AWAY (null does not), an unlinked state gives NOT_LINKED, a missing group gives
        // NO_GROUP, and anything else gives GROUP.
        LinkState vmState = data == null ? LinkState.WAITING
                : RuntimeUtils.areEqual(phoneConnected, Boolean.FALSE) ? LinkState.PHONE_AWAY
                : !data.linked ? LinkState.NOT_LINKED
                : data.group == null ? LinkState.NO_GROUP : LinkState.GROUP;
        boolean scaffoldConnected = vmState == LinkState.GROUP;
        // Outside the GROUP state no refresh action is passed, and scaffoldConnected gives the
        // content the same answer.
        TileAction refreshClick = scaffoldConnected ? new TileAction(this, data, context, (byte) 0) : null;
        TileProp settingsClick = clickable("open", false);
        return UiUtils.scaffold(
            png,

            new GroupTileContent(
                    scaffoldConnected,
                    data,
                    phoneConnected,
                    this,
                    ie,
                    context,
                    statusText,
                    statusColor,
                    png),

            new TileAction(this, data, context, (byte) 1),
            new ContextAction(this, context, (byte) 8),
            refreshClick,
            settingsClick,
            32
        );
    }
}
