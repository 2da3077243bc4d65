package lanneria.util;

/**
 * Settings shared by the whole library.
 */
public class Global
{
	/**
	 * Turns on trace output; false until a caller sets it.
	 */
	public static boolean DEBUG = false;
}
