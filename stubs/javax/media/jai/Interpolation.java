/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * An interpolation kernel for the "scale" operation of the JAI stand-in.
 */
package javax.media.jai;

public abstract class Interpolation {

  /** Samples read on each side of the sampling point, along each axis. */
  abstract int radius();

  /** Weight of a sample that lies d source pixels from the sampling point. */
  abstract double weight(double d);

  /** Cubic convolution kernel with the free parameter a. */
  static double cubic(double d, double a) {
    d = Math.abs(d);
    if (d < 1) return ((a + 2) * d - (a + 3)) * d * d + 1;
    if (d < 2) return ((a * d - 5 * a) * d + 8 * a) * d - 4 * a;
    return 0;
  }
}
