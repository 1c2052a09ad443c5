package app.bounds;

import java.math.BigDecimal;

/** A low/high pair of decimal values parsed from strings. */
public class Range {
    private BigDecimal low, high;

    /**
     * Each string must be a valid decimal literal; otherwise the BigDecimal constructor throws
     * NumberFormatException, and null throws NullPointerException.
     */
    public Range(String low, String high) {
        this.low = new BigDecimal(low);
        this.high = new BigDecimal(high);
    }

    public BigDecimal getLow() { return low; }
    public BigDecimal getHigh() { return high; }
}
