/*
 * Checks that the servlet's init starts a batch for each project folder under "simpleBatch" in the
 * batch home and loads its jobs. Also checks that destroy leaves that batch's run thread stopped.
 */
package jex.simplebatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JexSimpleBatchServletTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void initStartsTheProjectsAndDestroyStopsThem() throws Exception {
		// The folder name "prj" is the project id that getSimpleBatch looks up below.
		File dir = new File(home.getRoot(), "simpleBatch/prj");
		dir.mkdirs();
		// "0 0 1 1 *" is due only at midnight on January 1, so the job is loaded but not expected
		// to run during the test.
		Files.write(new File(dir, "a.batch").toPath(), "schedule=0 0 1 1 *\nbatchClass=jex.simplebatch.RecordTask\n".getBytes("UTF-8"));
		System.setProperty("JEX.batch", "true");
		System.setProperty(JexSimpleBatchManager.KEY_SIMPLE_BATCH_HOME, home.getRoot().getPath());

		JexSimpleBatchServlet servlet = new JexSimpleBatchServlet();
		// init is given no servlet config at all.
		servlet.init(null);
		JexSimpleBatch batch = JexSimpleBatchManager.getInstance().getSimpleBatch("prj");
		assertTrue(batch.isStartBatch() && batch.isAlive());
		assertNotNull(batch.getJexBatchInfo("a"));

		servlet.destroy();
		assertFalse(batch.isRunThread());
	}
}
