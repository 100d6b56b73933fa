/*
 * Starts PlutoCrasher and follows its splash: the sound field is set once the splash shows, the
 * splash's stage goes to 1 and then 2, and the six-item main menu titled "Menu" follows without
 * any key press.
 */
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class PlutoCrasherStartTest {
    @Test
    public void splashThenMainMenuWithTheStartSound() {
        PlutoCrasher midlet = (PlutoCrasher) MidletDriver.start("PlutoCrasher");
        SplashScreen splash = MidletDriver.awaitCurrent(midlet, SplashScreen.class);
        assertNotNull(midlet.sound);
        // Each stage advances only once its image (35.png, then 34.png) has been drawn.
        MidletDriver.await("the logo", () -> splash.stage == 1);
        MidletDriver.await("the full splash", () -> splash.stage == 2);
        List menu = MidletDriver.awaitCurrent(midlet, List.class);
        assertEquals("Menu", menu.getTitle());
        assertEquals("New game", menu.getString(0));
        assertEquals(6, menu.size());
    }
}
