/*
 * Drives the game loop by scheduling itself on its own Timer as soon as it is built, starting
 * immediately. It calls canvas.gameTick every 200 ms below level 2 and every 100 ms from then on.
 * A cancelled TimerTask cannot be scheduled again.
 */
import java.util.Timer;
import java.util.TimerTask;

class GameTicker extends TimerTask
{
	GameScreen2 canvas;
	Timer timer;
	int period;

	GameTicker(GameScreen2 canvas)
	{
		this.canvas = canvas;
		this.timer = new Timer();
		if (this.canvas.level < 2)
			this.period = 200;
		else
			this.period = 100;
		this.timer.schedule(this, 0L, this.period);
	}

	public void run() 
	{
		this.canvas.gameTick();
	}

	void stop()
	{
		// A repeated stop returns early because the timer is already null.
		if (this.timer == null)
			return;
		cancel();
		this.timer.cancel();
		this.timer = null;
	}
}
