/*
 * Stand-in for ActiveAndroid (not served by any registry): a small replacement on Android's own
 * SQLite with just the members this app calls. See README, "stubs/".
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the table its subclass names. The id is null until the first save, which inserts;
 * later saves update that row.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        String table = ActiveAndroid.tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                put(values, columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Unlike ActiveAndroid, whose save only updates by id once an id is set, this stub inserts
        // the row again under its old id when the update changes no row, for example after the row
        // was deleted.
        if (mId == null || ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{mId.toString()}) == 0) {
            if (mId != null)
                values.put("Id", mId);
            mId = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        }
        return mId;
    }

    public final void delete() {
        if (mId != null)
            ActiveAndroid.getDatabase().delete(ActiveAndroid.tableOf(getClass()), "Id = ?", new String[]{mId.toString()});
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null)
            values.putNull(column);
        else if (value instanceof Boolean)
            values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer)
            values.put(column, (Integer) value);
        else if (value instanceof Long)
            values.put(column, (Long) value);
        else if (value instanceof Float || value instanceof Double)
            values.put(column, ((Number) value).doubleValue());
        else
            values.put(column, value.toString());
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /** Builds one model from the cursor's current row. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> t = field.getType();
                if (cursor.isNull(index) && !t.isPrimitive())
                    field.set(model, null);
                else if (t == String.class)
                    field.set(model, cursor.getString(index));
                else if (t == long.class || t == Long.class)
                    field.set(model, cursor.getLong(index));
                else if (t == int.class || t == Integer.class)
                    field.set(model, cursor.getInt(index));
                else if (t == boolean.class || t == Boolean.class)
                    field.set(model, cursor.getInt(index) != 0);
                else if (t == double.class || t == Double.class)
                    field.set(model, cursor.getDouble(index));
                else if (t == float.class || t == Float.class)
                    field.set(model, cursor.getFloat(index));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
