/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Only what the demo calls: the border extender hint key and the "scale" operation, which
 * resamples on this machine with the given Interpolation.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

public final class JAI {

  /** Hint whose value is the BorderExtender that supplies the samples beyond the source edge. */
  public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(1) {
    public boolean isCompatibleValue(Object value) {
      return value instanceof BorderExtender;
    }
  };

  private JAI() {
  }

  /**
   * Runs the named operation. Only "scale" is known: the block holds the source, then the x and
   * y scale factors, the x and y translation and the Interpolation.
   */
  public static RenderedImage create(String name, ParameterBlock pb, RenderingHints hints) {
    if (!"scale".equalsIgnoreCase(name)) {
      throw new IllegalArgumentException("Operation not known: " + name);
    }
    RenderedImage src = pb.getRenderedSource(0);
    float sx = pb.getFloatParameter(0);
    float sy = pb.getFloatParameter(1);
    float tx = pb.getFloatParameter(2);
    float ty = pb.getFloatParameter(3);
    Interpolation interp = (Interpolation) pb.getObjectParameter(4);
    BorderExtender border = (BorderExtender) hints.get(KEY_BORDER_EXTENDER);

    int w = src.getWidth();
    int h = src.getHeight();
    int dw = Math.max(1, Math.round(w * sx));
    int dh = Math.max(1, Math.round(h * sy));
    Raster in = src.getData();
    WritableRaster out = in.createCompatibleWritableRaster(dw, dh);
    double[] line = new double[w * h];
    for (int b = 0; b < in.getNumBands(); b++) {
      in.getSamples(in.getMinX(), in.getMinY(), w, h, b, line);
      for (int y = 0; y < dh; y++) {
        // Pixel centres of the destination mapped back into the source.
        double fy = (y + 0.5 - ty) / sy - 0.5;
        for (int x = 0; x < dw; x++) {
          double fx = (x + 0.5 - tx) / sx - 0.5;
          double v = sample(line, w, h, fx, fy, interp, border);
          out.setSample(x, y, b, Math.max(0, Math.min(255, (int) Math.round(v))));
        }
      }
    }
    return new BufferedImage(src.getColorModel(), out, false, null);
  }

  /** Weighted sum of the kernel's neighbourhood around (fx, fy). */
  private static double sample(double[] line, int w, int h, double fx, double fy,
                               Interpolation interp, BorderExtender border) {
    int r = interp.radius();
    int x0 = (int) Math.floor(fx);
    int y0 = (int) Math.floor(fy);
    double sum = 0;
    double weights = 0;
    for (int j = y0 - r + 1; j <= y0 + r; j++) {
      double wy = interp.weight(fy - j);
      if (wy == 0) continue;
      int row = border.extend(j, h) * w;
      for (int i = x0 - r + 1; i <= x0 + r; i++) {
        double wxy = wy * interp.weight(fx - i);
        sum += wxy * line[row + border.extend(i, w)];
        weights += wxy;
      }
    }
    return sum / weights;
  }
}
