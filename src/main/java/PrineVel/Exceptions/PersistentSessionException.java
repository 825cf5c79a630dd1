/*
 * Session failure that keeps its SQLException's error code and state.
 */
package PrineVel.Exceptions;

import PrineVel.CxExceptionObject;
import PrineVel.PersistentServices.DBSpecificDeadlockChecker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

/**
 * A failure of a persistent session, with the SQL error code and SQL state of its cause.
 */
public class PersistentSessionException extends InterchangeExceptions
{
	private int sqlErrorCode;
	private String sqlState;

	public PersistentSessionException(CxExceptionObject exObj)
	{
		super(exObj);
	}

	/**
	 * With the other constructor, the error code stays 0 and the state stays null.
	 */
	public PersistentSessionException(CxExceptionObject exObj, SQLException cause)
	{
		super(exObj);
		// The SQLException is recorded as the cause, so getStackTrace_2 includes its trace.
		initCause(cause);
		sqlErrorCode = cause.getErrorCode();
		sqlState = cause.getSQLState();
	}

	public boolean isThisADeadlockException()
	{
		return new DBSpecificDeadlockChecker(this).isThisADBDeadlock();
	}

	public int getSQLErrorCode()
	{
		return sqlErrorCode;
	}

	public String getSQLState()
	{
		return sqlState;
	}

	/**
	 * Returns the printed stack trace, including the cause, as text.
	 */
	public String getStackTrace_2()
	{
		StringWriter s = new StringWriter();
		printStackTrace(new PrintWriter(s));
		return s.toString();
	}
}
