/*
 * Runs whole projects against one shared batch home and one manager instance. Each test writes
 * .batch (and .sub) files into its own project folder and gets that project's JexSimpleBatch from
 * the manager. It then waits on the job's check message for an "[END]" line, or reads what
 * RecordTask recorded. The tests cover scheduled class and method jobs, URL jobs against a local
 * HTTP server, run-now input, editing definitions, sub-batches, bad definitions and reloading. All
 * tests share the home folder, so each must use a distinct project id.
 */
package jex.simplebatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import jex.data.JexData;
import jex.enums.JexState;

/**
 * The jobs of a project, each in a project of its own under one batch home.
 */
public class JexSimpleBatchTest {

	private static final String TASK = "batchClass=jex.simplebatch.RecordTask";

	/**
	 * Class-level folder, because the manager is fetched once for all tests and pointed at this
	 * one home.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static JexSimpleBatchManager manager;

	@BeforeClass
	public static void setUp() {
		System.setProperty(JexSimpleBatchManager.KEY_SIMPLE_BATCH_HOME, home.getRoot().getPath());
		manager = JexSimpleBatchManager.getInstance();
	}

	private static File project(String id) {
		// A project is a folder under "simpleBatch". mkdirs returns false without failing when the
		// folder already exists.
		File dir = new File(home.getRoot(), "simpleBatch/" + id);
		dir.mkdirs();
		return dir;
	}

	private static void write(File dir, String name, String text) throws IOException {
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms and fails with "timed out" once 25 seconds have passed.
		long lEnd = System.currentTimeMillis() + 25000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
			Thread.sleep(100);
		}
	}

	/** Waits for the END line that performBatch appends to the batch's check message. */
	private static String awaitEnd(JexSimpleBatch batch, String id) throws InterruptedException {
		// One-element array, because the lambda may only capture effectively final locals; it lets
		// the last message read be returned.
		String[] msg = new String[1];
		await(() -> {
			msg[0] = batch.getJexBatchInfo(id).getCheckMsg();
			return msg[0] != null && msg[0].contains("[END]");
		});
		return msg[0];
	}

	@Test
	public void scheduledClassBatchRunsOnceAMinuteWithItsInput() throws Exception {
		// Seconds into the current minute; for example, 12:00:50 gives 50.
		long lSecond = (System.currentTimeMillis() / 1000) % 60;
		if (lSecond > 45) {
			// At second 50 this sleeps (61-50)*1000 = 11 s, landing one second into the next
			// minute.
			Thread.sleep((61 - lSecond) * 1000); // the next pass must fall in the same minute
		}
		File dir = project("scheduled");
		// The [INPUT] section becomes the top-level input data and its [GRP] section a nested
		// group; both are checked below.
		write(dir, "plain.batch", "name=Plain\nschedule=* * * * *\n" + TASK + "\n[INPUT]\nkey=value\n[GRP]\nsub=inner\n");
		write(dir, "method.batch", "schedule=* * * * *\n" + TASK + "@other\n");
		JexSimpleBatch batch = manager.getSimpleBatch("scheduled");

		String strEnd = awaitEnd(batch, "plain");
		// The counts 3/2/1 are the ones RecordTask.execute reports through the monitor, and
		// "Plain" comes from name=.
		assertTrue(strEnd, strEnd.contains("[Plain][END]") && strEnd.contains("TOTAL[3]SUCCESS[2]ERROR[1]"));
		awaitEnd(batch, "method");
		JexData data = RecordTask.runs("plain").get(0);
		assertEquals("value", data.get("key"));
		assertEquals("inner", ((JexData) data.get("GRP")).get("sub"));
		assertEquals(1, RecordTask.runs("method").size());
		// A finished run leaves a ".runInfo" file beside the batch file holding its run time.
		assertTrue(new String(Files.readAllBytes(new File(dir, "plain.batch.runInfo").toPath())).startsWith("L_RUN_TIME="));

		// Waits for the scheduler's next pass, plus 500 ms for any job it might start. Because of
		// the early sleep that pass stays in the same minute, so a second run would mean the job
		// ran twice in one minute.
		long lCheckTime = batch.getCheckTime();
		await(() -> batch.getCheckTime() != lCheckTime);
		Thread.sleep(500);
		assertEquals(1, RecordTask.runs("plain").size());
	}

