package xbase;

/**
 * An object associating a database with an index key specification
 * and an index datarecord.
 */
final class IndexTag {
  /**
   * Stays null until IndexSet.openIndex opens the file for this tag.
   */
  Index index = null;
  String fileName;
  String tagName;
  KeyEvaluator keyEvaluator;
  public IndexTag(String fileName, String tagName, KeyEvaluator key) {
    this.fileName = fileName;
    this.tagName = tagName;
    this.keyEvaluator = key;
  }
  public final Index getIndex() {
    return index;
  }
}
