/*
 * Unchecks settings item 2, starts a game, opens the game menu with key code -7 and exits from its
 * last item. It then checks the settings record written on the way out. As in
 * PlutoCrasherMenusTest, each set flag is stored as 11 and each cleared one as 0, so defaults of
 * on, off, on with item 2 cleared give 11, 0, 0.
 */
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class PlutoCrasherExitTest {
    @Test
    public void exitFromTheGameMenuSavesChangedSettings() throws Exception {
        PlutoCrasher midlet = (PlutoCrasher) MidletDriver.start("PlutoCrasher");
        MidletDriver.awaitTitle(midlet, "Menu");
        MidletDriver.select(midlet, "Menu", 2);
        ((List) MidletDriver.awaitTitle(midlet, "Settings")).setSelectedIndex(2, false);
        MidletDriver.press(midlet, "Back");

        MidletDriver.select(midlet, "Menu", 0);
        MidletDriver.await("the game", () -> MidletDriver.current(midlet) == midlet.game);
        midlet.game.keyPressed(-7);
        MidletDriver.await("the game menu", () -> MidletDriver.current(midlet) == midlet.gameMenu);
        MidletDriver.select(midlet, "Menu", 4);
        MidletDriver.await("the MIDlet to end", () -> MidletDriver.destroyed(midlet));
        assertArrayEquals(new byte[] {11, 0, 0}, PlutoCrasherMenusTest.storedSettings());
    }
}
