package jex.simplebatch.scheduler.sauronsoftware.cron4j;

/**
 * It validates the scheduling patterns. It's useful for developers willing to
 * add a bit of "cron like" scheduling capabilities to their softwares.
 */
public class SchedulingPatternValidator {

    /**
     * Validates a scheduling pattern.
     * 
     * @param schedulingPattern
     *            The scheduling pattern to be validated.
     * @return True if the scheduling pattern is valid.
     */
    public static boolean validate(String schedulingPattern) {
        // A thin wrapper. The validity rules are those of SchedulingPattern.validate.
        return SchedulingPattern.validate(schedulingPattern);
    }

}
