/*
 * Maps WXInfo objects to rows of the WXINFO table for greenDAO. DaoMaster calls createTable and
 * dropTable with the DDL. bindValues writes an entity into an insert or update statement by
 * 1-based index. readKey and readEntity read it back from a cursor at a 0-based offset plus each
 * column's ordinal. The column order in CREATE TABLE, the Properties ordinals, the bind indexes
 * and the cursor offsets must all agree.
 */
package com.gp.jupai.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "WXINFO".
 */
public class WXInfoDao extends AbstractDao<WXInfo, Long> {

    public static final String TABLENAME = "WXINFO";

    /**
     * Properties of entity WXInfo. Ordinals match the column order of the table.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key, which uses the "_id" column name instead of
         * the uppercased property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Openid = new Property(1, String.class, "openid", false, "OPENID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Sex = new Property(3, int.class, "sex", false, "SEX");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property Country = new Property(5, String.class, "country", false, "COUNTRY");
        public final static Property Headimgurl = new Property(6, String.class, "headimgurl", false, "HEADIMGURL");
        public final static Property Unionid = new Property(7, String.class, "unionid", false, "UNIONID");
    }

    public WXInfoDao(DaoConfig config) {
        super(config);
    }

    public WXInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets the same call run against an existing database; DaoMaster's onCreate
        // passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT keeps new ids rising
        // without reuse; SEX is NOT NULL because the entity field is a primitive int.
        db.execSQL("CREATE TABLE " + constraint + "\"WXINFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPENID\" TEXT," + // 1: openid
                "\"NICKNAME\" TEXT," + // 2: nickname
                "\"SEX\" INTEGER NOT NULL ," + // 3: sex
                "\"CITY\" TEXT," + // 4: city
                "\"COUNTRY\" TEXT," + // 5: country
                "\"HEADIMGURL\" TEXT," + // 6: headimgurl
                "\"UNIONID\" TEXT);"); // 7: unionid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WXINFO\"";
        db.execSQL(sql);
    }

    /** 按列顺序绑定，null 的列保持未绑定（即 NULL） */
    @Override
    protected void bindValues(SQLiteStatement stmt, WXInfo entity) {
        // The statement is reused between entities, so without clearing, a null field would keep
        // the previous entity's bound value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // When id is null, column 1 stays unbound, so SQLite assigns the next rowid.
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getOpenid());
        bindString(stmt, 3, entity.getNickname());
        // The bind index is the ordinal plus one: sex has ordinal 3, so it binds at index 4.
        stmt.bindLong(4, entity.getSex());
        bindString(stmt, 5, entity.getCity());
        bindString(stmt, 6, entity.getCountry());
        bindString(stmt, 7, entity.getHeadimgurl());
        bindString(stmt, 8, entity.getUnionid());
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The offset lets a cursor hold other columns before this entity's; a plain query on this
        // table uses offset 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected WXInfo readEntity(Cursor cursor, int offset) {
        WXInfo entity = new WXInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, WXInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOpenid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No null check, since the column is NOT NULL.
        entity.setSex(cursor.getInt(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCountry(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadimgurl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnionid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(WXInfo entity, long rowId) {
        // rowId from the insert equals _id, because an INTEGER PRIMARY KEY column is the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(WXInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
