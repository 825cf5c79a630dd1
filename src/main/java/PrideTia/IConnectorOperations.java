package PrideTia;

/**
 * Connector operations used here: the agent process that serves the connector.
 */
public interface IConnectorOperations
{
    IConnectorAgent IgetConnectorAgent();
} // interface IConnectorOperations
