/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Bilinear: the four neighbours, weighted by their distance.
 */
package javax.media.jai;

public class InterpolationBilinear extends Interpolation {

  int radius() {
    return 1;
  }

  double weight(double d) {
    return Math.max(0, 1 - Math.abs(d));
  }
}
