/*
 * The single constructor accepts one string and keeps no fields or state from it.
 */
package app.Lists.Citys;

public class MyCitysListItem {
    public MyCitysListItem(String string) {
    }
}
