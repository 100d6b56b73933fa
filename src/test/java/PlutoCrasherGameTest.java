/*
 * Plays PlutoCrasher through its game screen, with one MIDlet for the class and a new game from
 * the main menu before each test. Tests place the player under the screen's lock with dropPlayer.
 * They then poll fields such as timer, lives, levelCleared and level while the game runs on its
 * own. Keys are passed as their MIDP codes: 48, 53 and 54 are keys 0, 5 and 6.
 */
import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlutoCrasherGameTest {
    private static PlutoCrasher midlet;
    private GameScreen2 game;

    @BeforeClass
    public static void startAtMainMenu() {
        midlet = (PlutoCrasher) MidletDriver.start("PlutoCrasher");
        MidletDriver.awaitTitle(midlet, "Menu");
    }

    @Before
    public void newGame() {
        // Key code -11 takes a game left on screen back to the main menu, so item 0 starts a new
        // one.
        if (midlet.game != null && MidletDriver.current(midlet) == midlet.game) {
            midlet.game.keyPressed(-11);
        }
        MidletDriver.select(midlet, "Menu", 0);
        game = midlet.game;
        // A new game starts with scroll below zero, the same state the next level is in after key
        // 5.
        assertTrue(game.scroll < 0);
        awaitPlay();
    }

    private void awaitPlay() {
        MidletDriver.await("the countdown to end", () -> game.countdown == -1 && game.timer != null);
    }

    /** Puts the player just above the pad's row, over the pad or well beside it. */
    private void dropPlayer(boolean onPad) {
        synchronized (game) {
            int bestX = 0;
            int bestDistance = onPad ? Integer.MAX_VALUE : -1;
            // x runs from -20 to 93, and each x gets updateCamera so that cameraX matches before
            // the distance to goalX + cameraX + 14 is taken.
            for (int x = -20; x <= 93; x++) {
                game.playerX = x;
                game.updateCamera();
                int distance = Math.abs(x - game.goalX - game.cameraX - 14);
                if (onPad ? distance < bestDistance : distance > bestDistance) {
                    bestDistance = distance;
                    bestX = x;
                }
            }
            game.playerX = bestX;
            game.updateCamera();
            // These values put the player one step above the pad's row, rising at speed 1 with no
            // steer, and both bullets are hidden.
            game.riseY = 160;
            game.cameraY = -144;
            game.playerY = 27;
            game.riseSpeed = 1;
            game.steer = 0;
            game.bullets[0].setVisible(false);
            game.bullets[1].setVisible(false);
        }
    }

    @Test
    public void steeringLandingAndTheLastLevel() {
        int riseY = game.riseY;
        MidletDriver.await("the player to fall", () -> game.riseY > riseY);
        game.keyPressed(54);
        assertEquals(1, game.steer);

        dropPlayer(true);
        MidletDriver.await("the level to clear", () -> game.levelCleared);
        // For n = fuelPerLevel[0] > 0, (2n - 1) / 2 is n - 1, so n = 40 gives 39; the best score
        // already holds it when the level clears.
        int score = (2 * game.fuelPerLevel[0] - 1) / 2;
        assertEquals(1, game.level);
        assertEquals(score, game.score);
        assertEquals(score, midlet.getBestScore());

        game.keyPressed(53);
        assertTrue(game.scroll < 0);
        assertFalse(game.levelCleared);
        awaitPlay();
        // Jumping to level 15 under the lock makes the next landing clear level 16, after which
        // key 5 returns to the six-item main menu instead of starting another level.
        synchronized (game) {
            game.level = 15;
        }
        dropPlayer(true);
        MidletDriver.await("the last level to clear", () -> game.levelCleared && game.level == 16);
        game.keyPressed(53);
        MidletDriver.awaitMenu(midlet, 6);
    }

    @Test
    public void crashesCostLivesUntilGameOverReturnsToTheMenu() {
        for (int lives = 3; lives > 0; lives--) {
            // before copies lives because the lambda needs an effectively final value, and the
            // loop counts the three lives down.
            int before = lives;
            dropPlayer(false);
            MidletDriver.await("the crash to cost a life", () -> game.timer == null && game.lives < before);
            // Only the first two crashes set crashed and wait for a key-5 restart; the third sets
            // gameOver.
            if (lives > 1) {
                assertTrue(game.crashed);
                game.keyPressed(53);
                assertFalse(game.crashed);
                awaitPlay();
            }
        }
        assertTrue(game.gameOver);
        game.keyPressed(53);
        MidletDriver.awaitMenu(midlet, 6);
    }

    @Test
    public void gameMenuResumesRestartsAndOpensTheMenuItems() throws Exception {
        // Key 0 toggles pause: the first press stops the timer, and the second starts a new one.
        game.keyPressed(48);
        assertTrue(game.paused);
        assertNull(game.timer);
        game.keyPressed(48);
        assertFalse(game.paused);
        assertNotNull(game.timer);

        // Key code -7 opens the five-item game menu, and Back from it resumes play with a timer.
        game.keyPressed(-7);
        assertEquals("Restart", MidletDriver.awaitMenu(midlet, 5).getString(0));
        MidletDriver.press(midlet, "Back");
        MidletDriver.await("the game to resume", () -> MidletDriver.current(midlet) == game && game.timer != null);

        game.keyPressed(-7);
        MidletDriver.awaitMenu(midlet, 5);
        MidletDriver.select(midlet, "Menu", 1);
        // Best score and Info open alerts whose OK returns to the game menu, as Back from Settings
        // does.
        assertEquals("Best score", MidletDriver.awaitCurrent(midlet, Alert.class).getTitle());
        MidletDriver.press(midlet, "OK");
        MidletDriver.awaitMenu(midlet, 5);
        MidletDriver.select(midlet, "Menu", 2);
        MidletDriver.awaitTitle(midlet, "Settings");
        MidletDriver.press(midlet, "Back");
        MidletDriver.awaitMenu(midlet, 5);
        MidletDriver.select(midlet, "Menu", 3);
        assertEquals("Info", MidletDriver.awaitCurrent(midlet, Alert.class).getTitle());
        MidletDriver.press(midlet, "OK");
        MidletDriver.awaitMenu(midlet, 5);

        MidletDriver.select(midlet, "Menu", 0);
        MidletDriver.await("the new game", () -> MidletDriver.current(midlet) == game);
        assertTrue(game.scroll < 0);
        assertEquals(0, game.level);
        awaitPlay();
    }
}
