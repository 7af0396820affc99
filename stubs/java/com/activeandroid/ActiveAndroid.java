/*
 * Stand-in for ActiveAndroid (not served by any registry): a small replacement on Android's own
 * SQLite with just the members this app calls. See README, "stubs/".
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Opens the database; each model's table is created from its @Table and @Column annotations the
 * first time the model is used.
 */
public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        if (helper != null)
            helper.close();
        createdTables.clear();
        helper = new SQLiteOpenHelper(configuration.context, configuration.databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        helper.getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        if (helper == null)
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** Creates the model's table if this database does not have it yet, and returns its name. */
    public static synchronized String tableOf(Class<? extends Model> type) {
        String name = type.getAnnotation(com.activeandroid.annotation.Table.class).name();
        if (!createdTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                sql.append(", ").append(Model.columnName(field)).append(' ').append(sqlType(field.getType()));
            }
            getDatabase().execSQL(sql.append(')').toString());
            // a table made inside a transaction is gone again if that transaction rolls back
            if (!getDatabase().inTransaction())
                createdTables.add(type);
        }
        return name;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class)
            return "TEXT";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class)
            return "REAL";
        return "INTEGER";
    }
}
