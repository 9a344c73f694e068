/*
 * Shows toasts from any code holding a Context, and does nothing for a null Context. The
 * two-argument form cancels the toast it showed last, so quick repeats replace each other. The
 * form with a length neither cancels that toast nor is cancelled by later calls.
 */
package com.ralvatia.android.utils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    private static Toast toastMessage = null;

    private Toaster(){

    }

    public static void makeToast(Context context, String message){

        if (context != null) {
            if (null != toastMessage)
                toastMessage.cancel();

            toastMessage = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toastMessage.show();
        }

    }

    public static void makeToast(Context context, String message, int toastLength){

        if (context != null) {

            Toast toast = Toast.makeText(context, message, toastLength);
            toast.show();
        }

    }


}
