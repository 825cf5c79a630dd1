package PrineVel.WIPServices;

/**
 * An event in the work-in-progress system: its key and its content.
 */
public interface WIPObject
{
	WIPKey getWIPKey();

	/**
	 * The content: a business object, its string form or, for a message context, its bytes.
	 */
	Object getWIPObject();
}
