// Stand-in for Google Play services' OnFailureListener (used with the Firebase Storage stand-in).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
