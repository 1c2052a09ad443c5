/*
 * Dialog click listener that passes each click, along with the context captured at construction,
 * to RatePrompt.onDownloadDialogClick so the handler has a context to work with.
 */
package ada.Addons;

import android.content.Context;
import android.content.DialogInterface;

public final class DownloadDialogListener implements DialogInterface.OnClickListener {
    private final Context context;

    public DownloadDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddonsHelper.RatePrompt.onDownloadDialogClick(context, dialog, which);
    }
}
