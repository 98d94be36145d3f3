// Stand-in for Firebase Storage (com.google.firebase.storage.FirebaseStorage), which needs a server.
// The bucket is a local folder named by the Java system property "firebase.storage.dir"; the object
// at path "a/b" is the file <firebase.storage.dir>/a/b. Without the property, or without the file,
// a download fails. Only the members the app calls are here.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
