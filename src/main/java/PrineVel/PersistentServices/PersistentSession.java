/*
 * Runs SQL on one JDBC connection from a pool, as raw text or as accessors registered by name.
 * Each run first closes the previous statement, so at most one result is open. A query's rows stay
 * open for hasMoreElements and nextElement, which look one row ahead and close everything when the
 * rows run out. An update records its count and closes at once. beginWork turns autocommit off
 * until commit or rollback, and release rolls back any open work before handing the session to
 * ConnectionCache, which keeps or closes it.
 */
package PrineVel.PersistentServices;

import OracleServer.OracleStatements;

import PrineVel.CxContext;
import PrineVel.CxVector;
import PrineVel.Exceptions.DuplicateAccessorException;
import PrineVel.Exceptions.PersistentSessionException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One pooled database connection with its named SQL statements (accessors). The rows of the last
 * query are read with hasMoreElements/nextElement; outside beginWork/commit each statement commits.
 */
public class PersistentSession
{
	private ConnectionCache cache;
	private int pool;
	private Connection conn;
	private Hashtable accessors = new Hashtable();
	private PreparedStatement statement;
	private ResultSet rows;
	/**
	 * Holds the outcome of looking one row ahead: null means rows.next() has not been called for
	 * the next row yet, TRUE means a row is waiting, and FALSE means the rows are exhausted.
	 */
	private Boolean rowAhead;
	/**
	 * Set only by a statement that returns no rows; flush leaves it alone.
	 */
	private int updateCount;

	/**
	 * Package-private, so sessions are made inside this package, as ConnectionCache.getSession
	 * does.
	 */
	PersistentSession(ConnectionCache cache, int pool, Connection conn)
	{
		this.cache = cache;
		this.pool = pool;
		this.conn = conn;
	}

	/**
	 * ConnectionCache uses this to pick which idle list the session returns to.
	 */
	int getPool()
	{
		return pool;
	}

	/**
	 * Names the SQL; a null SQL registers nothing, a name already registered raises
	 * DuplicateAccessorException.
	 */
	public void registerAccessor(String name, String sql) throws PersistentSessionException
	{
		// The null check comes before the duplicate check, so an entity with an unset pair
		// registers nothing and raises no error.
		if (sql == null)
		{
			return;
		}
		if (accessors.containsKey(name))
		{
			throw new DuplicateAccessorException(CxContext.msgs.generateMsg(2101, 6, name));
		}
		accessors.put(name, sql);
	}

	public void doService(String name) throws PersistentSessionException
	{
		doService(name, new CxVector());
	}

	public void doService(String name, CxVector params) throws PersistentSessionException
	{
		run(accessor(name), params);
	}

	public void executeImmediate(String sql) throws PersistentSessionException
	{
		run(sql, new CxVector());
	}

	public void executeImmediate(String sql, CxVector params) throws PersistentSessionException
	{
		run(sql, params);
	}

	private String accessor(String name) throws PersistentSessionException
	{
		String sql = (String) accessors.get(name);
		if (sql == null)
		{
			throw new PersistentSessionException(CxContext.msgs.generateMsg(2102, 6, name));
		}
		return sql;
	}

