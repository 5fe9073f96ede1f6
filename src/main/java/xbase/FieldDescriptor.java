package xbase;

/**
 * A Xbase field descriptor for a dataset.
 */
public final class FieldDescriptor {
  /**
   * The name of this field
   */
  public String name;
  /**
   * The type code of this field
   */
  public char type;
  /**
   * Neither constructor sets offset; it stays 0 until assigned.
   */
  public int offset;
  public int length;
  /**
   * The number of decimal digits if it is a numeric field
   */
  public byte decimalCount;

  public FieldDescriptor() {
  }

  public FieldDescriptor(String name, char type, int length) {
    this.name = name;
    this.type = type;
    this.length = length;
    decimalCount = 0;
  }
}
