package xbase;

/**
 * A class for converting a Xbase record into an index key.
 */
public abstract class KeyEvaluator {
  /**
   * Implementations map one record to the key string the index orders it by.
   */
  public abstract String buildKey(AbstractRecord r);
}
