/*
 * Stand-in for ActiveAndroid (not served by any registry): a small replacement on Android's own
 * SQLite with just the members this app calls. See README, "stubs/".
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a delete: new Delete().from(Type.class)...execute(). */
public class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
