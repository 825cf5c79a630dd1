package PrineVel;

/**
 * Tests applied to attribute values: an unset value is ignored, a blank one holds no text.
 */
public class CxObjectBase
{
	public static boolean isIgnoreValue(Object value)
	{
		return value == null;
	}

	public static boolean isBlankValue(Object value)
	{
		return value != null && value.toString().trim().length() == 0;
	}
}
