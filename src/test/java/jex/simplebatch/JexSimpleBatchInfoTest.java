/*
 * Checks two behaviours of JexSimpleBatchInfo. checkLastMinute should refuse only the minute
 * recorded in the job's ".runInfo" file. Input given through setNowInputValue should replace the
 * configured input for exactly one loadInputData call.
 */
package jex.simplebatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jex.data.JexData;
import jex.data.JexDataMap;
import jex.enums.JexIOType;

public class JexSimpleBatchInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void checkLastMinuteRefusesOnlyTheMinuteOfTheLastRun() throws Exception {
		File file = tmp.newFile("job.batch");
		// Rounds down to the start of the current minute; for example, 125,000 ms becomes 120,000.
		long lMinute = (System.currentTimeMillis() / 60000) * 60000;
		// No ".runInfo" file exists yet beside job.batch, so any minute is expected to be
		// accepted.
		assertTrue(new JexSimpleBatchInfo("job", null, null, file, null, true).checkLastMinute(lMinute));

		// Records a last run one second into that minute, in the same "L_RUN_TIME=<millis>" form
		// that a real run leaves in the file.
		Files.write(new File(file.getPath() + ".runInfo").toPath(), ("L_RUN_TIME=" + (lMinute + 1000)).getBytes("UTF-8"));
		JexSimpleBatchInfo info = new JexSimpleBatchInfo("job", null, null, file, null, true);
		assertFalse(info.checkLastMinute(lMinute));
		// The last run was at lMinute+1000. Both lMinute and lMinute+59999 fall in that same
		// minute, so both are refused.
		assertFalse(info.checkLastMinute(lMinute + 59999));
		// lMinute+60000 is the next minute and lMinute-1 is the previous one, so both pass. The
		// refusal is by calendar minute, not by "at or after the last run".
		assertTrue(info.checkLastMinute(lMinute + 60000));
		assertTrue(info.checkLastMinute(lMinute - 1));
	}

	@Test
	public void nowInputReplacesTheConfiguredInputForOneRun() throws Exception {
		Map<String, Object> input = new HashMap<String, Object>();
		input.put("key", "configured");
		JexSimpleBatchInfo info = new JexSimpleBatchInfo("job", null, input, tmp.newFile("job.batch"), null, true);
		// The run-now text uses the batch-file layout: top-level key=value lines, then a [GRP]
		// section that becomes nested data.
		info.setNowInputValue("key=now\n[GRP]\nsub=given\n");

		JexData now = new JexDataMap("job", JexIOType.INPUT);
		info.loadInputData(now);
		assertEquals("now", now.get("key"));
		assertEquals("given", ((JexData) now.get("GRP")).get("sub"));

		// A second load falls back to the configured input and has no GRP group, so the run-now
		// input applied to one load only.
		JexData next = new JexDataMap("job", JexIOType.INPUT);
		info.loadInputData(next);
		assertEquals("configured", next.get("key"));
		assertFalse(next.containsKey("GRP"));
	}
}
