/*
 * Keeps the signed-in user's conversation list in a SQLite table, one row per partner id, with the
 * shown name and a pin flag. The static methods write or read rows through db(), which opens the
 * database with the application context held in RuntimeData. An object is only a read-only
 * snapshot that find returns.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

/**
 * A conversation of the signed-in user's chat list, kept on the device (SQLite table chat_list):
 * the partner's id and shown name, and whether it is pinned.
 */
public class ChatListDM {

    private static class Store extends SQLiteOpenHelper {
        Store(Context context) {
            // The database file is chat.db at version 1, and the schema below is made when the
            // file is first created.
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // user_id is the primary key, so a partner has at most one row. top holds 0 or 1 and
            // starts at 0.
            db.execSQL("CREATE TABLE chat_list (user_id INTEGER PRIMARY KEY, show_name TEXT, top INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Store store;
    /**
     * The context the current helper was opened with. It is compared on each call to notice a
     * changed application context.
     */
    private static Context storeContext;

    private final int userId;
    private final boolean top;

    private ChatListDM(int userId, boolean top) {
        this.userId = userId;
        this.top = top;
    }

    private static synchronized SQLiteDatabase db() {
        Context context = RuntimeData.getInstance().getContext();
        // A new helper is made on first use or when RuntimeData holds a different context.
        // Synchronisation keeps two threads from making helpers at the same time.
        if (store == null || storeContext != context) {
            store = new Store(context);
            storeContext = context;
        }
        return store.getWritableDatabase();
    }

    /** Keeps the conversation with the user in the list, with the user's shown name. */
    public static void save(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getId());
        // If the row already exists it is kept as it is, pin flag included, so saving a pinned
        // conversation leaves it pinned. Only the name is then refreshed.
        db().insertWithOnConflict("chat_list", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        updateUserInfo(user);
    }

    /** Takes the user's new shown name into their conversation. */
    public static void updateUserInfo(User user) {
        ContentValues values = new ContentValues();
        values.put("show_name", user.getShowName());
        // When the user has no conversation row, no row matches, nothing changes and no row is
        // added.
        db().update("chat_list", values, "user_id = ?", new String[]{String.valueOf(user.getId())});
    }

    public static void setTop(int userId, boolean top) {
        ContentValues values = new ContentValues();
        values.put("top", top ? 1 : 0);
        db().update("chat_list", values, "user_id = ?", new String[]{String.valueOf(userId)});
    }

    /** The conversation with the user, or null. */
    public static ChatListDM find(int userId) {
        try (Cursor cursor = db().query("chat_list", new String[]{"top"}, "user_id = ?", new String[]{String.valueOf(userId)}, null, null, null)) {
            // Only the first matching row is read. A stored 1 means pinned and anything else means
            // not pinned. The cursor is closed when the try block ends.
            return cursor.moveToFirst() ? new ChatListDM(userId, cursor.getInt(0) == 1) : null;
        }
    }

    public int getUserId() {
        return userId;
    }

    public boolean isTop() {
        return top;
    }
}
