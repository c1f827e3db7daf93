/*
 * Matches day-of-month values against an integer set in which 32 stands for the last day of any
 * month. The last day comes from a fixed table of month lengths plus the leap-year flag.
 */
package jex.simplebatch.scheduler.sauronsoftware.cron4j;

import java.util.ArrayList;

/**
 * A custom ValueMatcher for the day-of-month field. It handles the special
 * last-day-of-month value (32).
 */
class DayOfMonthValueMatcher extends IntArrayValueMatcher {

    private static final int[] lastDays = new int[] { 31, 28, 31, 30, 31, 30,
            31, 31, 30, 31, 30, 31 };

    public DayOfMonthValueMatcher(ArrayList integers) {
        super(integers);
    }

    public boolean match(int value, int month, boolean isLeapYear) {
        if (super.match(value)) {
            return true;
        }
        // A day below 28 can never be a month's last day. For example, day 30 in month 4 matches
        // when 32 is in the set.
        if (value > 27) {
            if (match(32) && isLastDayOfMonth(value, month, isLeapYear)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastDayOfMonth(int value, int month, boolean isLeapYear) {
        if (isLeapYear && (month == 2)) {
            if (value == 29) {
                return true;
            } else {
                return false;
            }
        }
        // month is 1-based and runs from 1 to 12, so month - 1 indexes the table.
        if (value == lastDays[month - 1]) {
            return true;
        }
        return false;
    }

}
