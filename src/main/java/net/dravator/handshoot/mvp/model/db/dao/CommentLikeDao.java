/*
 * Removes every row of comment_like in one statement.
 */
package net.dravator.handshoot.mvp.model.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface CommentLikeDao {
    @Query("DELETE FROM comment_like")
    void deleteAll();
}
