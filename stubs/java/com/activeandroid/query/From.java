/*
 * Stand-in for ActiveAndroid (not served by any registry): a small replacement on Android's own
 * SQLite with just the members this app calls. See README, "stubs/".
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The table part of a Select or Delete. Each where clause is ANDed to the others and its values
 * are bound as parameters.
 */
public class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        if (where.length() > 0)
            where.append(" AND ");
        where.append('(').append(clause).append(')');
        for (Object value : values)
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    /**
     * Select: the matching rows. Delete: removes them and returns an empty list. The list is raw so
     * that callers may assign or cast it to a list of their model type.
     */
    @SuppressWarnings("rawtypes")
    public List execute() {
        return query(null);
    }

    /** The first matching row, or null when none matches. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        String table = ActiveAndroid.tableOf(type);
        String selection = where.length() > 0 ? where.toString() : null;
        String[] selectionArgs = args.toArray(new String[0]);
        List<T> result = new ArrayList<>();
        if (delete) {
            ActiveAndroid.getDatabase().delete(table, selection, selectionArgs);
            return result;
        }
        Cursor cursor = ActiveAndroid.getDatabase().query(table, null, selection, selectionArgs, null, null, null, limit);
        try {
            while (cursor.moveToNext())
                result.add((T) Model.load(type, cursor));
        } finally {
            cursor.close();
        }
        return result;
    }

}
