/*
 * Opens one Room database file holding the event_follow and comment_like tables and exposes a DAO
 * for each.
 */
package net.dravator.handshoot.mvp.model.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import net.dravator.handshoot.mvp.model.db.dao.CommentLikeDao;
import net.dravator.handshoot.mvp.model.db.dao.EventFollowDao;
import net.dravator.handshoot.mvp.model.db.entities.CommentLikeData;
import net.dravator.handshoot.mvp.model.db.entities.EventFollowData;

/**
 * Local follow status and comment likes. Main-thread queries are allowed because the follow
 * manager writes from the main thread.
 */
@Database(entities = {EventFollowData.class, CommentLikeData.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    // volatile lets the double-checked locking in getInstance publish a fully built instance to
    // other threads.
    public static volatile AppDataBase INSTANCE;

    // Only the first call's context is used; later calls return the cached database and ignore the
    // argument.
    public static AppDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDataBase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the database from holding on to an activity.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "hand_shoot_sdk.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract EventFollowDao eventFollowDao();

    public abstract CommentLikeDao getLocalLikeDao();
}
