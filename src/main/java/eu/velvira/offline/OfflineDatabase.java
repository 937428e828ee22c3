/*
 * Holds the single Room database behind the offline action queue. It is built from the application
 * context on the first getDatabase call, and every later caller gets that same instance.
 */
package eu.velvira.offline;

import android.content.Context;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The queue of actions taken offline (OfflineManager writes it, SyncWorker empties it). */
@Database(entities = {PendingAction.class}, version = 1, exportSchema = false)
public abstract class OfflineDatabase extends RoomDatabase {
    private static volatile OfflineDatabase instance;

    public abstract PendingActionDao pendingActionDao();

    public static OfflineDatabase getDatabase(Context context) {
        // The volatile field and the second check inside the lock stop two threads from each
        // building a database.
        if (instance == null) {
            synchronized (OfflineDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), OfflineDatabase.class, "velvira_offline").build();
                }
            }
        }
        return instance;
    }
}
