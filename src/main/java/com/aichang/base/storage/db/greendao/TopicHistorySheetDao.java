/*
 * Maps TopicHistorySheet to a five-column table keyed by TID. greenDAO's AbstractDao drives
 * inserts, queries and key handling through these overrides. bindValues fills statement
 * parameters, readEntity and readKey rebuild rows and keys from a cursor, and getKey and hasKey
 * expose the tid.
 */
package com.aichang.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.aichang.base.storage.db.sheets.TopicHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the TOPIC_HISTORY_SHEET table, written by hand in the form of greenDAO's generator.
 */
public class TopicHistorySheetDao extends AbstractDao<TopicHistorySheet, Long> {
    public static final String TABLENAME = "TOPIC_HISTORY_SHEET";

    /**
     * Ordinals 0 to 4 follow the column order of createTable and the cursor offsets in readEntity;
     * Tid is the primary key.
     */
    public static class Properties {
        public static final Property Tid = new Property(0, Long.class, "tid", true, "TID");
        public static final Property Real = new Property(1, String.class, "real", false, "REAL");
        public static final Property Playurl = new Property(2, String.class, "playurl", false, "PLAYURL");
        public static final Property Media = new Property(3, String.class, "media", false, "MEDIA");
        public static final Property Localtime = new Property(4, long.class, "localtime", false, "LOCALTIME");
    }

    public TopicHistorySheetDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // TID INTEGER PRIMARY KEY makes TID SQLite's rowid alias, which is why
        // updateKeyAfterInsert can return rowId as the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"TOPIC_HISTORY_SHEET\" (\"TID\" INTEGER PRIMARY KEY, \"REAL\" TEXT,"
                + " \"PLAYURL\" TEXT, \"MEDIA\" TEXT, \"LOCALTIME\" INTEGER NOT NULL)");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TopicHistorySheet entity) {
        // Statements are reused, so clearing first leaves skipped text parameters as NULL instead
        // of holding values from an earlier bind.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTid());
        String[] texts = {entity.getReal(), entity.getPlayurl(), entity.getMedia()};
        // Parameters are 1-based: i from 0 to 2 fills REAL, PLAYURL and MEDIA at positions 2, 3
        // and 4.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(i + 2, texts[i]);
            }
        }
        stmt.bindLong(5, entity.getLocaltime());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TopicHistorySheet entity) {
        // With a StandardDatabase the raw statement is an SQLiteStatement, so both overrides share
        // one binder.
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected TopicHistorySheet readEntity(Cursor cursor, int offset) {
        return new TopicHistorySheet(cursor.getLong(offset), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.getString(offset + 3), cursor.getLong(offset + 4));
    }

    @Override
    protected void readEntity(Cursor cursor, TopicHistorySheet entity, int offset) {
        // Filling an existing entity from a cursor is refused; rows come from the other readEntity
        // instead.
        throw new UnsupportedOperationException();
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(TopicHistorySheet entity, long rowId) {
        // Because TID aliases the rowid, the inserted rowid equals the row's TID.
        return rowId;
    }

    @Override
    protected Long getKey(TopicHistorySheet entity) {
        return entity.getTid();
    }

    @Override
    protected boolean hasKey(TopicHistorySheet entity) {
        return entity.getTid() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
