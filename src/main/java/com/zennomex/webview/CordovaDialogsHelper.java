/*
 * Each call builds and shows a fresh native dialog at once and returns. The dialog's outcome
 * reaches the caller only through the callback it passed in. The only state shared between calls
 * is the context every dialog is built with.
 */
package com.zennomex.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * Native dialogs for the page's JS alert, confirm and prompt. Each one reports once through
 * {@link Result}: OK gives success (with the typed text for a prompt); Cancel, back or tapping
 * outside gives failure.
 */
public class CordovaDialogsHelper {

    /**
     * Callback for a single dialog's outcome. The value is null except on a prompt's OK, where it
     * holds the field's text, which is an empty string if the field was cleared.
     */
    public interface Result {
        void gotResult(boolean success, String value);
    }

    private final Context context;

    public CordovaDialogsHelper(Context context) {
        this.context = context;
    }

    /**
     * Only OK and cancelling are wired here. With no negative button, back or a tap outside the
     * dialog is the only way this dialog reports failure.
     */
    public void showAlert(String message, final Result result) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.gotResult(true, null))
                .setOnCancelListener(dialog -> result.gotResult(false, null))
                .show();
    }

    public void showConfirm(String message, final Result result) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.gotResult(true, null))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.gotResult(false, null))
                .setOnCancelListener(dialog -> result.gotResult(false, null))
                .show();
    }

    public void showPrompt(String message, String defaultValue, final Result result) {
        // A new field is made on each call and is read only when OK is tapped. The reported value
        // is whatever is typed by then, not defaultValue.
        final EditText input = new EditText(context);
        // A null default leaves the field empty instead of setting any text.
        if (defaultValue != null) {
            input.setText(defaultValue);
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> result.gotResult(true, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.gotResult(false, null))
                .setOnCancelListener(dialog -> result.gotResult(false, null))
                .show();
    }
}
