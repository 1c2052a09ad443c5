/*
 * Reports a fixed ping setting: isPingEnabled takes no input and always returns true.
 */
package ada.Addons;

public class MyPing {
    public static boolean isPingEnabled(){
        return true;
    }
}
