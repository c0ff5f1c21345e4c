/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * The two raster factories the demo calls, handed on to java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class RasterFactory {

  /** One bank per band, each holding width * height samples. */
  public static SampleModel createBandedSampleModel(int dataType, int width, int height,
                                                    int numBands) {
    return new BandedSampleModel(dataType, width, height, numBands);
  }

  public static WritableRaster createWritableRaster(SampleModel sm, DataBuffer db,
                                                    Point location) {
    return Raster.createWritableRaster(sm, db, location);
  }
}
