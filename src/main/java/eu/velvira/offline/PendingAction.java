package eu.velvira.offline;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** An action the user took offline, kept until SyncWorker has sent it: payload is its request as JSON. */
@Entity(tableName = "pending_actions")
public class PendingAction {
    @PrimaryKey(autoGenerate = true)
    public long id;
    @NonNull
    public String actionType = "";
    @NonNull
    public String payload = "";
    @NonNull
    public String status = "pending";
    public long createdAt = System.currentTimeMillis();
}