	@Test
	public void urlBatchSendsItsInputAndReportsAFailedAnswer() throws Exception {
		List<String> queries = new Vector<String>();
		// Port 0 takes any free port. The handler records each query string and answers 200 with
		// no body for "/ok" and 503 for any other path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 503, -1);
			exchange.close();
		});
		server.start();
		try {
			String strURL = "url=http://127.0.0.1:" + server.getAddress().getPort();
			File dir = project("url");
			// A non-ASCII value checks that the input is URL-encoded and decoded intact; getQuery
			// returns it decoded.
			write(dir, "ok.batch", "schedule=* * * * *\n" + strURL + "/ok\n[INPUT]\nname=값\n");
			write(dir, "fail.batch", "schedule=* * * * *\n" + strURL + "/fail\n");
			JexSimpleBatch batch = manager.getSimpleBatch("url");

			// A 200 answer leaves ERROR_CODE empty, while a 503 answer is reported as its code.
			assertTrue(awaitEnd(batch, "ok").contains("ERROR_CODE[]"));
			assertTrue(awaitEnd(batch, "fail").contains("ERROR_CODE[503]"));
			assertTrue(queries.toString(), queries.contains("name=값"));
		} finally {
			// Stopped in finally, so the server ends even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void startBatchNowRunsOnTheNextPassWithTheGivenInput() throws Exception {
		File dir = project("now");
		// The schedule is never due during the test, so only startBatchNow can make this job run.
		write(dir, "later.batch", "schedule=0 0 1 1 *\n" + TASK + "@other\n[INPUT]\nkey=configured\n");
		JexSimpleBatch batch = manager.getSimpleBatch("now");
		try {
			// An unknown job id is expected to throw IOException; reaching fail() means nothing
			// was thrown.
			batch.startBatchNow("missing", null);
			fail();
		} catch (IOException e) {
		}

		batch.startBatchNow("later", "key=now\n");
		awaitEnd(batch, "later");
		// The run saw "now", not the configured value, so the given text replaced the [INPUT]
		// section.
		assertEquals("now", RecordTask.runs("later").get(0).get("key"));
	}

	@Test
	public void updateBatchInfoWritesReadsAndDeletesADefinition() throws Exception {
		File dir = project("edit");
		JexSimpleBatch batch = manager.getSimpleBatch("edit");
		// The folder starts empty, so the batch is expected not to be started.
		assertFalse(batch.isStartBatch());

		String strFirst = "schedule=0 0 1 1 *\n" + TASK + "\n";
		batch.updateBatchInfo("job", strFirst);
		assertTrue(batch.isStartBatch());
		// Writing the first definition starts the batch, and the manager still hands back the same
		// instance.
		assertSame(batch, manager.getSimpleBatch("edit"));
		assertEquals(strFirst, batch.getBatchInfoProp("job"));

		batch.updateBatchInfo("job", strFirst + "name=second\n");
		assertEquals(strFirst + "name=second\n", batch.getBatchInfoProp("job"));
		// After rewriting, exactly one other file whose name begins with "job.batch." is expected
		// in the folder.
		assertEquals(1, dir.list((d, name) -> name.startsWith("job.batch.")).length);

		// null deletes the definition file. The info leaves the batch only on a later pass, hence
		// the await.
		batch.updateBatchInfo("job", null);
		assertFalse(new File(dir, "job.batch").exists());
		await(() -> batch.getJexBatchInfo("job") == null);
	}

	@Test
	public void subBatchRunsOnAnotherThreadBeforeTheParentEnds() throws Exception {
		File dir = project("sub");
		write(dir, "parent.batch", "schedule=* * * * *\n" + TASK + "@parent\n");
		// The ".sub" file defines the child with no schedule; it runs only when the parent task
		// calls it.
		write(dir, "child.sub", TASK + "@child\n");
		JexSimpleBatch batch = manager.getSimpleBatch("sub");

		awaitEnd(batch, "parent");
		JexData child = RecordTask.runs("child").get(0);
		assertEquals("parent", child.get("from"));
		// Different recorded threads show the child ran on another thread. Its record existing
		// once the parent's END line appears shows it finished before the parent ended.
		assertNotSame(RecordTask.runs("parent").get(0).getAttribute("thread"), child.getAttribute("thread"));
	}

	@Test
	public void badDefinitionsStayInErrorOrEndWithTheError() throws Exception {
		File dir = project("bad");
		// Four faults: an empty file, no task line, an unparsable schedule and a class that does
		// not exist.
		write(dir, "empty.batch", "");
		write(dir, "notask.batch", "schedule=* * * * *\n");
		write(dir, "pattern.batch", "schedule=every minute\n" + TASK + "\n");
		write(dir, "noclass.batch", "schedule=* * * * *\nbatchClass=no.such.Task\n");
		JexSimpleBatch batch = manager.getSimpleBatch("bad");

		JexSimpleBatchInfo empty = batch.getJexBatchInfo("empty");
		assertEquals(JexState.ERROR, empty.getState());
		assertTrue(empty.getCheckMsg().contains("Batch 정보 파일에 이상이 있습니다"));
		// The first three faults are caught while loading, so those jobs stay in ERROR with the
		// check message explaining why.
		assertEquals(JexState.ERROR, batch.getJexBatchInfo("notask").getState());
		JexSimpleBatchInfo pattern = batch.getJexBatchInfo("pattern");
		assertEquals(JexState.ERROR, pattern.getState());
		assertTrue(pattern.getCheckMsg().contains("스케줄 정보에 이상이 있습니다.[every minute]"));
		// An unknown class is found only when the job runs, so that job runs and its END line
		// carries the ClassNotFoundException.
		String strEnd = awaitEnd(batch, "noclass");
		assertTrue(strEnd, strEnd.contains("ClassNotFoundException: no.such.Task"));
	}

	@Test
	public void reloadReplacesAnIdleChangedBatchKeepsARunningOneAndDropsADeletedOne() throws Exception {
		File dir = project("reload");
		String strText = "schedule=0 0 1 1 *\n" + TASK + "\n";
		write(dir, "idle.batch", strText);
		write(dir, "busy.batch", strText);
		// Built directly rather than through the manager, so the test decides when loadBatchInfo
		// runs.
		JexSimpleBatch batch = new JexSimpleBatch(manager, dir, "reload");
		JexSimpleBatchInfo idle = batch.getJexBatchInfo("idle");
		JexSimpleBatchInfo busy = batch.getJexBatchInfo("busy");
		batch.loadBatchInfo();
		// An unchanged file keeps the same info object.
		assertSame(idle, batch.getJexBatchInfo("idle"));

		// Marks busy as running, so the reload below must not replace it.
		busy.setState(JexState.RUNNABLE);
		write(dir, "idle.batch", strText + "name=changed\n");
		write(dir, "busy.batch", strText + "name=changed\n");
		batch.loadBatchInfo();
		// The idle job was replaced by one read from its changed file, while the running job keeps
		// its old object.
		assertEquals("changed", batch.getJexBatchInfo("idle").getName());
		assertSame(busy, batch.getJexBatchInfo("busy"));

		// The ".runInfo" file is expected to exist for busy although it never ran. Deleting
		// busy.batch must drop both the info and that file on reload.
		assertTrue(new File(dir, "busy.batch.runInfo").exists());
		new File(dir, "busy.batch").delete();
		batch.loadBatchInfo();
		assertNull(batch.getJexBatchInfo("busy"));
		assertFalse(new File(dir, "busy.batch.runInfo").exists());
	}
}
