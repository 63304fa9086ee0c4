/*
 * Wraps the message in a short-duration Toast built on the caller's context; nothing is kept
 * between calls.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short status message. Callers pass application and base contexts, which cannot host a
 * dialog window, so the message is shown as a Toast.
 */
public class LoadingDialog {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
