/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Second bicubic: the sixteen neighbours through the sharper cubic kernel with a = -1.
 */
package javax.media.jai;

public class InterpolationBicubic2 extends Interpolation {

  /** The kernel is computed in double precision, finer than any subsampleBits asks for. */
  public InterpolationBicubic2(int subsampleBits) {
  }

  int radius() {
    return 2;
  }

  double weight(double d) {
    return cubic(d, -1.0);
  }
}
