/*
 * Reads typed settings from a ResourceBundle named at construction. getResource fetches and trims
 * a string, and when the key is missing it logs that and falls back to the caller's default; the
 * boolean, int and string-array getters build on it. The bundle is loaded once in the constructor,
 * so a missing bundle fails there and not at each lookup.
 */
package registration.server;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class PropertySupport {
	private String m_strResource;
	private ResourceBundle resources;
	private Hashtable m_hashTable;

	public PropertySupport(String strResource) {
		m_strResource = strResource;
		resources = ResourceBundle.getBundle(m_strResource);
	}

	public boolean getBooleanResource(String name, boolean defaultValue) {
		boolean result = defaultValue;
		String strProperty = getResource(name, String.valueOf(defaultValue));
		if (strProperty != null) {
			// Boolean.valueOf gives true only for "true" in any letter case, so a value such as
			// "yes" or "1" reads as false, not as the default.
			result = Boolean.valueOf(strProperty).booleanValue();
		}
		return result;
	}

	public int getIntResource(String name, int defaultValue) {
		int result = defaultValue;
		String strProperty = getResource(name, String.valueOf(defaultValue));
		if (strProperty != null) {
			// Nothing catches here: a value that is not a whole number, such as "5099x", throws
			// NumberFormatException to the caller.
			result = Integer.parseInt(strProperty);
		}
		return result;
	}

	public String getResource(String name, String defaultValue) {
		String result = defaultValue;
		try {
			result = resources.getString(name); //$NON-NLS-1$
			if (result != null) {
				result = result.trim();
			}
		} catch (Exception e) {
			RMIServerLogger.println("*** " + m_strResource + ".properties: Couldn't find the resource " + name + ", setting it to " + defaultValue + " ***", RMIServerLogger.INFO); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return result;
	}

	public String getResourceName() {
		return m_strResource;
	}

	public String[] getStringArrayResource(String name, String defaultValue) {
		String[] result = new String[0];
		if (defaultValue != null) {
			result = parseToArray(defaultValue, ",");
		}
		return getStringArrayResource(name, result);
	}

	public String[] getStringArrayResource(String name, String[] defaultValue) {
		// With a null default, a missing key gives null here, which leaves the array default in
		// place.
		String strProperty = getResource(name, null);
		String[] result = defaultValue;
		if (strProperty != null) {
			result = parseToArray(strProperty, ","); //$NON-NLS-1$
		}
		return result;
	}

	private static String[] parseToArray(String strInput, String separator) {
		StringTokenizer strtok = new StringTokenizer(strInput, separator);
		String[] values = new String[strtok.countTokens()];
		int i = 0;
		while (strtok.hasMoreElements()) {
			// StringTokenizer skips empty fields, so "a, b,,c" gives {"a", "b", "c"}, each entry
			// trimmed.
			values[i++] = ((String) strtok.nextElement()).trim();
		}
		return values;
	}
}
