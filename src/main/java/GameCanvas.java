/*
 * A Canvas with two modes, chosen by bit 0x1000 of the flags. With the bit set, its thread calls
 * the midlet's update and repaints while running is true, and key events are forwarded to the
 * midlet. Without the bit, it is a timed screen: the thread waits up to waitTime ms or until a key
 * release wakes it. It then calls handleCommand with the flags plus 0x400, which pushes the
 * current state and changes to the state in the low 10 bits. Painting always delegates to
 * paintState.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {

    private final Atlantis game;
    private int waitTime;
    private int flags;
    private long lastTick;

    public GameCanvas(Atlantis atlantis, int waitMillis, int flags) {
        game = atlantis;
        waitTime = waitMillis;
        this.flags = flags;
        game.running = true;
        game.updateEnabled = true;
        new Thread(this).start();
    }

    protected void paint(Graphics g) {
        game.paintState(g);
    }

    protected void keyPressed(int keyCode) {
        if ((flags & 0x1000) != 0) {
            game.onKeyPressed(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        if ((flags & 0x1000) != 0) {
            game.onKeyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if ((flags & 0x1000) != 0) {
            game.onKeyReleased(keyCode);
        } else {
            // A key release skips the rest of the wait and also replaces the target, so the
            // command becomes 4 | 0x400 and leads to state 4.
            flags = 4;
            synchronized (this) {
                this.notifyAll();
            }
        }
    }

    public void run() {
        if ((flags & 0x1000) != 0) {
            while (game.running) {
                if (game.updateEnabled) {
                    game.update();
                }
                repaint();
                serviceRepaints();
                if (System.currentTimeMillis() - lastTick < 50) {
                    try {
                        long diff = 50 - (System.currentTimeMillis() - lastTick);
                        Thread.sleep(diff);
                    } catch (Exception e) {
                    }
                }
                // lastTick is stamped before the fixed 50 ms sleep, so the catch-up sleep above
                // runs only when that sleep ended early. Each pass takes about 50 ms plus the
                // update and paint time.
                lastTick = System.currentTimeMillis();
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
            return;
        }
        synchronized (this) {
            try {
                wait(waitTime);
            } catch (Exception e) {
            }
        }
        game.handleCommand(flags | 0x400, false);
    }
}
