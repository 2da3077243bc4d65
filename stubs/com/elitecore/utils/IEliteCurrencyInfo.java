/*
 * Stand-in for the currency information type of an outside library that no registry serves; the
 * project only names it as a return type.
 */
package com.elitecore.utils;

public interface IEliteCurrencyInfo
{
}
