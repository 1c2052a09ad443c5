// Stand-in for the Google Mobile Ads AdView: the app only names the type (its ad factory returns null); shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public final class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
