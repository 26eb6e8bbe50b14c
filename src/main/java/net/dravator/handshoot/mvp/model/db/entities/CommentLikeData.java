package net.dravator.handshoot.mvp.model.db.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A comment the member liked on this device.
 */
@Entity(tableName = "comment_like")
public class CommentLikeData {
    /**
     * The comment id is the key, so there is at most one row per comment.
     */
    @PrimaryKey
    @NonNull
    public String commentId;

    public CommentLikeData(@NonNull String commentId) {
        this.commentId = commentId;
    }
}
