/*
 * Stand-in for ActiveAndroid (not served by any registry): a small replacement on Android's own
 * SQLite with just the members this app calls. See README, "stubs/".
 */
package com.activeandroid;

import android.content.Context;

/** The database file and the context it lives in. */
public class Configuration {
    final Context context;
    final String databaseName;

    private Configuration(Context context, String databaseName) {
        this.context = context;
        this.databaseName = databaseName;
    }

    public static class Builder {
        private final Context context;
        private String databaseName = "Application.db";

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Configuration create() {
            return new Configuration(context, databaseName);
        }
    }
}
