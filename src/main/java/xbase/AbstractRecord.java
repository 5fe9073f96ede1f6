/*
 * Abstract cloneable base for records, carrying only a protected deleted flag for subclasses.
 */
package xbase;

public abstract class AbstractRecord implements Cloneable {

    protected boolean deleted;

}
