/*
 * Stand-in for Java Advanced Imaging (javax.media.jai.widget), which no registry serves here.
 * An AWT canvas that draws its image at the image's own size and repaints when it is set.
 */
package javax.media.jai.widget;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

public class ImageCanvas extends Canvas {

  private RenderedImage image;

  /** The flag is taken as given: this stand-in draws the image the same either way. */
  public ImageCanvas(RenderedImage image, boolean drawBorder) {
    this.image = image;
  }

  public void set(RenderedImage image) {
    this.image = image;
    repaint();
  }

  public Dimension getPreferredSize() {
    RenderedImage im = image;
    return im == null ? new Dimension(0, 0) : new Dimension(im.getWidth(), im.getHeight());
  }

  public void paint(Graphics g) {
    RenderedImage im = image;
    if (im != null) {
      ((Graphics2D) g).drawRenderedImage(im, new AffineTransform());
    }
  }
}
