import java.util.Timer;
import java.util.TimerTask;

// This is the timer which iterates the game logic
class FrameTask extends TimerTask{
    	
    GameScreen2 game;
    Timer timer;
    int period;
    
    FrameTask(GameScreen2 g) {
		game = g;
		timer = new Timer();

		if (game.level < 2) {
			period = 200;			
		} else {
			period = 100;
		}
		
		timer.schedule(this,0,period); 
	}
    
    // Call the tick method in game
	public void run() {
		game.gameTick();
	}
    
    // Stop the timer
    void stopTimer() {
	if (timer == null) 
	    return;
	cancel();
	timer.cancel();
	timer = null;
    }

}
