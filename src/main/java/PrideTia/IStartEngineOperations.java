/*
 * Declares testAlive, the single operation that IStartEngine servants and stubs implement.
 */
package PrideTia;

public interface IStartEngineOperations { 
  
    void testAlive(); 
} // interface IStartEngineOperations
