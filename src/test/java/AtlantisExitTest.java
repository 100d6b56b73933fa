/*
 * Starts Atlantis, releases key 5 on the first canvas to reach the main menu, picks its last item
 * and waits until the emulator reports another MIDlet, or none, as current.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AtlantisExitTest {
    @Test
    public void exitFromTheMainMenuEndsTheMidlet() {
        Atlantis midlet = (Atlantis) MidletDriver.start("Atlantis");
        MidletDriver.awaitCurrent(midlet, GameCanvas.class).keyReleased(Canvas.KEY_NUM5);
        MidletDriver.select(midlet, "Меню", 5);
        MidletDriver.await("the MIDlet to end", () -> MidletDriver.destroyed(midlet));
    }
}
