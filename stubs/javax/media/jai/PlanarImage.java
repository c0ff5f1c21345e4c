/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * The image type of the stand-in; only the colour model factory that the demo calls.
 */
package javax.media.jai;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

public abstract class PlanarImage implements RenderedImage {

  /** A colour model for one band (grey) or three bands (RGB); null for other band counts. */
  public static ColorModel createColorModel(SampleModel sm) {
    int bands = sm.getNumBands();
    if (bands != 1 && bands != 3) {
      return null;
    }
    ColorSpace cs = ColorSpace.getInstance(bands == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
    return new ComponentColorModel(cs, false, false, Transparency.OPAQUE, sm.getDataType());
  }
}
