// Number formatting for display.
package numbers;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {
    // "0.75" -> "75%": the fraction is rounded to `scale` places, then shown as a percentage.
    // NaN and Infinity throw NumberFormatException.
    public static String getDoublePercentage(String fraction, int scale, RoundingMode mode) {
        BigDecimal percent = new BigDecimal(fraction).setScale(scale, mode).movePointRight(2);
        return percent.stripTrailingZeros().toPlainString() + "%";
    }
}
