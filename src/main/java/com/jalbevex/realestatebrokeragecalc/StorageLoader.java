package com.jalbevex.realestatebrokeragecalc;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * Downloads one object from Firebase Storage into memory and hands its bytes to the callbacks.
 */
public class StorageLoader {
    public static class Loader {
        public CalcUtil.ResultCallback successCallback;
        public CalcUtil.ResultCallback failureCallback;

        public Loader() {
        }

        public StorageReference getRootReference() {
            return FirebaseStorage.getInstance().getReference();
        }

        /**
         * The bytes land at slot 0 of the success callback's args. The failure callback may be
         * null; it is then skipped.
         */
        public void load(StorageReference ref, boolean toFile) {
            // getBytes caps the download at 1024 * 1024 = 1,048,576 bytes. A larger object goes to
            // the failure listener, not the success one.
            ref.getBytes(1024 * 1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                @Override
                public void onSuccess(byte[] bytes) {
                    CalcUtil.ArgBundle<Object> args = new CalcUtil.ArgBundle<>();
                    args.setAt(0, bytes);
                    // successCallback is called without a null check, so it must be set before
                    // load.
                    successCallback.onResult(args);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The exception is not passed on. The failure callback gets null rather than a
                    // bundle.
                    if (failureCallback != null)
                        failureCallback.onResult(null);
                }
            });
        }
    }
}
