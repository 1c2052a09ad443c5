/*
 * Static helpers that tidy price strings: strip marker letters from a number, pick a
 * locale-dependent currency symbol, and drop zero decimals while swapping the currency code for
 * its symbol.
 */
package app.ui.price;

import android.content.Context;

import app2.LocaleHelper;

import java.util.Currency;
import java.util.Locale;

public abstract class PriceFormatter {
    public PriceFormatter() {
        super();
    }

    /**
     * "P12D" gives "12" and "007" gives "7"; when parsing fails the letter-stripped text is
     * returned, so "1.5P" gives "1.5", and a null input comes back as null.
     */
    public static String normalizeNumber(String num) {
        try {
            num = num.replace("P", "");
            num = num.replace("D", "");
            num = "" + Integer.parseInt(num);
        } catch (Exception e) {
        }

        return num;
    }

    /**
     * A later match overrides the app locale; Currency.getInstance throws IllegalArgumentException
     * for a code it doesn't know.
     */
    public static String currencySymbol(String currencyCode, Context context) {
        Locale locale = LocaleHelper.getLocale(context);
        if ("CNY".equalsIgnoreCase(currencyCode)) {
            locale = new Locale("zh", "rCN");
        }

        if ("EUR".equalsIgnoreCase(currencyCode)) {
            locale = new Locale("de", "DE");
        }

        if ("GBP".equalsIgnoreCase(currencyCode)) {
            locale = new Locale("en", "EN");
        }

        if ("RUB".equalsIgnoreCase(currencyCode)) {
            locale = new Locale("ru", "RU");
        }

        if ("USD".equalsIgnoreCase(currencyCode)) {
            locale = new Locale("en", "EN");
        }

        return Currency.getInstance(currencyCode).getSymbol(locale);
    }

    public static String formatPrice(String text, String currencyCode, Context context) {
        // Comma decimals are dropped only when a space or no-break space follows, so "12,00" plus
        // a no-break space plus "RUB" becomes "12 RUB" before the code is swapped.
        text = text.replace(",00\u00a0", " ");
        text = text.replace(",0\u00a0", " ");
        text = text.replace(",00 ", " ");
        text = text.replace(",0 ", " ");
        text = text.replace(",00 ", " ");
        text = text.replace(",0 ", " ");
        text = text.replace(".00 ", " ");
        text = text.replace(".0 ", " ");
        String text2 = text.replace(currencyCode, currencySymbol(currencyCode, context));
        // Dot decimals at the very end go too: "5.00" becomes "5" and "5.0" becomes "5".
        if (text2.endsWith(".00")) {
            text2 = text2.substring(0, text2.length() - 3);
        }

        if (text2.endsWith(".0")) {
            text2 = text2.substring(0, text2.length() - 2);
        }

        return text2;
    }
}
