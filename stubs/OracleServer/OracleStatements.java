// Stands in for the Oracle database server (DBMS code 3): statements go to H2 in Oracle mode,
// whose sequences are 64-bit, so a larger sequence MAXVALUE is clamped to the 64-bit maximum.
package OracleServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prepares statements for the Oracle stand-in.
 */
public class OracleStatements
{
	private static final Pattern MAXVALUE = Pattern.compile("(?i)(\\bMAXVALUE\\s+)(\\d+)");
	private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

	public static PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException
	{
		Matcher m = MAXVALUE.matcher(sql);
		if (m.find() && new BigInteger(m.group(2)).compareTo(LONG_MAX) > 0)
		{
			sql = sql.substring(0, m.start(2)) + LONG_MAX + sql.substring(m.end(2));
		}
		return conn.prepareStatement(sql);
	}
}
