/*
 * Recognises a TransactionTooLargeException and, when one occurs, pauses the calling thread for 20
 * ms before reporting true; any other exception yields false.
 */
package com.qiyukf.nimlib.ipc;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.TransactionTooLargeException;

public class RemoteExceptionHelper {

    public static boolean isTransactionTooLargeException(Exception e)
    {
        // The type only exists from API 15, so older devices always get false and never touch it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            return isTransactionTooLargeException15(e);

        return false;
    }

    @TargetApi(15)
    private static boolean isTransactionTooLargeException15(Exception e) {
        return (e instanceof TransactionTooLargeException);
    }

    public static boolean onTransactionTooLargeException(Exception e) {
        if (RemoteExceptionHelper.isTransactionTooLargeException(e)) {
            // try sleep
            try {
                Thread.sleep(20);
            } catch (InterruptedException e1) {
                // Interruption is only printed; the method still returns true.
                e1.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }
}
