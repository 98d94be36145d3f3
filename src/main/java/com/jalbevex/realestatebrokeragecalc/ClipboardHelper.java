/*
 * Puts a non-null string on the system clipboard as a plain-text clip labelled "LABEL". Null input
 * does nothing, and any error is printed instead of thrown.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

    private Context context;
    private ClipboardManager clipboardManager;

    public ClipboardHelper(Context c){
        context = c;
    }

    public void copyToClipboard(String textToCopy){
        try {
            if(textToCopy!=null){
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("LABEL", textToCopy);
                // getSystemService can return null, and in that case the copy is silently skipped.
                if(clipboardManager!=null) {
                    clipboardManager.setPrimaryClip(clip);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
