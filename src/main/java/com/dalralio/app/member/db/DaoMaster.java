/*
 * Builds and opens the schema. The static helpers create or drop both tables, the constructors
 * register the two DAO classes, and newSession hands the collected configs to a DaoSession.
 * OpenHelper creates the tables the first time the database is opened, and DevOpenHelper rebuilds
 * them when the stored version differs from SCHEMA_VERSION.
 */
package com.dalralio.app.member.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the greenDAO schema (version 1): creates the tables and opens DaoSessions.
 * Hand-written in the form the greenDAO 3 generator uses.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Both the master and the open helpers use this value; raising it makes an existing database
     * go through onUpgrade, which in DevOpenHelper deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists true, IF NOT EXISTS is added, so a table that already exists causes no
     * error; onCreate passes false because the database has just been made.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HistoryNameDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        HistoryNameDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering fills daoConfigMap, which both newSession overloads pass on; a DAO class left
     * out here gets no config in any session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryNameDao.class);
        registerDaoClass(UserDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The session identity scope keeps one cached entity object per key within this session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database is first made.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * Drops and recreates all tables on a schema upgrade, so stored rows are lost then.
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so the drop does not fail when a table is missing; onCreate then
            // creates every table again, empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
