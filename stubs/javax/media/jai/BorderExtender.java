/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Supplies the samples beyond an image's edge; only BORDER_COPY, the one the demo asks for.
 */
package javax.media.jai;

public abstract class BorderExtender {

  /** Repeats the edge samples outward. */
  public static final int BORDER_COPY = 2;

  /** Index of the source sample that stands at index i of a line of the given size. */
  abstract int extend(int i, int size);

  public static BorderExtender createInstance(int extenderType) {
    if (extenderType != BORDER_COPY) {
      throw new IllegalArgumentException("Border extender not known: " + extenderType);
    }
    return new BorderExtender() {
      int extend(int i, int size) {
        return Math.max(0, Math.min(size - 1, i));
      }
    };
  }
}
