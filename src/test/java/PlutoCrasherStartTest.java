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
        assertNotNull(splash.logoImage);
        assertNotNull(splash.fullImage);

        // The host's first paint shows the logo; the splash then moves on by itself.
        splash.repaint();
        MidletDriver.await("the full splash", () -> splash.stage == 2);
        List menu = MidletDriver.awaitCurrent(midlet, List.class);
        assertEquals("Menu", menu.getTitle());
        assertEquals("New game", menu.getString(0));
        assertEquals(6, menu.size());
    }
}
