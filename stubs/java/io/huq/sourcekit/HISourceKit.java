// Stand-in for the Huq SourceKit location-analytics SDK: remembers the key and application; records and sends nothing.
package io.huq.sourcekit;

import android.app.Application;

public final class HISourceKit {
    private static final HISourceKit INSTANCE = new HISourceKit();

    private volatile String apiKey;
    private volatile Application application;

    private HISourceKit() {
    }

    public static HISourceKit getInstance() {
        return INSTANCE;
    }

    public void recordWithAPIKey(String apiKey, Application application) {
        this.apiKey = apiKey;
        this.application = application;
    }
}
