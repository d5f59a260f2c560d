/*
 * Callback whose single method receives an arbitrary object.
 */
package alrevex;

interface mercawareExecuter 
{

public abstract void run(Object obj); 

}
