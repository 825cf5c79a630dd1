package Server.TransactionServices;

/**
 * The transaction services' checks on business-object types.
 */
public class TransactionContext
{
	/**
	 * The valid types are the persistent business-object types 1 to 5.
	 */
	public static boolean isValidBusObjType(int busObjType)
	{
		return busObjType >= 1 && busObjType <= 5;
	}
}
