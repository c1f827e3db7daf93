/*
 * Checks that SchedulingPatternValidator accepts a five-field cron pattern with steps and ranges,
 * and refuses a minute of 61, which lies outside 0-59.
 */
package jex.simplebatch.scheduler.sauronsoftware.cron4j;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SchedulingPatternValidatorTest {

	@Test
	public void validateAcceptsACronPatternAndRefusesAnythingElse() {
		assertTrue(SchedulingPatternValidator.validate("*/5 9-18 * * 1-5"));
		assertFalse(SchedulingPatternValidator.validate("61 * * * *"));
	}
}
