/*
 * Drives the PlutoCrasher main menu with one MIDlet for the class: the best-score, info and about
 * alerts, and the settings list. Settings take effect in the MIDlet's fields when Back is pressed.
 * They reach record store "O" only after a game is played and left and the main menu returns,
 * which playAndLeave arranges. storedSettings reads that store directly and is shared with
 * PlutoCrasherExitTest.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PlutoCrasherMenusTest {
    private static PlutoCrasher midlet;

    @BeforeClass
    public static void startAtMainMenu() {
        midlet = (PlutoCrasher) MidletDriver.start("PlutoCrasher");
        MidletDriver.awaitTitle(midlet, "Menu");
    }

    private static List awaitMainMenu() {
        // Waits for the MIDlet's own mainMenu object, not just any list, since the game menu is a
        // list too.
        MidletDriver.await("the main menu", () -> MidletDriver.current(midlet) == midlet.mainMenu);
        return midlet.mainMenu;
    }

    /** Plays a moment and leaves the game, which shows the main menu again. */
    private static void playAndLeave() {
        MidletDriver.select(midlet, "Menu", 0);
        MidletDriver.await("the game", () -> MidletDriver.current(midlet) == midlet.game);
        midlet.game.keyPressed(-11);
        awaitMainMenu();
    }

    static byte[] storedSettings() throws Exception {
        RecordStore store = RecordStore.openRecordStore("O", true);
        // The store is created if absent, so an empty store gives null; otherwise record 1, the
        // first ID the store hands out, holds the flags.
        byte[] record = store.getNumRecords() == 0 ? null : store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    @Test
    public void bestScoreAlertShowsTheHighestScore() throws Exception {
        // Saving 300 then 100 leaves 300 as the best.
        midlet.saveBestScore(300);
        midlet.saveBestScore(100);
        MidletDriver.select(midlet, "Menu", 1);
        Alert alert = MidletDriver.awaitCurrent(midlet, Alert.class);
        assertEquals("Best score", alert.getTitle());
        assertEquals("Best score: 300", alert.getString());
        MidletDriver.press(midlet, "OK");
        awaitMainMenu();
    }

    @Test
    public void settingsApplyOnBackAndAreStoredWhenTheMainMenuReturns() throws Exception {
        // Leaving the settings unchanged stores nothing.
        MidletDriver.select(midlet, "Menu", 2);
        MidletDriver.awaitTitle(midlet, "Settings");
        MidletDriver.press(midlet, "Back");
        playAndLeave();
        // Back without changes, even after a game is played and left, writes nothing to the store.
        assertNull(storedSettings());

        MidletDriver.select(midlet, "Menu", 2);
        List settings = (List) MidletDriver.awaitTitle(midlet, "Settings");
        assertEquals("Sound", settings.getString(0));
        // The defaults are sound on, item 1 off and item 2 on.
        assertTrue(settings.isSelected(0) && !settings.isSelected(1) && settings.isSelected(2));
        settings.setSelectedIndex(0, false);
        settings.setSelectedIndex(1, true);
        MidletDriver.press(midlet, "Back");
        awaitMainMenu();
        // With sound off, playSound leaves the same object in the sound field.
        assertFalse(midlet.soundEnabled);
        Object sound = midlet.sound;
        midlet.playSound(1);
        assertSame(sound, midlet.sound);

        playAndLeave();
        // Each flag is stored as one byte, 0 when false and 11 when true.
        assertArrayEquals(new byte[] {0, 11, 11}, storedSettings());
        // A fresh start reads them back.
        PlutoCrasher.settingFlags = new boolean[] {true, false, true};
        // The static flags are first set to other values, so only the constructor's reading of the
        // store can give the expected ones.
        new PlutoCrasher();
        assertArrayEquals(new boolean[] {false, true, true}, PlutoCrasher.settingFlags);
    }

    @Test
    public void infoAndAboutAlerts() throws Exception {
        MidletDriver.select(midlet, "Menu", 3);
        Alert info = MidletDriver.awaitCurrent(midlet, Alert.class);
        assertEquals("Info", info.getTitle());
        assertTrue(info.getString().startsWith("2 slows the fall"));
        MidletDriver.press(midlet, "OK");
        awaitMainMenu();

        MidletDriver.select(midlet, "Menu", 4);
        Alert about = MidletDriver.awaitCurrent(midlet, Alert.class);
        assertEquals("About", about.getTitle());
        assertTrue(about.getString().endsWith("\n2.2"));
        MidletDriver.press(midlet, "OK");
        awaitMainMenu();
    }
}
