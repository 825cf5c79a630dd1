package Server.MemoryServices;

/**
 * A native service reporting the process's memory; the memory checker keeps a field of this type but uses none.
 */
public interface MemoryServiceInterface
{
}
