package PrineVel;

/**
 * The status returned with a delivered message.
 */
public class ReturnStatusDescriptor
{
}
