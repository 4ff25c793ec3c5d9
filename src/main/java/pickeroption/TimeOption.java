/*
 * One entry of an hour or minute wheel: its value and the unit shown after it.
 */
package pickeroption;

public class TimeOption {
    private final int value;
    private final String unit;

    public TimeOption(int value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value + unit;
    }
}
