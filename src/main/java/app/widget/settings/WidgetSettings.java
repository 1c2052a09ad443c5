/*
 * Holds per-widget settings as a string-keyed map that WidgetStore serialises to JSON with Gson.
 * Numeric values are written as decimal strings and read back by casting to String and parsing. A
 * missing, non-string or non-numeric value therefore yields the default instead of an error: 128
 * for alpha, and 0 for both forecast id and style.
 */
package app.widget.settings;

import java.util.HashMap;

public class WidgetSettings extends HashMap<String, Object>
{

    public WidgetSettings()
    {

    }

    /**
     * For example, setAlpha(200) stores "200", and getAlpha then reads it back as 200.
     */
    public int getAlpha()
    {
        try
        {
            String alpha = (String) super.get("widget_alpha");
            if (alpha != null)
                return Integer.parseInt(alpha);
        }
        catch (Exception ex)
        {
        }
        return 128;
    }

    public void setAlpha(int alpha)
    {
        super.put("widget_alpha", alpha + "");
    }

    public void setCity(String city)
    {
        super.put("widget_city", city);
    }

    /**
     * Both city and message return null when their key is absent.
     */
    public String getCity()
    {
        if (super.containsKey("widget_city"))
            return (String) super.get("widget_city");
        return null;
    }

    public void setForecastId(int forecastId)
    {
        super.put("widget_forecast_id", forecastId + "");

    }

    public int getForecastId()
    {
        try
        {
            String sForecastId = (String) super.get("widget_forecast_id");
            if (sForecastId != null)
                return Integer.parseInt(sForecastId);
        }
        catch (Exception ex)
        {
        }
        return 0;
    }

    public void setStyle(int style)
    {
        super.put("widget_style", style + "");
    }

    public String getMessage()
    {
        if (super.containsKey("widget_message"))
            return (String) super.get("widget_message");
        return null;

    }

    public int getStyle()
    {
        try
        {
            String style = (String) super.get("widget_style");
            if (style != null)
                return Integer.parseInt(style);
        }
        catch (Exception ex)
        {
        }
        return 0;
    }
}
