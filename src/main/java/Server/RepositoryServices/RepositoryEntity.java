package Server.RepositoryServices;

import java.util.Vector;

/**
 * Helpers of the repository's entities.
 */
public class RepositoryEntity
{
	/**
	 * Whether the vector holds the name, ignoring case.
	 */
	public static boolean containsIgnoreCase(Vector names, String name)
	{
		for (int i = 0; i < names.size(); i++)
		{
			if (name.equalsIgnoreCase((String) names.elementAt(i)))
			{
				return true;
			}
		}
		return false;
	}
}
