/*
 * Holds one city queued by a full update: its storage name, its key for the batch request, and
 * whether a widget or notification shows it.
 */
package background;

public class UpdateItem {
    public String cityName;
    public String cityKey;
    public boolean hasWidgets = false;
    public boolean hasNotifications = false;
    public UpdateItem(final String cityName, final String cityKey) {
        this.cityName = new String(cityName);
        // A null key is stored as an empty string.
        final String tmp2 = cityKey == null ? "" : cityKey;
        this.cityKey = new String(tmp2);
    }
}
