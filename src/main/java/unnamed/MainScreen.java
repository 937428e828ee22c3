/*
 * Compose content for MainActivity's home screen. Each call renders WatchHome for the held
 * activity, and the activity's own state values drive what it draws.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import eu.velvira.wear.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The content of the watch's MainActivity: its home screen. */
public final class MainScreen implements Function2<Composer, Integer, Unit> {
    private final MainActivity activity;

    /**
     * The kind byte is accepted but not stored; only the activity is kept.
     */
    public MainScreen(MainActivity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        WearHomeKt.WatchHome(activity, composer, 0);
        return Unit.INSTANCE;
    }
}
