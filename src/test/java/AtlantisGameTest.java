/*
 * Plays Atlantis through its game canvas, with one MIDlet started for the whole class. Before each
 * test a new game is begun from the main menu and its countdown is awaited. Tests then set the
 * canvas's fields under its lock to place the ball. They poll fields such as ticker, lives and
 * level from the test thread while the game runs on its own. The helpers dropBall and crash set up
 * a landing or a miss, so no test has to steer the ball by keys.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AtlantisGameTest {
    private static Atlantis midlet;
    private GameCanvas2 game;

    @BeforeClass
    public static void startAtMainMenu() {
        midlet = (Atlantis) MidletDriver.start("Atlantis");
        MidletDriver.awaitCurrent(midlet, GameCanvas.class).keyReleased(Canvas.KEY_NUM5);
    }

    @Before
    public void newGame() {
        // A previous test may leave the game on screen, and key code -12 takes it back to the
        // six-item main menu so that item 0 can start a new game.
        if (midlet.gameView != null && MidletDriver.current(midlet) == midlet.gameView) {
            midlet.gameView.keyPressed(-12);
        }
        MidletDriver.select(midlet, "Меню", 0);
        game = midlet.gameView;
        // A fresh game starts with introOffset below zero, the same state the next level is in
        // after key 5 following a cleared level.
        assertTrue(game.introOffset < 0);
        awaitPlay();
    }

    private void awaitPlay() {
        // Play has begun once countdown is -1 and a ticker exists; pausing and crashing both leave
        // ticker null, so this also serves after a restart.
        MidletDriver.await("the countdown to end", () -> game.countdown == -1 && game.ticker != null);
    }

    /** Puts the ball just above the paddle's row, over the paddle or well beside it. */
    private void dropBall(boolean onPaddle) {
        // The fields are set under the canvas's own lock, so code that also locks the canvas sees
        // them change together.
        synchronized (game) {
            int bestX = 0;
            // For a landing the smallest distance wins, so the search starts at the largest int;
            // for a miss the largest wins, so it starts below any distance.
            int bestDistance = onPaddle ? Integer.MAX_VALUE : -1;
            for (int x = 0; x <= 77; x++) {
                game.ballX = x;
                game.updateScroll();
                // Each x is tried with updateScroll so that scrollX matches it before the ball's x
                // is compared with paddleX + scrollX + 14.
                int distance = Math.abs(x - game.paddleX - game.scrollX - 14);
                if (onPaddle ? distance < bestDistance : distance > bestDistance) {
                    bestDistance = distance;
                    bestX = x;
                }
            }
            game.ballX = bestX;
            game.updateScroll();
            // These values put the ball one step above the paddle's row, falling at speed 1 and
            // untilted, and both missiles are hidden.
            game.altitude = 144;
            game.scrollY = -128;
            game.ballY = 42;
            game.fallSpeed = 1;
            game.tilt = 0;
            game.missiles[0].setVisible(false);
            game.missiles[1].setVisible(false);
        }
    }

    private void crash() {
        int lives = game.lives;
        dropBall(false);
        // A crash both stops the ticker and lowers lives, so waiting on both means the crash has
        // been fully handled.
        MidletDriver.await("the crash to cost a life", () -> game.ticker == null && game.lives < lives);
    }

    @Test
    public void steeringAndLandingClearTheLevelAndStoreTheScore() {
        int altitude = game.altitude;
        MidletDriver.await("the ball to fall", () -> game.altitude > altitude);
        game.keyPressed(Canvas.KEY_NUM6);
        assertEquals(1, game.tilt);
        midlet.saveBestScore("S", -1);
        dropBall(true);
        MidletDriver.await("the level to clear", () -> game.levelClear);
        // For n = levelEnergy[0] > 0, (2n - 1) / 2 in integer division is n - 1; with n = 50 it is
        // 99 / 2 = 49.
        int score = (2 * game.levelEnergy[0] - 1) / 2;
        assertEquals(1, game.level);
        assertEquals(score, game.score);
        assertEquals(score, midlet.loadBestScore("S"));

        // Key 5 after a cleared level starts the next level's intro without resetting level to 0.
        game.keyPressed(Canvas.KEY_NUM5);
        assertTrue(game.introOffset < 0);
        assertFalse(game.levelClear);
        assertEquals(1, game.level);
    }

    @Test
    public void crashesCostLivesUntilGameOverReturnsToTheMenu() {
        // Lives go from 3 to 2 on the first crash, and the third crash sets gameOver instead of
        // waiting for a restart.
        crash();
        assertTrue(game.crashed);
        assertEquals(2, game.lives);
        // Key 5 after a crash clears crashed and starts another countdown, so awaitPlay must run
        // before the next drop.
        game.keyPressed(Canvas.KEY_NUM5);
        assertFalse(game.crashed);
        awaitPlay();
        crash();
        game.keyPressed(Canvas.KEY_NUM5);
        awaitPlay();
        crash();
        assertTrue(game.gameOver);

        game.keyPressed(Canvas.KEY_NUM5);
        // The main menu has six items and the pause menu five, so the size tells which one is
        // shown.
        MidletDriver.awaitMenu(midlet, 6);
    }

    @Test
    public void clearingLevel16ShowsTheWinBannerAndReturnsToTheMenu() {
        synchronized (game) {
            // With level 15 the next landing clears level 16, the last one, whose win banner plays
            // track 5 and whose key 5 leads to the main menu.
            game.level = 15;
        }
        dropBall(true);
        MidletDriver.await("the win banner's music", () -> game.level == 16 && midlet.musicThread.currentTrack == 5);
        game.keyPressed(Canvas.KEY_NUM5);
        MidletDriver.awaitMenu(midlet, 6);
    }

    @Test
    public void pauseKeyAndPauseMenu() throws Exception {
        game.keyPressed(Canvas.KEY_NUM0);
        assertTrue(game.paused);
        assertNull(game.ticker);
        game.keyPressed(Canvas.KEY_NUM0);
        assertFalse(game.paused);
        assertNotNull(game.ticker);

        // The phone pauses the MIDlet (a call, a minimised window) and resumes it: the game stays,
        // stopped until the pause key goes on with it.
        midlet.pauseApp();
        // pauseApp stops the ticker, and startApp keeps the same canvas on screen without
        // restarting it, so key 0 must resume play.
        assertNull(game.ticker);
        midlet.startApp();
        assertSame(game, MidletDriver.current(midlet));
        game.keyPressed(Canvas.KEY_NUM0);
        assertNotNull(game.ticker);

        // Key code -4 opens the five-item pause menu, whose first item is "Заново"; Back from it
        // resumes play.
        game.keyPressed(-4);
        assertEquals("Заново", MidletDriver.awaitMenu(midlet, 5).getString(0));
        MidletDriver.press(midlet, "Назад");
        MidletDriver.await("the game to resume", () -> MidletDriver.current(midlet) == game && game.ticker != null);

        // The score form and the options return to the pause menu they were opened from.
        game.keyPressed(-4);
        MidletDriver.awaitMenu(midlet, 5);
        MidletDriver.select(midlet, "Меню", 1);
        MidletDriver.awaitTitle(midlet, "Рекорд");
        MidletDriver.press(midlet, "Назад");
        MidletDriver.awaitMenu(midlet, 5);
        MidletDriver.select(midlet, "Меню", 2);
        MidletDriver.awaitTitle(midlet, "Настройки");
        MidletDriver.press(midlet, "Назад");
        // The pause menu comes back with the options item, index 2, still selected.
        assertEquals(2, MidletDriver.awaitMenu(midlet, 5).getSelectedIndex());
        MidletDriver.select(midlet, "Меню", 0);
        MidletDriver.await("the new game", () -> MidletDriver.current(midlet) == game);
        assertTrue(game.introOffset < 0);
        assertEquals(0, game.level);
        // Key code -12 leaves the game for the six-item main menu.
        game.keyPressed(-12);
        MidletDriver.awaitMenu(midlet, 6);
    }
}
