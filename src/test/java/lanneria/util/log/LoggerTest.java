/*
 * Tests a Logger instance's level cutoff and its stop switch. It also tests the static
 * RMIServerLogger, which takes its log file and level from a named bundle, and a DefaultReader
 * that reports a missing properties file in error.log. After each test, restoreServerLogger
 * reloads the JISPAppServer bundle so the test bundle does not carry over.
 */
package lanneria.util.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import registration.server.RMIServerLogger;

class LoggerTest {

	@AfterEach
	void restoreServerLogger() {
		RMIServerLogger.init("JISPAppServer");
	}

	@Test
	void writesOnlyUpToItsOption() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Logger logger = new Logger();
		logger.setLogStream(new PrintStream(out, true));
		// At the default option ERROR and LOG are written and DEBUG is not; at INFO, INFO passes
		// and LOG no longer does; after stopLogging even ERROR is dropped.
		logger.println("e", ILogger.ERROR);
		logger.println("l", ILogger.LOG);
		logger.println("d", ILogger.DEBUG);
		logger.setLoggingOption(ILogger.INFO);
		logger.println("i", ILogger.INFO);
		logger.println("l2", ILogger.LOG);
		logger.stopLogging();
		logger.println("gone", ILogger.ERROR);
		// Line endings are normalised so the expected "e\nl\ni\n" holds on any platform.
		assertEquals("e\nl\ni\n", out.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	void serverLoggerTakesFileAndOptionFromItsBundle() throws Exception {
		// The LoggerTest bundle is expected to name this file and the INFO level; the file is
		// deleted first, so the read sees only this test's line.
		Path file = Paths.get("target/logger-test.log");
		Files.deleteIfExists(file);
		RMIServerLogger.init("LoggerTest");
		assertEquals(ILogger.INFO, RMIServerLogger.getLoggingOption());
		RMIServerLogger.println("written", RMIServerLogger.INFO);
		RMIServerLogger.println("not written", RMIServerLogger.LOG);
		assertEquals("written", Files.readString(file).trim());
	}

	@Test
	void readerErrorsAreAppendedToTheErrorFile() throws Exception {
		Path errors = Paths.get("error.log");
		// error.log is only appended to, so the size before is kept and only the bytes added
		// afterwards are checked.
		long before = Files.exists(errors) ? Files.size(errors) : 0;
		new lanneria.util.db.defpool.DefaultReader("NoSuch");
		String added = Files.readString(errors).substring((int) before);
		assertTrue(added.contains("NoSuchReader.properties"), added);
	}
}
