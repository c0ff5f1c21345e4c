import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Class that loads images for internal use.
 */
public class ImageLoader
{
  public static RenderedImage loadImage(URL url) throws Message
  {
    try
    {
      // Bild mit Toolkit.createImage laden
      Image img = Toolkit.getDefaultToolkit().createImage(url);

      // createImage returns before the pixels arrive. Waiting on the tracker makes the width and
      // height below known instead of -1.
      MediaTracker m = new MediaTracker(new Canvas());
      m.addImage(img, 0);

      try { m.waitForID(0); }
      catch(InterruptedException e) {}

      if (m.isErrorID(0)) {
        m.removeImage(img);
      }

      // Image -> BufferedImage
      // If loading failed, the size is -1 and the BufferedImage constructor throws, which the
      // catch below reports as M019 with the URL.
      int w = img.getWidth(null);
      int h = img.getHeight(null);
      // The picture is redrawn into a three-byte BGR buffer, so any alpha channel is dropped.
      BufferedImage newImg = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
      Graphics g = newImg.getGraphics();
      g.drawImage(img,0,0,null);

      return newImg;
    }
    catch (Exception e){throw new Message(null, Message.M019, url.toString(), Message.T002, JOptionPane.ERROR_MESSAGE);}
  }
}
