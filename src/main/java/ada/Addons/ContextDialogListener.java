/*
 * Dialog click listener that passes each click, along with the context captured at construction,
 * to RatePrompt.onDialogClick so the handler can reach that context.
 */
package ada.Addons;

import android.content.Context;
import android.content.DialogInterface;

public final class ContextDialogListener implements DialogInterface.OnClickListener {
    private final Context context;

    public ContextDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AddonsHelper.RatePrompt.onDialogClick(context, dialog, which);
    }
}
