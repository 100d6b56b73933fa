/**
 * Runs once on its own thread to schedule a follow-up on GameScreen2. After game over or at level
 * 16 it waits two seconds and shows the main menu, and it then still checks the later cases. While
 * scroll is negative it repaints, first pausing two seconds when scroll is exactly -80. Otherwise,
 * with countdown at zero or above, it repaints after one second. Exceptions are ignored.
 */
public class DelayedRepaintThread extends Thread {
  private final GameScreen2 canvas;

  DelayedRepaintThread(GameScreen2 canvas) {
    this.canvas = canvas;
  }

  public void run() {
    try {
      if (this.canvas.gameOver || this.canvas.level == 16) {
        Thread.sleep(2000L);
        this.canvas.midlet.showMainMenu();
      }
      if (this.canvas.scroll < 0) {
        if (this.canvas.scroll == -80) {
          Thread.sleep(2000L);
        }
        canvas.repaint();
        return;
      }
      if (this.canvas.countdown > -1) {
        Thread.sleep(1000L);
        canvas.repaint();
        return;
      }
    }
    catch (Exception e) {
    }
  }
}
