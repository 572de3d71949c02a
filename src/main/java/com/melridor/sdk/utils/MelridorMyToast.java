/*
 * Shows the given text as a short toast in the given context.
 */
package com.melridor.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class MelridorMyToast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
