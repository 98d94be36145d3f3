// Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task), as far as the
// Firebase Storage stand-in needs it: an already finished task whose listeners are posted to the
// main looper, as the real one calls them on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        if (exception == null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { listener.onSuccess(result); }
            });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { listener.onFailure(exception); }
            });
        return this;
    }
}
