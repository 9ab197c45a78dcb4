/*
 * Runs a timing aspect and JvmUtil inside one Spring context built from DemoApplication, capturing
 * System.err around each call and counting or searching the logged text. The system property
 * aop.stopwatch.open is set before each batch of saves and cleared once all tests end.
 */
package com.lc.ibps.cloud.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.lc.ibps.cloud.monitor.utils.JvmUtil;
import com.lc.ibps.demo.DemoApplication;
import com.lc.ibps.demo.provider.UserProvider;

/**
 * Tests the aspect and <code>JvmUtil</code> as the host runs them, reading what slf4j-simple writes to <code>System.err</code>.
 *
 */
public class MonitorTest {
	private static final String LINE = "== com.lc.ibps.demo.provider.UserProvider.save used ";
	private static AnnotationConfigApplicationContext context;
	private static UserProvider provider;

	@BeforeClass
	public static void start() {
		context = new AnnotationConfigApplicationContext(DemoApplication.class);
		provider = context.getBean(UserProvider.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
		// Clearing it keeps the switch from leaking into later test classes in the same JVM.
		System.clearProperty("aop.stopwatch.open");
	}

	private static String log(Runnable call) {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try {
			call.run();
		} finally {
			// Restoring in finally keeps a failing call from leaving later output routed into the
			// buffer.
			System.setErr(err);
		}
		return out.toString();
	}

	/** Counts the timing lines logged by saving each name with the property set to <code>open</code>, or missing for null. */
	private static int timed(String open, String... names) {
		if (open == null) {
			System.clearProperty("aop.stopwatch.open");
		} else {
			System.setProperty("aop.stopwatch.open", open);
		}
		String log = log(() -> {
			for (String name : names) {
				try {
					provider.save(name);
				} catch (IllegalArgumentException e) {
					// still timed
				}
			}
		});
		// Limit -1 keeps trailing empty pieces, so n markers yield n+1 pieces; two timed saves
		// give 3 pieces, hence 2.
		return log.split(LINE, -1).length - 1;
	}

	@Test
	public void timesEachSaveWhenOpen() {
		assertEquals(2, timed("true", "alice", "bob"));
	}

	@Test
	public void switchIsTrueInAnyCaseOnly() {
		assertEquals(0, timed(null, "alice"));
		// Only a case-insensitive match of true turns timing on: "yes" gives 0, "TRUE" gives 1.
		assertEquals(0, timed("yes", "alice"));
		assertEquals(1, timed("TRUE", "alice"));
	}

	@Test
	public void timesSaveThatThrows() {
		// An empty name makes save throw, yet one timing line is still expected.
		assertEquals(1, timed("true", ""));
	}

	@Test
	public void jvmLogsMemory() {
		String log = log(JvmUtil::jvm);
		// Whole megabytes by integer division, e.g. 2147483648 bytes gives 2048M.
		assertTrue(log, log.contains("== Max memory: " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + "M."));
		assertTrue(log, log.contains("== Total memory: "));
		assertTrue(log, log.contains("== Used memory: "));
		assertTrue(log, log.contains("== Available memory: "));
	}

	@Test
	public void pidIsThisProcess() {
		assertEquals(String.valueOf(ProcessHandle.current().pid()), JvmUtil.getPid());
	}
}
