/*
 * Room DAO over pending_actions. insert returns the new row id, reads return only rows still
 * marked pending, oldest first, and status is changed by id.
 */
package eu.velvira.offline;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import java.util.List;

@Dao
public interface PendingActionDao {
    @Insert
    long insert(PendingAction action);

    @Query("SELECT * FROM pending_actions WHERE status = 'pending' ORDER BY createdAt")
    List<PendingAction> getPendingActions();

    @Query("UPDATE pending_actions SET status = :status WHERE id = :id")
    void updateStatus(long id, String status);
}
