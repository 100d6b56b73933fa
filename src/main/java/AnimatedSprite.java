/*
 * Draws one frame of a sprite sheet whose frames are stacked top to bottom, each frame as wide as
 * the sheet. The constructor derives the frame size, setFrame and setPosition hold the state, and
 * paint clips to the current frame, draws the whole sheet shifted up, then restores a full 176×208
 * clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite
{
  Image sheet;
  protected int x;
  protected int y;
  protected boolean visible;
  protected boolean culled;
  protected int frame;
  protected int frameHeight;
  protected int frameWidth;
  private int frameCount;
  /**
   * Rows trimmed off the bottom of each frame when clipping.
   */
  private int cropHeight;

  AnimatedSprite(Image sheet, int frameCount, int cropHeight)
  {
    this.frameCount = frameCount;
    // Integer division: a 96-pixel sheet with 4 frames gives 24-pixel frames. A frameCount of zero
    // throws ArithmeticException.
    this.frameHeight = (sheet.getHeight() / frameCount);
    this.frameWidth = sheet.getWidth();
    this.sheet = sheet;
    this.cropHeight = cropHeight;
  }

  int getFrame() {
    return this.frame;
  }

  int getX() {
    return this.x;
  }

  int getY() {
    return this.y;
  }

  void setFrame(int frame) {
    // Wraps the index, so 5 with 4 frames becomes 1. A negative index stays negative because
    // Java's % keeps the dividend's sign.
    this.frame = (frame % this.frameCount);
  }

  void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
    if ((y > 128) || (y + this.frameHeight < 0))
      this.culled = true;
    else
      this.culled = false;
    this.culled = false;
  }

  void setVisible(boolean visible) {
    this.visible = visible;
  }

  boolean isVisible() {
    return this.visible;
  }

  void paint(Graphics g) { if ((this.visible) && (!this.culled)) {
      // frames are stacked vertically; clip to the current one
      g.setClip(this.x, this.y, this.frameWidth, this.frameHeight - this.cropHeight);
      // Shifts the sheet up so the current frame lands at y.
      g.drawImage(this.sheet, this.x, this.y - this.frame * this.frameHeight, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, 176, 208);
    } 
  }

}
