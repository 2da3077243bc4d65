package lanneria.util;

import java.util.Date;

/**
 * Sentinel dates.
 */
public class ConstantDate
{
	/**
	 * Means "the database's current date"; DBHelper writes it as getdate().
	 */
	public static final Date DB_DATE = new Date(0);
}
