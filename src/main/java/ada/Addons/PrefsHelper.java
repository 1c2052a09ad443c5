/*
 * Synchronized wrappers over private SharedPreferences files whose names the caller passes in.
 * Every method locks on the class, so calls from different threads run one at a time, and writes
 * use commit, which writes before it returns. Errors are swallowed: writers return false, and
 * readers return a fixed fallback. A missing key and a failed read therefore look the same to
 * callers.
 */
package ada.Addons;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PrefsHelper {
    /**
     * Fallback for getString2, so an absent key or a failure reads as null.
     */
    public static final String defaultString = null;

    /**
     * Returns a new list holding the file's keys in the map's iteration order. An empty or
     * unreadable file yields an empty list, never null.
     */
    public static ArrayList<String> getKeys(Context context, String fileName){
        synchronized (PrefsHelper.class) {
            ArrayList<String> result = new ArrayList<String>();

            try{
                Map<String, ?> allEntries = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();

                if (allEntries == null) {
                    return(result);
                }
                if(allEntries.isEmpty() == true){
                    return(result);
                }

                Set<String> allKeys = allEntries.keySet();

                if(allKeys != null){
                    for(String key: allKeys){
                        result.add(key);
                    }
                }
            } catch (Exception e) {
            }

            return(result);

        }
    }

    public static boolean removePref(Context context, String fileName, String keyName){
        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

                // Returns true when the key existed and the edit went through without an
                // exception. An absent key returns false and writes nothing.
                if(prefs.contains(keyName) == true){
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.remove(keyName);
                    ed.commit();
                    return(true);
                }
            }catch (Exception e){
                return(false);
            }

            return(false);
        }
    }

    /**
     * Returns false only when getting, building or committing the edit throws; putInt and putLong
     * below follow the same pattern.
     */
    public static boolean putFloat(Context context, String fileName, String keyName, float value){
        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences.Editor ed = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
                ed.putFloat(keyName, value);
                ed.commit();
            }catch (Exception e){
                return(false);
            }

            return(true);
        }
    }

    public static boolean putInt(Context context, String fileName, String keyName, int value){
        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences.Editor ed = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
                ed.putInt(keyName, value);
                ed.commit();
            }catch (Exception e){
                return(false);
            }

            return(true);
        }
    }

    public static boolean putLong(Context context, String fileName, String keyName, long value){
        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences.Editor ed = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
                ed.putLong(keyName, value);
                ed.commit();
            }catch (Exception e){
                return(false);
            }

            return(true);
        }
    }

    public static boolean putString(Context context, String fileName, String keyName, String value){
        synchronized (PrefsHelper.class) {
            // A null value is refused and false is returned, so putString cannot clear a key;
            // removePref does that.
            if(value == null){
                return(false);
            }

            try{
                SharedPreferences.Editor ed = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
                ed.putString(keyName, value);
                ed.commit();
            }catch (Exception e){
                return(false);
            }

            return(true);
        }
    }

    public static float getFloat2(Context context, String fileName, String keyName){
        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                // 0.0f comes back both for a missing key and on error, so a stored 0.0f cannot be
                // told apart from absence.
                return(prefs.getFloat(keyName,0.0f));
            }catch (Exception e){
                return(0.0f);
            }
        }
    }

    public static int getInt2(Context context, String fileName, String keyName){
        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                // -1 marks both a missing key and an error, so a stored -1 looks absent; getLong2
                // uses the same rule. A key stored under another type throws ClassCastException
                // here, which is caught and also gives -1.
                return(prefs.getInt(keyName,-1));
            }catch (Exception e){
                return(-1);
            }
        }
    }

    public static long getLong2(Context context, String fileName, String keyName){
        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                return(prefs.getLong(keyName,-1));
            }catch (Exception e){
                return(-1);
            }
        }
    }

    public static String getString2(Context context, String fileName, String keyName){

        synchronized (PrefsHelper.class) {
            try{
                SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
                // A key stored with another type throws ClassCastException, which is caught, so it
                // reads as null just like a missing key.
                return(prefs.getString(keyName, defaultString));
            }catch (Exception e){
                return(defaultString);
            }
        }
    }
}
