/*
 * Stand-in for Firebase Cloud Storage (not served by any registry): a small working store that
 * keeps each object as a file under the app's files dir, folder "firebase-storage", so it
 * outlives clearing the app's database and preferences. See README, "stubs/".
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage"));
    }

    /** location is a path such as "users/uid/user.json". */
    public StorageReference getReference(String location) {
        return new StorageReference(new File(root, location));
    }
}
