package PrideTia;

/**
 * Connector agent process operations used here; Iterminate declares no user exception.
 */
public interface IConnectorAgentOperations
{
    void Iterminate();
} // interface IConnectorAgentOperations
