package jex.simplebatch.scheduler.sauronsoftware.cron4j;

/**
 * A cron scheduling pattern, parsed and matched by the cron4j library's own SchedulingPattern.
 */
public class SchedulingPattern extends it.sauronsoftware.cron4j.SchedulingPattern {

    public SchedulingPattern(String pattern) {
        // This class adds nothing; parsing, its errors and matching all come from cron4j.
        super(pattern);
    }

}
