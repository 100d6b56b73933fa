/**
 * Times screen transitions for GameCanvas2 as a one-shot thread. After game over or at level 16,
 * it waits two seconds, sets menuState to 4 and changes to state 4. While introOffset is negative,
 * it waits two seconds when the offset is -128 and repaints once introPending is set. Otherwise,
 * while countdown is above -1 and introPending is clear, it waits one second, sets introPending
 * and repaints. An exception ends it silently.
 */
public class TransitionThread extends Thread {
    private final GameCanvas2 game;

    TransitionThread(GameCanvas2 game) {
        this.game = game;
    }

    public void run() {
        try {
            if (game.gameOver || game.level == 16) {
                Thread.sleep(2000);
                game.midlet.menuState = 4;
                game.midlet.changeState(4);
            }
            if (game.introOffset < 0) {
                if (game.introOffset == -128) {
                    Thread.sleep(2000);
                    game.introPending = true;
                }
                if (game.introPending) {
                    game.repaint();
                }
            } else if (game.countdown > -1) {
                if (!game.introPending) {
                    Thread.sleep(1000);
                    game.introPending = true;
                    game.repaint();
                }
            }
        } catch (Exception e) {
            return;
        }
    }
}
