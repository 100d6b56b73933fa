/*
 * Drives the Atlantis menus through one MIDlet started for the class and left at the main menu.
 * The high-score form with its reset confirmation, the options list with its record store, and the
 * help and about alerts are each opened by index from the six-item main menu. Each is then closed
 * by pressing its commands, and each test checks that the menu comes back, so the order of tests
 * does not matter.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AtlantisMenusTest {
    private static Atlantis midlet;

    @BeforeClass
    public static void startAtMainMenu() {
        midlet = (Atlantis) MidletDriver.start("Atlantis");
        MidletDriver.awaitCurrent(midlet, GameCanvas.class).keyReleased(Canvas.KEY_NUM5);
    }

    /**
     * Waits for a form with this title and returns the text of its first item, which must be a
     * StringItem.
     */
    private static String awaitForm(String title) {
        Form form = (Form) MidletDriver.awaitTitle(midlet, title);
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void highScoreFormResetsThroughTheConfirmForm() throws Exception {
        // Saving 120 then 50 leaves 120, so a lower score does not replace a higher one.
        midlet.saveBestScore("S", 120);
        midlet.saveBestScore("S", 50);
        MidletDriver.select(midlet, "Меню", 1);
        assertEquals("Рекорд:\n120", awaitForm("Рекорд"));

        MidletDriver.press(midlet, "Сброс");
        assertEquals("Сбросить рекорд?", awaitForm("Сброс"));
        MidletDriver.press(midlet, "Нет");
        assertEquals("Рекорд:\n120", awaitForm("Рекорд"));
        MidletDriver.press(midlet, "Сброс");
        awaitForm("Сброс");
        MidletDriver.press(midlet, "Да");
        // Confirming with "Да" writes 0 both to the form and to the store under key S.
        assertEquals("Рекорд:\n0", awaitForm("Рекорд"));
        assertEquals(0, midlet.loadBestScore("S"));

        MidletDriver.press(midlet, "Назад");
        // Back returns to the main menu with the high-score item, index 1, still selected.
        assertEquals(1, MidletDriver.awaitMenu(midlet, 6).getSelectedIndex());
    }

    @Test
    public void optionsAreKeptInTheirRecordStoreAndGateTheMusic() throws Exception {
        MidletDriver.select(midlet, "Меню", 2);
        List options = (List) MidletDriver.awaitTitle(midlet, "Настройки");
        assertEquals("Музыка", options.getString(0));
        assertTrue(options.isSelected(0) && options.isSelected(1) && options.isSelected(2));
        // Unchecking the music option, the first of three that all start checked.
        options.setSelectedIndex(0, false);
        MidletDriver.press(midlet, "Назад");
        assertEquals(2, MidletDriver.awaitMenu(midlet, 6).getSelectedIndex());

        // Back has already copied the list's checks into the static options array, and with music
        // off playMusic(2) leaves nextTrack at -1.
        assertArrayEquals(new boolean[] {false, true, true}, Atlantis.options);
        midlet.playMusic(2);
        assertEquals(-1, midlet.musicThread.nextTrack);

        // A fresh start reads the options back from the record store.
        Atlantis.options = new boolean[3];
        // The static array is cleared first, so only the constructor's reading of the store can
        // refill it.
        new Atlantis();
        assertArrayEquals(new boolean[] {false, true, true}, Atlantis.options);
    }

    @Test
    public void helpAndAboutAlerts() throws Exception {
        MidletDriver.select(midlet, "Меню", 3);
        Alert help = MidletDriver.awaitCurrent(midlet, Alert.class);
        assertEquals("Помощь", help.getTitle());
        // Only the start of the help text and the end of the about text are checked.
        assertTrue(help.getString().startsWith("2 - вверх"));
        MidletDriver.press(midlet, "OK");

        MidletDriver.select(midlet, "Меню", 4);
        Alert about = MidletDriver.awaitCurrent(midlet, Alert.class);
        assertEquals("Об игре", about.getTitle());
        assertTrue(about.getString().endsWith("\n3.4"));
        MidletDriver.press(midlet, "OK");
        MidletDriver.awaitMenu(midlet, 6);
    }
}
