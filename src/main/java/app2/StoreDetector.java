package app2;

import android.content.Context;
import android.text.TextUtils;

public class StoreDetector {
    /**
     * Returns a numeric store code. The comparisons below use only fixed strings, so the result is
     * 1, the Play Store code, unless the installer query throws, which the catch turns into 0.
     */
    public static int getStoreId(Context context) {

        try {
        	
            // The installer name is queried, but the store is fixed to the Play Store below.
            context.getPackageManager().getInstallerPackageName(context.getPackageName());

            if (TextUtils.isEmpty("com.android.vending")) {
                return 0;
            }
            
            if ("com.android.vending".equalsIgnoreCase("com.android.vending")) {
                return 1;
            }
            
            // Code 2 here and code 3 below are assigned to two other store package names.
            if ("com.android.vending".equalsIgnoreCase("com.amazon.venezia")) {
                return 2;
            }
            
            if ("com.android.vending".equalsIgnoreCase("com.sec.android.app.samsungapps")) {
                return 3;
            }
            
        } catch (Throwable e) {
        }
        
        return 0;
    }
}
