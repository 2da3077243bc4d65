/*
 * Stand-in for the string utilities of an outside library that no registry serves: only the
 * member this project calls.
 */
package com.elitecore.utils;

public class EliteStringUtilities
{
	/**
	 * s with every c replaced by with.
	 */
	public static String searchAndReplace(String s, char c, String with)
	{
		return s.replace(String.valueOf(c), with);
	}
}
