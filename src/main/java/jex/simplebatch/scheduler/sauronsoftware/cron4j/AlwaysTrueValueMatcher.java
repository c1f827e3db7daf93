/*
 * Value matcher whose match accepts any integer, so it never rejects a value.
 */
package jex.simplebatch.scheduler.sauronsoftware.cron4j;

/**
 * A ValueMatcher always returning true.
 */
class AlwaysTrueValueMatcher implements ValueMatcher {

    public AlwaysTrueValueMatcher() {
        super();
    }

    public boolean match(int value) {
        return true;
    }

}
