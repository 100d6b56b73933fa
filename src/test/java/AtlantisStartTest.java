import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AtlantisStartTest {
    @Test
    public void titleThenSplashThenMainMenuWithMusic() {
        Atlantis midlet = (Atlantis) MidletDriver.start("Atlantis");
        Displayable title = MidletDriver.awaitCurrent(midlet, GameCanvas.class);
        assertNotNull(midlet.titleImage);
        MidletDriver.await("music track 0", () -> midlet.musicThread.currentTrack == 0);

        MidletDriver.await("the second splash", () -> MidletDriver.current(midlet) != title
                && MidletDriver.current(midlet) instanceof GameCanvas);
        long pressed = System.currentTimeMillis();
        ((GameCanvas) MidletDriver.current(midlet)).keyReleased(Canvas.KEY_NUM5);

        List menu = MidletDriver.awaitCurrent(midlet, List.class);
        // The splash waits 3 s on its own; the key skipped it.
        assertTrue(System.currentTimeMillis() - pressed < 2000);
        assertEquals("Меню", menu.getTitle());
        assertEquals("Новая игра", menu.getString(0));
        assertEquals(6, menu.size());

        // The phone pauses and resumes the MIDlet (the emulator does when its window is minimised
        // and restored) before any game exists: the main menu stays.
        midlet.pauseApp();
        midlet.startApp();
        assertSame(menu, MidletDriver.current(midlet));
    }
}
