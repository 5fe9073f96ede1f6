package xbase;

/**
 * The base Xbase index type.
 */
public interface Index {
}
