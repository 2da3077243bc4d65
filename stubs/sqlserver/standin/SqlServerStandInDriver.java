/*
 * Stand-in for the SQL Server host and its JDBC driver, which cannot run here. URLs
 * jdbc:sqlserver-standin:REST open H2 at jdbc:h2:REST;MODE=MSSQLServer, and the T-SQL that H2
 * lacks and the project sends is rewritten on the way: convert(TYPE, EXPR, STYLE) with a date
 * style, and a bare sp_tables. Everything else passes through unchanged. A connection sent over RMI
 * (ReaderImpl.getConnection) opens its own session on the same database where it arrives.
 */
package sqlserver.standin;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

public class SqlServerStandInDriver implements Driver {

	private static final String PREFIX = "jdbc:sqlserver-standin:";

	static {
		try {
			DriverManager.registerDriver(new SqlServerStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String h2Url = "jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=MSSQLServer";
		Connection h2 = DriverManager.getConnection(h2Url, info);
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class},
				new Forward(h2, h2Url, info));
	}

	/**
	 * A proxy that rewrites the SQL text handed to any method, and wraps the statements it makes.
	 */
	private static Object wrap(Object target, Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new Forward(target, null, null));
	}

	/**
	 * Hands every call to its target. A connection sent over RMI is serialized with its URL and
	 * opens a session of its own on the same database where it arrives.
	 */
	private static class Forward implements InvocationHandler, Serializable {
		private transient Object target;
		private final String url;
		private final Properties info;

		Forward(Object target, String url, Properties info) {
			this.target = target;
			this.url = url;
			this.info = info;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getName().equals("equals") && args != null && args.length == 1) {
				return proxy == args[0];
			}
			if (method.getName().equals("hashCode") && args == null) {
				return System.identityHashCode(proxy);
			}
			if (target == null) {
				target = DriverManager.getConnection(url, info);
			}
			if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().startsWith("get")
					&& !method.getName().startsWith("set")) {
				args[0] = rewrite((String) args[0]);
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			Class returned = method.getReturnType();
			if (Statement.class.isAssignableFrom(returned)) {
				return wrap(result, returned);
			}
			return result;
		}
	}

	/**
	 * The T-SQL that H2 lacks, written in H2's terms.
	 */
	static String rewrite(String sql) {
		if (sql.trim().equalsIgnoreCase("sp_tables")) {
			return "select TABLE_CATALOG as TABLE_QUALIFIER, TABLE_SCHEMA as TABLE_OWNER, TABLE_NAME, "
					+ "TABLE_TYPE, REMARKS from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA <> 'INFORMATION_SCHEMA' order by TABLE_NAME";
		}
		return rewriteConvert(sql);
	}

	/**
	 * convert(TYPE, EXPR, STYLE) with a date style becomes cast(FORMATDATETIME(EXPR, pattern) as TYPE).
	 */
	private static String rewriteConvert(String sql) {
		String lower = sql.toLowerCase(Locale.ROOT);
		StringBuilder out = new StringBuilder();
		int from = 0;
		int at = lower.indexOf("convert", from);
		while (at >= 0) {
			int open = at + "convert".length();
			while (open < sql.length() && Character.isWhitespace(sql.charAt(open))) {
				open++;
			}
			boolean word = (at == 0 || !Character.isJavaIdentifierPart(sql.charAt(at - 1)));
			List<String> parts = word && open < sql.length() && sql.charAt(open) == '(' ? arguments(sql, open) : null;
			String pattern = parts != null && parts.size() == 4 ? datePattern(parts.get(2).trim()) : null;
			if (pattern != null) {
				out.append(sql, from, at).append("cast(FORMATDATETIME(").append(rewriteConvert(parts.get(1)))
						.append(", '").append(pattern).append("') as ").append(unquote(parts.get(0).trim())).append(')');
				from = Integer.parseInt(parts.get(3));
			} else {
				out.append(sql, from, open);
				from = open;
			}
			at = lower.indexOf("convert", from);
		}
		return out.append(sql.substring(from)).toString();
	}

	/**
	 * The comma-separated arguments of the parenthesis at open, then the index after its close.
	 */
	private static List<String> arguments(String sql, int open) {
		List<String> parts = new ArrayList<>();
		int depth = 0;
		int start = open + 1;
		boolean quoted = false;
		for (int i = open; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (quoted) {
				continue;
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && --depth == 0) {
				parts.add(sql.substring(start, i));
				parts.add(String.valueOf(i + 1));
				return parts;
			} else if (c == ',' && depth == 1) {
				parts.add(sql.substring(start, i));
				start = i + 1;
			}
		}
		return null;
	}

	private static String datePattern(String style) {
		switch (style) {
		case "101": return "MM/dd/yyyy";
		case "102": return "yyyy.MM.dd";
		case "103": return "dd/MM/yyyy";
		case "108": return "HH:mm:ss";
		case "121": return "yyyy-MM-dd HH:mm:ss.SSS";
		default: return null;
		}
	}

	private static String unquote(String type) {
		return type.startsWith("'") && type.endsWith("'") ? type.substring(1, type.length() - 1).trim() : type;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
