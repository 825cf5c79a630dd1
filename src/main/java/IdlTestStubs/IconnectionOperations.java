package IdlTestStubs;

/**
 * Database connection operations used here.
 */
public interface IconnectionOperations
{
    void IexecuteSQL(String sql) throws ISQLException;
    void Irelease() throws ISQLException;
} // interface IconnectionOperations
