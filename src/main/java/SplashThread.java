/**
 * Waits on its own thread and then advances the splash. At stage 1 it repaints after two seconds.
 * At stage 2 it shows the main menu after three seconds. At any other stage it does nothing.
 */
public class SplashThread extends Thread {
  private final SplashScreen screen;

  SplashThread(SplashScreen screen) {
    this.screen = screen;
  }

  public void run() {
    try {
      if (screen.stage == 1) {
        Thread.sleep(2000L);
        screen.repaint();
      }
      else if (screen.stage == 2) {
        Thread.sleep(3000L);
        screen.midlet.showMainMenu();
      }
    }
    catch (Exception e)
    {
    }
  }
}
