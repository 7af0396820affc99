/*
 * Stand-in for Firebase Cloud Storage's StorageReference (not served by any registry): one object
 * of the stand-in store, a file on the device. See README, "stubs/".
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /** Creates or replaces the object. */
    public Task<Void> putBytes(byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e));
        }
    }

    /** Fails with ERROR_OBJECT_NOT_FOUND when nothing is stored there, with ERROR_UNKNOWN when it is larger than the limit. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        if (!file.isFile())
            return Tasks.forException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, null));
        if (file.length() > maxDownloadSizeBytes)
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, null));
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                return Tasks.forResult(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e));
        }
    }
}
