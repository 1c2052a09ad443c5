package app.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Samsung launcher badge: the count is broadcast for the given package and activity class.
 */
public class BadgeSender {
    public String packageName;
    public String className;
    public int count;

    /**
     * True when the home launcher is Samsung's; worked out once and kept in BadgeManager.
     */
    public static boolean isSupported(Context context) {
        BadgeManager manager = BadgeManager.getInstance(context);
        if (manager.getBadgingSupported() == -1) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            manager.setBadgingSupported(info != null && info.activityInfo != null
                    && info.activityInfo.packageName.startsWith("com.sec.android.app."));
        }
        return manager.getBadgingSupported() == 1;
    }

    public void send(Context context) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }
}
