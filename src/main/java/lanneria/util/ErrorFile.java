/*
 * Both public methods pass a fixed file name to one static synchronized writer, which opens that
 * file for append, writes one line and closes it again on every call.
 */
package lanneria.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends error and log lines to two files in the working directory.
 */
public class ErrorFile
{
	private static final String ERROR_FILE = "error.log";
	private static final String LOG_FILE = "log.log";

	public static void writeError(String message)
	{
		write(ERROR_FILE, message);
	}

	public static void writeLog(String message)
	{
		write(LOG_FILE, message);
	}

	private static synchronized void write(String fileName, String message)
	{
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName, true)))
		{
			out.println(message);
		}
		catch (IOException e)
		{
			// Failures are reported on standard error only, so callers never see the exception.
			System.err.println("Cannot write to " + fileName + ": " + e);
		}
	}
}
