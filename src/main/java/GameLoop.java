/*
 * Game Loop
 * 
 * Thread that handles the pauses between the game's phases.
 */
public class GameLoop extends Thread {

	private final GameScreen2 game;

	GameLoop(GameScreen2 g) {
		game = g;
	}

	public void run() {
		try {
			// Go back to the menu after two seconds
			if (game.gameOver || game.level == 16) {
				Thread.sleep(2000);
				game.midlet.showMainMenu();
			}
			// If scrolling canvas
			if (game.scroll < 0) {
				// A pause of 2 sec after finishing scrolling
				if (game.scroll == -144) {
					Thread.sleep(2000);
					game.introPending = true;
				}
				// To display the introduction message
				if (game.introPending)
					game.repaint();

				return;
			}
			// If counting down
			if (game.countdown > -1) {
				// Pause on the read-ready screen for 1 sec
				if (!game.introPending) {
					Thread.sleep(1000);
					game.introPending = true;
					game.repaint();
				}
				return;
			}

		} catch (Exception e) {
		}
	}
}
