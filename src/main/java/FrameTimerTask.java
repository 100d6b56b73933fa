/*
 * Calls GameCanvas2.update on its own timer thread from the moment it is constructed, every 200 ms
 * below level 2 and every 100 ms from level 2 on. cancelTimer stops it, and a second call does
 * nothing.
 */
import java.util.Timer;
import java.util.TimerTask;

class FrameTimerTask
        extends TimerTask {
    GameCanvas2 game;
    Timer timer;
    int periodMillis;

    FrameTimerTask(GameCanvas2 game) {
        this.game = game;
        timer = new Timer();
        if (game.level < 2) {
            periodMillis = 200;
        } else {
            periodMillis = 100;
        }
        timer.schedule(this, 0, periodMillis);
    }

    public void run() {
        game.update();
    }

    void cancelTimer() {
        if (timer == null) {
            return;
        }
        cancel();
        timer.cancel();
        timer = null;
    }
}
