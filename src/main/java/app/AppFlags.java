/*
 * Global mutable boolean switches; Version reads locationCheckEnabled before its distance check.
 */
package app;

public class AppFlags {

	public static boolean premiumActive = false;

	public static boolean locationCheckEnabled = false;
	public static boolean enabled = true;
}
