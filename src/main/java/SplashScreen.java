/*
 * Shows a two-stage full-screen splash. The first paint draws the logo, sets stage 1 and starts a
 * SplashThread, which repaints after two seconds. That second paint fills the 176×208 screen
 * white, draws the full image, sets stage 2 and starts another thread, which opens the main menu
 * three seconds later. Each image is released after it is drawn.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends FullCanvas
{
  PlutoCrasher midlet = null;

  Image fullImage = null;
  Image logoImage = null;

  int stage;
  public SplashThread thread;

  public SplashScreen(PlutoCrasher midlet)
  {
    this.midlet = midlet;
    this.stage = 0;
    try
    {
      // A load failure leaves the image null, and the exception is ignored.
      this.fullImage = Image.createImage("/34.png");
      this.logoImage = Image.createImage("/35.png");
    }
    catch (Exception e)
    {
    }
  }

  public void paint(Graphics g)
  {
    try {
      if (this.stage == 0) {
        g.drawImage(this.logoImage, 21, 47, Graphics.TOP | Graphics.LEFT);
        // Released after its one draw, since stage 0 never repeats.
        this.logoImage = null;
        this.stage = 1;
        this.thread = new SplashThread(this);
        this.thread.start();
      }
      else if (this.stage == 1) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 176, 208);
        g.drawImage(this.fullImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        this.fullImage = null;
        this.stage = 2;
        this.thread = new SplashThread(this);
        this.thread.start();
      }
    }
    catch (Exception e)
    {
    }
  }
}
