/*
 * Builds the kit tile from the latest relay state. buildLayout derives a low-battery flag, a
 * connected flag, a link state, a status label from the level and a gauge fraction. It passes
 * these, with a status line, to UiUtils.scaffold through KitTileContent. buildTileLayout is a
 * separate static helper that turns a label and an id into a clickable card whose colors depend on
 * the low and connected flags.
 */
package eu.velvira.wear;

import android.content.Context;

import unnamed.CardColors;
import unnamed.CardContent;
import unnamed.Cards;
import unnamed.ColorProp;
import unnamed.Dimensions;
import unnamed.Extensions;
import unnamed.KitTileContent;
import unnamed.LayoutModifier;
import unnamed.Layouts;
import unnamed.LinkState;
import unnamed.MathUtils;
import unnamed.ModifierChain;
import unnamed.RelayState;
import unnamed.RelayTileService;
import unnamed.RuntimeUtils;
import unnamed.Shape;
import unnamed.SlotStyle;
import unnamed.StateUtils;
import unnamed.StyleSpec;
import unnamed.TextSlot;
import unnamed.TileAction;
import unnamed.TileElement;
import unnamed.TileKind;
import unnamed.TileProp;
import unnamed.TileRequest;
import unnamed.TileRoot;
import unnamed.TileScope;
import unnamed.UiUtils;
import unnamed.ValuePair;

public final class KitTileService extends RelayTileService {

    /**
     * Four label resource ids, indexed by a level coerced into 0..3.
     */
    public static final int[] statusLabelIds = new int[]{2131689693, 2131689694, 2131689695, 2131689696};

    public KitTileService() {
        super(TileKind.KIT);
    }

    public static final TileElement buildTileLayout(

            KitTileService service,

            TileScope png,
            String label,

            String id,
            boolean low,
            boolean connected) {
        StyleSpec r = png.style;
        // The click id is "kit-" followed by the id, so each card gets its own click id.
        TileProp clickable = service.clickable("kit-".concat(id), false);
        TileProp iconSize = Dimensions.EXPAND;
        TileProp height = Dimensions.dp(78.0F);
        // The container color depends only on low; the content color is fixed when not connected
        // and otherwise chosen by low.
        ColorProp container = new ColorProp(low ? (-10742768) : (-14476780));
        ColorProp content = new ColorProp(
                (!connected)
                        ? (-9545140)
                        : (low ? (-1) : (-35048)));
        ColorProp secondary = new ColorProp(-3557720);
        ColorProp icon = new ColorProp(-3557720);
        new ColorProp(-3557720);
        new ColorProp(-3557720);
        ColorProp outline = new ColorProp(-3557720);
        CardColors colors = new CardColors(container, content, secondary, icon, outline, 384);
        TextSlot labelSlot = new TextSlot(label, (byte) 1);
        TextSlot idSlot = new TextSlot(id, (byte) 2);
        LayoutModifier modifier = LayoutModifier.EMPTY;
        Shape shape = (Shape) r.shape;
        StyleSpec padding = Layouts.padding(14.0F, 8.0F, 14.0F, 8.0F, 16);
        SlotStyle slotStyle = new SlotStyle(padding, 0, 14, 9);
        // The background is painted with the container color and then clipped to the style's
        // shape; the card modifier clips first and then chains this background.
        ModifierChain background = Extensions.clip(Extensions.background(modifier, container), shape);
        CardContent cardContent = new CardContent(slotStyle, colors, idSlot, labelSlot, (byte) 0);
        return Cards.card(
            png,

            clickable,

            Extensions.clip(modifier, (Shape) r.shape).then(background),

            iconSize,
            height,

            padding,

            "CR",
            cardContent
        );
    }

    @Override
    public final TileRoot buildLayout(TileScope png, Context context, RelayState data, Boolean phoneConnected, TileRequest requestParams) {
        Float gauge = null;
        Integer battery = data != null ? data.battery : null;
        // Low means a known battery below 20: 19 is low, 20 is not, and a null battery is never
        // low.
        boolean lowBattery = battery != null && battery < 20;
        // A null phoneConnected does not count as disconnected; only an explicit FALSE does.
        boolean connected = !RuntimeUtils.areEqual(phoneConnected, Boolean.FALSE)
            && data != null && data.linked;
        int ordinal = (data == null
            ? LinkState.WAITING
            : RuntimeUtils.areEqual(phoneConnected, Boolean.FALSE) ? LinkState.PHONE_AWAY
            : !data.linked ? LinkState.NOT_LINKED
            : data.group == null ? LinkState.NO_GROUP
            : LinkState.GROUP).ordinal();
        String kitStatusLabel;
        // Only link states with ordinal 3 or 4 get a kit label: a non-null level picks one of the
        // four labels, and a null level uses a fallback label.
        if (ordinal != 3 && ordinal != 4) {
            kitStatusLabel = null;
        } else {
            Number level = data.level;
            if (level != null) {
                kitStatusLabel = context.getString(statusLabelIds[MathUtils.coerceIn(level.intValue(), 0, 3)]);
                if (kitStatusLabel == null) {
                    kitStatusLabel = context.getString(2131689690);
                }
            } else {
                kitStatusLabel = context.getString(2131689690);
            }
        }
        // The gauge stays null with no state or no level, is 0 when unlinked, and is otherwise the
        // level over 3; level 2 gives about 0.667.
        if (data != null) {
            if (!data.linked) {
                gauge = 0.0F;
            } else {
                Number level = data.level;
                if (level != null) {
                    gauge = MathUtils.coerceIn(level.intValue(), 0, 3) / 3.0F;
                }
            }
        }
        // empty is true only for a gauge of exactly 0, such as an unlinked state or level 0.
        boolean empty = gauge != null && gauge.floatValue() == 0.0F;
        ValuePair stateInfo = StateUtils.statusLine(context, data, phoneConnected);
        String statusText = (String) stateInfo.first;
        int statusColor = ((Number) stateInfo.second).intValue();
        TileProp settingsAction = clickable("open", false);
        // Only the tile action and the settings action are supplied; both middle actions are null
        // here, unlike the group tile.
        return UiUtils.scaffold(
                png,

                new KitTileContent(
                        this,
                        kitStatusLabel,
                        statusText,
                        statusColor,
                        data,
                        connected,
                        battery,
                        context,
                        lowBattery,
                        png,
                        empty
                ),

                new TileAction(
                        this,
                        data,
                        context,
                        (byte) 2
                ),
                null,
                null,
                settingsAction,
                44);
    }
}
