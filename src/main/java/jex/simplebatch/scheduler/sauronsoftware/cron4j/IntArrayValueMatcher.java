package jex.simplebatch.scheduler.sauronsoftware.cron4j;

import java.util.ArrayList;

/**
 * A ValueMatcher whose rules are a plain list of the accepted values.
 */
class IntArrayValueMatcher implements ValueMatcher {

    private ArrayList values;

    public IntArrayValueMatcher(ArrayList integers) {
        // The list is kept as given, not copied, so later changes to it change what matches.
        values = integers;
    }

    /**
     * True when the value is one of the accepted values.
     */
    public boolean match(int value) {
        // Only Integer elements can match; a list holding Longs or Strings never does.
        return values.contains(Integer.valueOf(value));
    }

}
