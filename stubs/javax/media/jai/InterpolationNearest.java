/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Nearest neighbour: the sample closest to the sampling point.
 */
package javax.media.jai;

public class InterpolationNearest extends Interpolation {

  int radius() {
    return 1;
  }

  double weight(double d) {
    return (d > -0.5 && d <= 0.5) ? 1 : 0;
  }
}
