// Stand-in for Google Play services' OnSuccessListener (used with the Firebase Storage stand-in).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
