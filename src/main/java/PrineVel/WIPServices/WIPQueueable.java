package PrineVel.WIPServices;

/**
 * Something WIP events can be queued on; a WIPTran carries out queue work only on a WIPQueue.
 */
public interface WIPQueueable
{
}
