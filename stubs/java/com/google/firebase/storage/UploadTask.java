/*
 * Stand-in for Firebase Cloud Storage's UploadTask (not served by any registry): a finished
 * upload. See README, "stubs/".
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    UploadTask(Exception exception) {
        super(null, exception);
    }

    public class TaskSnapshot {
    }
}