	/**
	 * Runs the SQL with the values bound in order; a query's rows stay open for reading.
	 */
	private void run(String sql, Vector params) throws PersistentSessionException
	{
		// Closes any earlier statement, so rows left unread from an earlier query are lost.
		flush();
		try
		{
			// When the configured DBMS code is 3, statements are prepared through
			// OracleStatements; otherwise they are prepared on the connection directly.
			statement = (ConnectionCache.getDBType() == 3) ? OracleStatements.prepareStatement(conn, sql) : conn.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++)
			{
				Object value = params.elementAt(i);
				if (value instanceof InputStream)
				{
					// JDBC parameter indexes start at 1. A stream, such as the blob content from
					// writeBLOB, is bound as binary data.
					statement.setBinaryStream(i + 1, (InputStream) value);
				}
				else
				{
					statement.setObject(i + 1, value);
				}
			}
			if (statement.execute())
			{
				rows = statement.getResultSet();
			}
			else
			{
				updateCount = statement.getUpdateCount();
				// Without a result set there is nothing left to read, so the statement is closed
				// straight away.
				flush();
			}
		}
		catch (SQLException e)
		{
			flush();
			throw failure(e, sql);
		}
	}

	private PersistentSessionException failure(SQLException e, String sql)
	{
		return new PersistentSessionException(CxContext.msgs.generateMsg(2103, 6, sql, e.getMessage()), e);
	}

	public boolean hasMoreElements() throws PersistentSessionException
	{
		if (rows == null)
		{
			return false;
		}
		try
		{
			// Advances at most once per row, so repeated hasMoreElements calls do not skip rows.
			if (rowAhead == null)
			{
				rowAhead = Boolean.valueOf(rows.next());
			}
		}
		catch (SQLException e)
		{
			flush();
			throw failure(e, "next row");
		}
		if (!rowAhead.booleanValue())
		{
			// Closes the statement when the rows run out; later calls then return false through
			// the rows == null check.
			flush();
			return false;
		}
		return true;
	}

	/**
	 * The next row as a CxVector; numbers come as Integer, text as String, binary as byte[].
	 */
	public Object nextElement() throws PersistentSessionException
	{
		if (!hasMoreElements())
		{
			return null;
		}
		// Clears the look-ahead so that the next hasMoreElements advances to the following row.
		rowAhead = null;
		try
		{
			ResultSetMetaData md = rows.getMetaData();
			CxVector row = new CxVector(md.getColumnCount());
			for (int i = 1; i <= md.getColumnCount(); i++)
			{
				Object value = rows.getObject(i);
				if ((value instanceof Number) && !(value instanceof Integer))
				{
					// For example, a Long or BigDecimal of 5 becomes Integer 5, so callers can
					// cast counts to Integer.
					value = Integer.valueOf(((Number) value).intValue());
				}
				row.addElement(value);
			}
			return row;
		}
		catch (SQLException e)
		{
			flush();
			throw failure(e, "read row");
		}
	}

	/**
	 * Drops the rest of the current result.
	 */
	public void flush()
	{
		try
		{
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException e)
		{
		}
		// Reset even when close fails, so the session never keeps a half-closed statement.
		statement = null;
		rows = null;
		rowAhead = null;
	}

	public int getUpdateCount()
	{
		return updateCount;
	}

	public boolean existsTable(String owner, String table) throws PersistentSessionException
	{
		try
		{
			// The name is upper-cased for the metadata pattern, and exists then compares
			// case-insensitively. A null owner leaves out the schema filter.
			return exists(conn.getMetaData().getTables(null, owner, table.toUpperCase(), null), "TABLE_NAME", table);
		}
		catch (SQLException e)
		{
			throw failure(e, "table " + table);
		}
	}

	public boolean existsIndex(String owner, String table, String index) throws PersistentSessionException
	{
		try
		{
			// unique=false lists all indexes, not only unique ones.
			return exists(conn.getMetaData().getIndexInfo(null, owner, table.toUpperCase(), false, false), "INDEX_NAME", index);
		}
		catch (SQLException e)
		{
			throw failure(e, "index " + index);
		}
	}

	private boolean exists(ResultSet rs, String column, String name) throws SQLException
	{
		try
		{
			while (rs.next())
			{
				if (name.equalsIgnoreCase(rs.getString(column)))
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			// Closes the metadata rows on every path, including an early match.
			rs.close();
		}
	}

	public boolean existsSequence(String sequence) throws PersistentSessionException
	{
		CxVector params = new CxVector(1);
		params.addElement(sequence.toUpperCase());
		// Upper-casing both sides makes the name match regardless of case.
		run("select count(*) from INFORMATION_SCHEMA.SEQUENCES where upper(SEQUENCE_NAME) = ?", params);
		boolean found = ((Integer) ((CxVector) nextElement()).elementAt(0)).intValue() > 0;
		// The count query leaves its rows open after one read, so they are closed here.
		flush();
		return found;
	}

	/**
	 * args: the accessor name, the content stream and, for a new row, the query that reads back its
	 * id. An id of -1 inserts a new row and returns its id; any other id updates that row.
	 */
	public long writeBLOB(CxVector args, long id, int dbms) throws PersistentSessionException
	{
		CxVector params = new CxVector(2);
		params.addElement(args.elementAt(1));
		if (id != -1)
		{
			// The content is bound first and the id second, so the update accessor's placeholders
			// must come in that order. For id -1, only the content is bound.
			params.addElement(Long.valueOf(id));
		}
		doService((String) args.elementAt(0), params);
		if (id == -1)
		{
			try
			{
				// args element 2 runs after the insert and reads back the new row's id. For
				// example, an insert followed by a query returning 42 makes this method return 42.
				// An update returns the given id unchanged.
				statement = conn.prepareStatement((String) args.elementAt(2));
				rows = statement.executeQuery();
				rows.next();
				id = rows.getLong(1);
			}
			catch (SQLException e)
			{
				throw failure(e, (String) args.elementAt(2));
			}
			finally
			{
				flush();
			}
		}
		return id;
	}

	/**
	 * The blob content as UTF-8 text, or null when there is no such row.
	 */
	public String readBLOB(String name, CxVector params) throws PersistentSessionException
	{
		doService(name, params);
		try
		{
			// Only the first row is read. A missing row or NULL content gives null.
			byte[] content = rows.next() ? rows.getBytes(1) : null;
			return (content == null) ? null : new String(content, StandardCharsets.UTF_8);
		}
		catch (SQLException e)
		{
			throw failure(e, name);
		}
		finally
		{
			flush();
		}
	}

	/**
	 * Replaces each '?' of the SQL text by the next value as an SQL literal.
	 */
	public String replaceParms(String sql, CxVector params)
	{
		StringBuffer out = new StringBuffer();
		int next = 0;
		for (int i = 0; i < sql.length(); i++)
		{
			char c = sql.charAt(i);
			if (c != '?')
			{
				out.append(c);
				continue;
			}
			// Each '?' takes the next value in order. A string is quoted with its single quotes
			// doubled, so it's becomes 'it''s'. Any other value is appended as its text.
			Object value = params.elementAt(next++);
			if (value instanceof String)
			{
				out.append('\'').append(((String) value).replace("'", "''")).append('\'');
			}
			else
			{
				out.append(value);
			}
		}
		return out.toString();
	}

	public void beginWork() throws PersistentSessionException
	{
		try
		{
			// From here on, statements wait for commit or rollback instead of each committing
			// alone.
			conn.setAutoCommit(false);
		}
		catch (SQLException e)
		{
			throw failure(e, "begin work");
		}
	}

	public void commit() throws PersistentSessionException
	{
		try
		{
			conn.commit();
			// Turns autocommit back on, so later statements commit one by one again.
			conn.setAutoCommit(true);
		}
		catch (SQLException e)
		{
			throw failure(e, "commit");
		}
	}

	public void rollback() throws PersistentSessionException
	{
		flush();
		try
		{
			// With autocommit on there is no open work, so nothing is rolled back.
			if (!conn.getAutoCommit())
			{
				conn.rollback();
				conn.setAutoCommit(true);
			}
		}
		catch (SQLException e)
		{
			throw failure(e, "rollback");
		}
	}

	/**
	 * Rolls back any unfinished work and gives the session back to its pool.
	 */
	public void release()
	{
		try
		{
			// A failed rollback is logged, not thrown, so the session still reaches the cache.
			rollback();
		}
		catch (PersistentSessionException e)
		{
			CxContext.log.logMsg(e.getExceptionObject());
		}
		// The cache keeps the session as idle while the pool has room and closes it otherwise; a
		// session released twice is kept once.
		cache.release(this);
	}

	void close()
	{
		try
		{
			// Called by ConnectionCache when the idle list is full. Errors on close are ignored.
			conn.close();
		}
		catch (SQLException e)
		{
		}
	}
}
