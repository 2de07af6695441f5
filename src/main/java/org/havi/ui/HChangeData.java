package org.havi.ui;

public class HChangeData {

  public int hint;

  public Object data;

  /**
   * Create an HChangeData object with the given hint
   * @param hint A hint about how the new data should be applied, in the range 0 to 24.
   * @param data Presentation data.
   * @exception IllegalArgumentException if the hint is out of range
   */
  public HChangeData(int hint, Object data) {
    if (hint < 0 || hint > 24) {
      throw new IllegalArgumentException();
    }
    this.hint = hint;
    this.data = data;
  }

}
