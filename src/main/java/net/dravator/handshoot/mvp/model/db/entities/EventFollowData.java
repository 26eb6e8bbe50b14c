/*
 * One followed event id; as the primary key of event_follow, each id is stored at most once.
 */
package net.dravator.handshoot.mvp.model.db.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "event_follow")
public class EventFollowData {
    @PrimaryKey
    @NonNull
    public String id;

    public EventFollowData(@NonNull String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
