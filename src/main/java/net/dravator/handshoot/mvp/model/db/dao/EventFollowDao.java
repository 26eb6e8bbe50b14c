/*
 * Stores followed event ids locally: insert one or many, delete one or all, and read every row.
 */
package net.dravator.handshoot.mvp.model.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import net.dravator.handshoot.mvp.model.db.entities.EventFollowData;

@Dao
public interface EventFollowDao {
    /**
     * REPLACE means following an id that is already stored rewrites the row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void follow(EventFollowData data);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void followList(List<EventFollowData> data);

    @Query("DELETE FROM event_follow WHERE id = :id")
    void cancelFollow(String id);

    @Query("SELECT * FROM event_follow")
    List<EventFollowData> getFollowRecords();

    @Query("DELETE FROM event_follow")
    void deleteAllFollowData();
}
