/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Bicubic: the sixteen neighbours through the cubic convolution kernel with a = -0.5.
 */
package javax.media.jai;

public class InterpolationBicubic extends Interpolation {

  /** The kernel is computed in double precision, finer than any subsampleBits asks for. */
  public InterpolationBicubic(int subsampleBits) {
  }

  int radius() {
    return 2;
  }

  double weight(double d) {
    return cubic(d, -0.5);
  }
}
