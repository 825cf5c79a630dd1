package AppSide_Connector;

import PrineVel.CxConfigException;
import PrineVel.CxContext;

/**
 * The connector agent's own settings: the [CONNECTOR] subsystem of its settings file.
 */
public class JavaConnectorUtil
{
	public static final String SUBSYSTEM_NAME = "CONNECTOR";

	public static String getConfigProp(String name) throws CxConfigException
	{
		return CxContext.config.getAttrValue(SUBSYSTEM_NAME, name);
	}
}
