package jex.simplebatch.scheduler.sauronsoftware.cron4j;

/**
 * An object able to check if a value (for each subpattern) matches a subpattern
 * of a cron scheduling pattern.
 */
interface ValueMatcher {

    /**
     * Returns true when the value satisfies the subpattern this matcher was built for.
     */
    boolean match(int value);
}
