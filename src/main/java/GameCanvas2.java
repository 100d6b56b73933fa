import com.siemens.mp.color_game.Sprite;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas {
	
	//reference to the main class
	public Atlantis midlet;
    //reference to the canvas Game Thread for a Level transition
    public TransitionThread renderThread;
    //flag set if the intro scroll is yet to be run
    boolean introPending = true;
	//the back buffer
	public Image buffer;
	//Y position offset for the start of a level
	public int introOffset = -132;
    //relative altitude of the Ball
    int altitude = 0;
    //background image
    public Image background;
    //array of all the images used
    public Image[] images;
	    // Sprites used
	//small sprite drawn beside the ball
	public Sprite shadow = null;
	//bubbles rising from underwater
	public Sprite[] bubbles = new Sprite[2];
	//flag to show if the game is paused
	public boolean paused;
	//numbers used to display the level banner
	public Sprite digits = null;
	//The Ball
	public Sprite ball = null;
	//explosion sprite
	public Sprite explosion = null;
	//movement effects shown around the ball
	public Sprite[] effects = new Sprite[4];
	//ground enemies, three to each side of the paddle
	public Sprite[] enemies = new Sprite[6];
	//four possible walking objects
	public Sprite[] walkers = new Sprite[4];
	//two flyers, each placed on top of a walker
	public Sprite[] flyers = new Sprite[2];
	//two missiles, fired by each flyer when available
	public Sprite[] missiles = new Sprite[2];
	//icons indicating the number of lives left
	public Sprite[] lifeIcons = new Sprite[3];
	//paddle, at the bottom of the screen
	public Sprite paddle = null;
	//direction of each missile
	public byte[] missileDirs = new byte[2];
	//flag set when all lives have been lost
	public boolean gameOver = false;
	//flag set when the level has been completed
	public boolean levelClear = false;
	//flag set if the game has been suspended
	public boolean suspended = false;
	//flag set while the ball settles on the paddle
	public boolean onPaddle = false;
	//current level
	public byte level = 0;
	//lateral drift of the ball
	public byte drift = 0;
	//flag set when a collision has occurred
	public boolean crashed = false;
	//flag set when the ball has landed on the paddle
	public boolean landed = false;
	//score display
	public int score = 0;
	//speed of the Ball
	byte fallSpeed = 2;
	//sideways speed from the player's input
	byte tilt = 0;
	//horizontal position of the ball
	int ballX = 0;
	//vertical position of the ball
	int ballY = 0;
	//horizontal position of the paddle
	int paddleX = 0;
	//countdown to start of game
	public byte countdown = 3;
	//1000 cycle frame counter
	int frameCounter = 0;
	//current direction of ball player control
	private byte moveDir = 0;
	//frames left before the movement effect is hidden
	private byte moveTimer = 0;
	//frames left before the sideways speed is reset
	private byte effectTimer = 0;
	//how much energy the player has to use
	private byte energy = 15;
	//how many lives are remaining
	public byte lives = 3;
	//timer affecting speed of entire game
	FrameTimerTask ticker = null;
	//offset from left of screen to place the screen view in the buffer
	public int scrollX;
	//offset from top of screen
	public int scrollY = 0;
	//direction vectors used by the flyers and missiles
	public byte[][] directions = {
		{-1, 0},
		{-1, -1},
		{0, -1},
		{1, -1},
		{1, 0}
	};
	//array describing how long the player has to move per level
	public byte[] levelEnergy = {25, 22, 20, 18, 29, 24, 28, 23, 28, 26, 23, 20, 25, 22, 30, 28};
	//two element array referring to the rows in the walkers array to show the walker is placed on
	public int[] targetIndex = {0, 0};
	//flag to indicate whether a bubble should be displayed
	public byte[] bubbleActive = {0, 0};
	//final speed stage of each bubble
	byte[] stageEnd = {0, 0};
	//index of the current stage duration in the bubble data
	byte[] stageStep = {0, 0};
	//launch offsets for a missile based on the direction of its flyer
	public byte[][] missileOffsets = {
		{-2, 18},
		{0, 8},
		{18, -2},
		{37, 7},
		{38, 18}
	};
	//heights of the walkers
	public byte[] targetHeights = {60, 100, 40, 70};
	//collision sizes of the enemies
	public byte[][] enemyBounds = {
		{20, 20},
		{14, 20},
		{16, 24},
		{15, 19},
		{19, 12},
		{19, 21}
	};
	//collision offsets of the flyers for each frame
	public byte[][] flyerBounds = {
		{20, 28},
		{18, 25},
		{20, 20},
		{17, 25},
		{19, 28}
	};
	//dimensions of different sized walkers
	public byte[][] walkerBounds = {
		{20, 30},
		{19, 50},
		{17, 20},
		{19, 35}
	};
	//bubble variables
	public int[][] bubbleData = {
		{0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0}
	};
	//animation frame offsets used by the various bubble image frames
	public byte[] frameOffsets = {0, 0, 0, 0, 0, 0, 2, 6, 10, 9, 9, 19};
	
	
	//creates the canvas and allocates the image array
	public GameCanvas2(Atlantis m){
		// The canvas keeps this reference for the whole game; every state change, sound, save and
		// the shared position tables go through it.
		midlet = m;
		try {
			// 23 slots, matching the "/0.png" to "/22.png" files that loadSprites reads; the
			// sprites are built only in loadSprites, so this must run before any reset or paint.
			images = new Image[23];
			this.paused = false;
		}
		catch(Exception ex) {
			midlet.destroyApp(true);
		}
	}
	
	//sets the level specific details for the next level
	public void resetLevel() {
		// Places the paddle, the two ground enemies and, from level 4, up to two walkers with
		// flyers, all in field coordinates (0 to 176 wide); screen positions add scrollX/scrollY
		// later.
		int walker;
		int tempX;
		int tempW;

		// Hide every walker and flyer first, because a level shows at most two and the rest must
		// not carry over.
		for (int i=0; i<4; i++){
			walkers[i].setVisible(false);
		}
		for (int i=0; i<2; i++){
			flyers[i].setVisible(false);
		}
		
		for (int i=0; i<4; i++){
			for (int j=0; j<2; j++){
				midlet.walkerPositions[i][j] = 0;
			}
		}

		for (int i=0; i<2; i++){
			midlet.enemyX[i] = 0;
		}

		// These four levels keep the paddle in a narrower middle band than the other levels do.
		if (level == 6 || level == 7 || level == 14 || level == 15){
			paddleX = Atlantis.randomInt(26) + 48 + 1;
		}
		else
			paddleX = Atlantis.randomInt(104) + 10;
		
		// 187 is the paddle's top in the field; with its 21 pixel height it ends at 208, the field
		// bottom.
		paddle.setPosition(paddleX + scrollX, 187);
		paddle.setFrame(0);
		lives = 3;
		
		// Level 16 wraps back to the first level, so levelEnergy (16 entries) is never indexed
		// past its end by resetRound.
		if (level == 16)
			level = 0;
		
		resetRound();

		int enemyPickA = Atlantis.randomInt(3);

		// The left enemy goes somewhere left of the paddle: 48 is the enemy frame width and 1 a
		// gap, e.g. paddleX 60 gives a range starting from 11.
		tempX = paddleX - 48 - 1;

		if (tempX > 0)
			tempX = Atlantis.randomInt(tempX);

		// enemyX keeps the enemies' field x; drawGame and the crash restart rebuild screen
		// positions from it each frame.
		midlet.enemyX[0] = tempX;

		enemies[enemyPickA].setPosition(tempX, scrollY + 160);
		enemies[enemyPickA].setVisible(true);

		enemyPickA = Atlantis.randomInt(3);

		// The right enemy starts at least 52 pixels right of the paddle's left edge, within a
		// third of the room left up to 176.
		tempX = Atlantis.randomInt((176 - paddleX - 48 - 4) / 3);
		tempX += paddleX + 48 + 4;
		midlet.enemyX[1] = tempX;

		enemies[enemyPickA + 3].setPosition(tempX, scrollY + 160);
		enemies[enemyPickA + 3].setVisible(true);

		if (level >= 4) {
			if (level <= 7 || level >= 12) {
				// Remembers the right enemy's pick; the second walker is later moved off whatever
				// value this holds.
				int usedWalker = enemyPickA;
				
				for (int target = 0; target < 2; target++) {
					walker = Atlantis.randomInt(4);
					
					if (target == 0) {
						targetIndex[0] = walker;
						// A left walker is placed only when there is more than one enemy width
						// left of the paddle; it then replaces the three left enemies.
						if (paddleX > 48){
							hideEnemiesFrom(0);
							tempX  = Atlantis.randomInt(paddleX - 48);
							// Walkers stand on the field bottom: 187 + 21 = 208, so walker 1
							// (height 100) has its top at 108.
							walkers[walker].setPosition(tempX, (187 + 21) - targetHeights[walker]);
							midlet.walkerPositions[walker][0] = tempX;
							midlet.walkerPositions[walker][1] = (187 + 21) - targetHeights[walker];
							// The flyer sits 40 pixels (its own frame height) above the walker, 4
							// pixels in from its left edge.
							flyers[0].setPosition(walkers[walker].getX() + 4 + scrollX, walkers[walker].getY() - 40);
							walkers[walker].setVisible(true);
							flyers[0].setVisible(true);
							usedWalker = walker;
							// On these levels only the left walker is used, so the right side
							// keeps its ground enemy.
							if (level == 4 || level == 5 || level == 12 || level == 13){
								placeBall();
								return;
							}
						}
					}
					else{
						// The right walker needs paddleX below 76, so that tempW = 76 - paddleX
						// below stays positive.
						if (paddleX + 48 + 8 + 44 < 176){
							hideEnemiesFrom(3);
							walker = Atlantis.randomInt(4);
							// Two steps round the ring of four, so both flyers never stand on the
							// same walker.
							if (usedWalker == walker)
								walker = (usedWalker + 2) % 4;

							targetIndex[1] = walker;
							tempW = 76 - paddleX;
							tempX = Atlantis.randomInt(tempW);
							tempX += paddleX + 48 + 4;
							walkers[walker].setPosition(tempX, (187 + 21) - targetHeights[walker]);
							midlet.walkerPositions[walker][0] = tempX;
							midlet.walkerPositions[walker][1] = (187 + 21) - targetHeights[walker];
							flyers[1].setPosition(walkers[walker].getX() + 4 + scrollX, walkers[walker].getY() - 40);
							walkers[walker].setVisible(true);
							flyers[1].setVisible(true);
						}
					}
				}
			}
		}

		placeBall();
	}
	
	//resets all the per-round variables that need resetting
	public void resetRound()
	{
		frameCounter = 0;
		drift = 0;
		scrollY = 0;
		gameOver = false;
		onPaddle = false;
		levelClear = false;
		crashed = false;
		landed = false;
		// Energy is twice the table value, because the bar in drawGame is drawn energy/2 wide; a
		// table value of 25 gives 50 energy and a 25 pixel bar inside the 34 pixel frame.
		energy = (byte)(2 * levelEnergy[level]);
		fallSpeed = 2;
		tilt = 0;
		countdown = 3;
		moveTimer = 0;
		effectTimer = 0;

		for (int i=0; i<2; i++)
		{
			missiles[i].setVisible(false);
			// Parks the missiles far off screen so a hidden missile cannot sit over the ball's
			// start position.
			missiles[i].setPosition(-100, -100);
		}
		
		ball.setVisible(true);
		explosion.setVisible(false);
		shadow.setVisible(true);
	}

	//randomly calculates the starting location of the ball
	public void placeBall(){
		// Picks a start x in 0..77 (the buffer width 101 minus the ball width 24), biased toward
		// the paddle side.
		if ((paddleX + 26) > 88)
		{
			ballX = paddleX - Atlantis.randomInt((paddleX + 48 + 4 ) - 77);
			if (ballX > 77)
				ballX = 77;
		}
		else
		{
			ballX = (paddleX + Atlantis.randomInt(77)) % 77;
		}

		// The ball always starts 10 pixels below the top of the view; altitude tracks how far down
		// the field it has fallen.
		ballY = 10 + scrollY;

		updateScroll();
		altitude = 10 + scrollY;
		ball.setPosition(ballX, ballY);
		shadow.setPosition(ballX-4, ballY+5);
	}
	//hides all the arrow effects
	public void hideArrows(){
		for (int i=0; i<4; i++)
			effects[i].setVisible(false);
	}

	//resets the level, lives and score for a new game
	public void resetGame()
	{
		level = 0;
		lives = 3;
		score = 0;
	}

	/***********************************************************************************/
	//player movement code
	
	//uses player energy for a movement
	private void performMovement(){
		// One key press costs one unit of energy; keyPressed ignores moves once energy reaches 0.
		energy--;
		
		// The arrow effect shows for 5 frames, while the sideways push decays over 10.
		moveTimer = 5;
		effectTimer = 10;
	}
	
	//MIDP inherited functions below
	/***********************************************************************************/
	
	//key-repeat events are handled like key presses
	public synchronized void keyRepeated(int keyCode)
	{
		keyPressed(keyCode);
	}

	//key down/input event
	protected synchronized void keyPressed(int keyCode)
	{		
		// Leaves the game for state 4, except while a crash explosion is still playing.
		if (keyCode == -12)
		{
			if (!crashed || !explosion.isVisible())
			{
				stopTicker();
				midlet.screenCode = 0;
				midlet.menuState = 4;
				midlet.changeState(4);
			}
		}
		else if (keyCode != -4 || ticker == null && countdown <= -1)
		{
			// Keys do nothing until the level countdown has run out.
			if (countdown <= -1)
			{
				if (ticker != null || paused)
				{
					switch (keyCode)
					{
					case KEY_NUM0:
					case -1:
						// Toggles on suspended rather than paused, so a game stopped by hideNotify
						// is resumed by this key too.
						if (suspended)
						{
							startTicker();
							paused = false;
						}
						else
						{
							stopTicker();
							paused = true;
						}

						repaint();
						break;

					default:
						if (suspended)
							return;
						
						if (energy <= 0)
							return;
						
						switch (keyCode)
						{
						case -61:
						case KEY_NUM4:
							moveDir = 2;
							performMovement();
							// Tilt is added to ballX every frame and fallSpeed to the fall, so
							// these keys steer by changing speed, not position.
							tilt--;
							break;

						case -59:
						case KEY_NUM2:
							moveDir = 0;
							performMovement();
							fallSpeed--;
							break;
							
						case -62:
						case KEY_NUM6:
							moveDir = 1;
							performMovement();
							tilt++;
							break;
						}
						break;
					}
				}
				else
				{
					// With the ticker stopped, any key moves on: the next level after landing, a
					// retry after a crash, or leaving after game over.
					System.gc();
					
					if (landed)
					{
						// A negative offset starts the slide-down intro in renderBuffer; 132 is 4
						// more than the full vertical scroll of 128.
						introOffset = -132;
                        ballY += introOffset;
						clearBubbles();
						hideAllEnemies();

						if (level == 16){
							midlet.screenCode = 0;
							midlet.menuState = 4;
							midlet.changeState(4);
							return;
						}

                        introPending = true;
						resetLevel();
					}
					else if (crashed && !explosion.isVisible())
					{
						introOffset = 0;
						resetRound();
						placeBall();

						// resetRound and placeBall changed scrollX/scrollY, so the visible
						// enemies, walkers and flyers are moved again from their stored field
						// positions.
						for (int a=0; a<6; a++)
						{
							if (enemies[a].isVisible()){
								if (a < 3){
									enemies[a].setPosition(midlet.enemyX[0] + scrollX, scrollY + 160);
								}
								else{
									enemies[a].setPosition(midlet.enemyX[1] + scrollX, scrollY + 160);
								}
							}
						}
						
						for (int w=0; w<2; w++)
						{
							int targ = targetIndex[w];
                            if (walkers[targ].isVisible())
							    walkers[targ].setPosition(midlet.walkerPositions[targ][0] + scrollX, midlet.walkerPositions[targ][1] + scrollY);
							if (flyers[w].isVisible())
								flyers[w].setPosition(
									midlet.walkerPositions[targ][0] + scrollX + 4,
									midlet.walkerPositions[targ][1] + scrollY - 40
								);
						}
					}
					else if (gameOver)
					{
						midlet.screenCode = 0;
						midlet.menuState = 4;
						midlet.changeState(4);
						return;
					}
					
					startTicker();

				}
			}
		}
		else
		{
			if (!paused)
				stopTicker();
			
			midlet.screenCode = 0;
			midlet.menuState = 10;
			midlet.changeState(10);
		}
	}

	//stops the ticker and suspends the canvas
	synchronized void stopTicker()
	{
		if (ticker == null)
			return;
		
		// suspended marks the ticker as stopped; showNotify and the pause key read it to decide
		// whether to restart.
		suspended = true;
		ticker.cancelTimer();
		ticker = null;
	}

	//restarts the ticker and so the canvas
	synchronized void startTicker()
	{
		// Only one FrameTimerTask exists at a time; calling this twice does not start a second
		// one.
		if (ticker == null)
			ticker = new FrameTimerTask(this);

		suspended = false;
	}

	//main game logic, called once per tick
	public synchronized void update()
	{
		// Wraps at 1000; every interval used below (3, 10, 40) divides 1000, so the wrap keeps
		// their rhythm.
		frameCounter = (frameCounter + 1) % 1000;
		
		for (byte a=0; a<2; a++)
		{
			if (bubbleActive[a] == 0)
			{
				if (Atlantis.randomInt(10) == 5)
				{
					spawnBubble(a);
					bubbleActive[a] = 1;
				}
			}
		}
		
		if (gameOver){
			loseLife();
			return;
		}

		// A landing ends the level: the ticker stops, level is already the next one when the score
		// is added, e.g. reaching level 3 with 20 energy adds 30.
		if (landed)
		{
			ticker.cancelTimer();
			ticker = null;
			level++;
			levelClear = true;
			onPaddle = false;
			score += (level * energy) / 2;
			midlet.saveBestScore("S", score);
			repaint();
			return;
		}

		if (crashed)
		{
			// The explosion runs frames 0 to 4, one per tick; the ball disappears at frame 2 and
			// the life is taken after the last frame.
			if (explosion.getFrame() < 4)
			{
				if (explosion.getFrame() < 2)
					ball.setVisible(true);
				else if (explosion.getFrame() == 2)
				{
					ball.setVisible(false);
					shadow.setVisible(false);
					clearBubbles();
				}
				
				explosion.setFrame(explosion.getFrame() + 1);
			}
			else
			{
				explosion.setVisible(false);
				loseLife();
			}

			repaint();
			return;
		}
		
		for (byte a=0; a<2; a++)
		{
			if (bubbleActive[a] == 1) {
				updateBubble(a);
			}
		}

		aimFlyers();
		
		if (countdown <= -1)
			updateMissiles();

		// The landing plays at a third of the tick rate: paddle frames 0 to 3 lower the ball 2
		// pixels each, then frame 4 marks the level clear.
		if (onPaddle)
		{
			if (frameCounter % 3 != 0)
				return;
			
			if (paddle.getFrame() < 3)
			{
				ballY = 47 + (paddle.getFrame() * 2);
				paddle.setFrame(paddle.getFrame() + 1);
				ball.setPosition(ballX, ballY);
				shadow.setPosition(ballX-4, ballY+5);
			}
			else if (paddle.getFrame() == 3)
			{
				ballY = 49;
				ball.setPosition(ballX, ballY);
				shadow.setPosition(ballX-4, ballY+5);
				paddle.setFrame(4);
				landed = true;
			}
			
			repaint();
			return;
		}
		else
		{
			// Gravity: every 10 ticks the fall speed rises by 2, so waiting makes landing harder.
			if (frameCounter % 10 == 0)
				fallSpeed += 2;

			// From level 9 on, a random sideways drift of -2 to 2 (assuming randomInt(5) gives
			// 0..4) is set every 10 ticks and applied every third tick.
			if (level > 7 && frameCounter % 10 == 0)
				drift = (byte)(2 - Atlantis.randomInt(5));

			if (frameCounter % 40 == 0)
				System.gc();
			
			if (frameCounter % 3 == 0)
				ballX += drift;

			if (effectTimer > 0)
			{
				effectTimer--;
				
				// The sideways push fades one step toward 0 only when effectTimer crosses a
				// multiple of 10, and is cleared once the timer runs out.
				if (effectTimer % 10 == 0)
				{
					if (tilt > 0)
						tilt--;
					else if (tilt < 0)
						tilt++;
				}
			}
			else
			{
				tilt = 0;
			}
					
			// While altitude is below 144 the ball stays at view row 10 and the field scrolls
			// instead: altitude 50 gives scrollY -40, clamped to 0..-128.
			if (altitude < 144)
			{
				altitude += fallSpeed;
				ballY = 10;
				scrollY = 10 - altitude;
				
				if(scrollY >= 0)
					scrollY = 0;
				if(scrollY < -128)
					scrollY = -128;
			}
			else
			{
				// Once the field is fully scrolled, the ball itself moves down the view.
				ballY += fallSpeed;
				scrollY = -128;
				if (ballY <= 10)
					altitude = 144 - (10 - ballY);
			}

			// Braking with the up key can lift the ball; it is stopped at the top and slowed to 1.
			if (altitude <= 10)
			{
				altitude = 10;
				fallSpeed = 1;
			}
	
			// The ball wraps round the sides: past 101 it comes back at -22, below -25 it comes
			// back at 98.
			if (ballX >= 77 + 24)
				ballX = -24 + 2;
			else if (ballX <= -24 - 1)
				ballX = 98;
			else
				ballX += tilt;

			updateScroll();
			ball.setPosition(ballX, ballY);
			shadow.setPosition(ballX-4, ballY+5);
			updateArrows();
			
			// Collisions count only after the countdown, so the ball cannot be hit during the
			// level banner.
			if (countdown < 0)
				checkCrash();

			// Row 42 is where the ball meets the paddle; landing needs fallSpeed below 4 and the
			// ball's left edge within 28 pixels right of the paddle's.
			if (ballY > 42)
			{
				hideArrows();

				if (fallSpeed < 4 && (ballX - paddleX) - scrollX < 28 && (ballX - paddleX) - scrollX > 0)
				{
					onPaddle = true;
					ballY = 42;
					ball.setPosition(ballX, ballY);
					paddle.setFrame(0);
					midlet.playMusic(3);
					shadow.setPosition(ballX-4, ballY+5);
				}
				else
				{
					midlet.playMusic(1);
					ball.setVisible(false);
					explosion.setPosition(ballX - 12, ballY - 8);
					explosion.setVisible(true);
					crashed = true;
					
					if(Atlantis.options[2])
						Vibrator.triggerVibrator(750);
					
					explosion.setFrame(0);
				}
			}

			repaint();
		}
	}

	//called when the player dies in some form
	public void loseLife(){
		// Stops the ticker so the round waits for a key press in keyPressed before going on.
		ticker.cancelTimer();
		ticker = null;
		introPending = true;

		// The last life sets gameOver and clears crashed, so the crash message is replaced by the
		// game over screen.
		if (lives > 1)
			lives--;
		else{
			gameOver = true;
			lives--;
			crashed = false;
		}
		
		repaint();
	}

	//shows and animates the directional arrows at the correct positions
	public void updateArrows()
	{
		// After moveTimer runs out, moveDir -1 matches no case below and all arrows stay hidden.
		if (moveTimer > 0)
			moveTimer--;
		else
			moveDir = -1;

		for (int i=0; i<4; i++)
		{
			effects[i].setVisible(false);
			effects[i].setFrame((effects[i].getFrame() + 1) % 3); //3 frames per effect
		}

		switch (moveDir)
		{
		case 0:
			effects[0].setVisible(true);
			effects[1].setVisible(true);
			effects[0].setPosition(ballX - 3, ballY + 16);
			effects[1].setPosition(ballX + 19, ballY + 16);
			break;

		case 1:
			effects[2].setVisible(true);
			effects[2].setPosition(ballX - 19, ballY + 5);
			// The shadow is hidden while this arrow shows, and shown again for every other
			// direction.
			shadow.setVisible(false);
			break;

		case 2:
			effects[3].setVisible(true);
			effects[3].setPosition(ballX + 8, ballY - 6);
			break;
		}

		if (moveDir != 1)
			shadow.setVisible(true);
	}

	//aims the flyers at the ball
	public void aimFlyers()
	{
		for (int m = 0; m < 2; m++){
            int y = flyers[m].getY();
            int x = flyers[m].getX();

			// Only a flyer at or below the ball turns, so factY is never positive and the
			// direction always matches one of the five upward or sideways rows.
			if (y >= ballY)
			{
				int steps;

				if (abs((abs(ballX - x) - abs(ballY - y))) < 10)
					steps = min(abs(ballX - x), abs(ballY - y));
				else
					steps = min(abs(ballX - x), abs(ballY - y)) + 1;

				if (steps == 0)
					steps = 1;

				// Only the sign of each step is kept, so the division only chooses which of the
				// five directions the flyer faces.
				int factX = ((ballX - x) / steps);
				int factY = ((ballY - y) / steps);
				factX = sign(factX);
				factY = sign(factY);
				flyers[m].setFrame(directionIndex(factX, factY));
			}
		}
	}

	//updates in-flight missiles and fires new ones
	public void updateMissiles()
	{
		for (int a=0; a<2; a++)
		{
			if (missiles[a].isVisible())
			{
				// Missile positions are kept in field coordinates and moved 2 pixels per
				// tick along the direction taken when fired.
				midlet.missilePositions[a][0] += directions[missileDirs[a]][0] * 2;
				midlet.missilePositions[a][1] += directions[missileDirs[a]][1] * 2;

				if (missiles[a].getY() < 0 || missiles[a].getX() < 0 || missiles[a].getX() > 176)
					missiles[a].setVisible(false);
			}
		}

		// A third of the ticks may fire, then each free flyer with a fifth chance, so firing stays
		// rare.
		if (Atlantis.randomInt(3) != 1)
			return;
		
		int i = 0;
		
		while (i < 2)
		{
			if (flyers[i].isVisible() && !missiles[i].isVisible() && Atlantis.randomInt(5) == 0)
			{
				midlet.playMusic(2);
				// The missile keeps the flyer's frame as its direction, which also picks its
				// launch offset from missileOffsets.
				missileDirs[i] = (byte)flyers[i].getFrame();
				midlet.missilePositions[i][0] = flyers[i].getX() + missileOffsets[missileDirs[i]][0] - scrollX;
				midlet.missilePositions[i][1] = flyers[i].getY() + missileOffsets[missileDirs[i]][1] - scrollY;
				missiles[i].setVisible(true);
			}
			
			i++;
		}
	}

	/*======================  Utility functions ====================================*/

	public int min(int a, int b)
	{
		if (a < b)
			return a;
		else
			return b;
	}

	public int abs(int x)
	{
		if (x < 0)
			return -x;
		else
			return x;
	}

	public int sign(int x)
	{
		int result = 0;

		if (x >= 1)
			result = 1;
		else if (x <= -1)
			result = -1;

		return result;
	}

	/**
	 * Maps a unit vector to its row in directions; a vector not in the table, such as (0, 0),
	 * gives 0.
	 */
	public int directionIndex(int x, int y)
	{
		for (int i=0; i<5; i++)
		{
			if (directions[i][0] == x && directions[i][1] == y)
				return i;
		}

		return 0;
	}

	//checks to see if the ball has hit one of the enemies and then dies
	public void checkCrash()
	{
		if (hitMissile() || hitFlyer() || hitWalker() || hitEnemy())
		{
			midlet.playMusic(1);
			hideArrows();
			explosion.setPosition(ballX - 12, ballY - 8);
			explosion.setVisible(true);
			ball.setVisible(false);
			crashed = true;
			
			if(Atlantis.options[2])
				Vibrator.triggerVibrator(750);
			
			explosion.setFrame(0);
		}
	}

	//tells the buffer where the left of the screen should be relative to the full 176 pixel representation
	public void updateScroll()
	{
		// The buffer is 101 wide and the field 176, so scrollX runs from 0 to -75; ballX 50 gives
		// -29, keeping the ball 21 pixels from the view's left.
		if (ballX < 21)
		{
			scrollX = 0;
		}
		else
		{
			scrollX = 21-ballX;
			if (scrollX < -75)
				scrollX = -75;
		}
	}
	
	//invoked when screen is hidden
	protected void hideNotify() {
		// Pauses through the midlet only if the game is still running.
		if(!suspended)
			midlet.pauseApp();
	}
	
	//invoked when the screen is shown again - resumes the ticker unless the player paused the game
	protected void showNotify() {

		try {
			if(suspended){
				if (!paused)
					startTicker();
			}
		} catch(Exception ex) {
			}
	}
	
	/*=================================   Bubbles   ===================================*/
	
	//makes sure all the bubbles are hidden
	public void clearBubbles()
	{
		for (byte g=0; g<2;g++){
			bubbleActive[g] = 0;
			bubbles[g].setVisible(false);
		}
	}
	
	//hides one group of three enemies, starting at the given index
	public void hideEnemiesFrom(int start)
	{
		int max = 0;
		if (start == 0)
			max = 3;
		if (start == 3)
			max = 6;
		for (int i = start; i < max; i++)
			enemies[i].setVisible(false);
	}
	
	//makes sure all the enemies are hidden
	public void hideAllEnemies()
	{
		for (byte k=0; k<6;k++)
			enemies[k].setVisible(false);
	}

	//spawns a bubble with a pre-set movement
	public void spawnBubble(byte t)
	{
		// Bubble 1 may start up to 14 pixels further right than bubble 0.
		int x = Atlantis.randomInt(148) + Atlantis.randomInt((t * 14) + 1);
		
		bubbles[t].setPosition(x, 208);
		// bubbleY keeps the bubble's field y; it starts at the field bottom, 208.
		midlet.bubbleY[t] = 208;
		bubbles[t].setVisible(true);
		bubbles[t].setFrame(0);
		int factor = 12;

		// bubbleData per bubble: 0 rise speed, 1 animation frame, 2 ticks in this stage, 3 stage
		// length, 6 field x; the first two levels start at speed 2, later ones at 1 with longer
		// stages.
		if (level < 2)
			bubbleData[t][0] = 2;
		else
		{
			bubbleData[t][0] = 1;
			factor = 30;
		}
		
		bubbleData[t][1] = 0;
		bubbleData[t][2] = 0;
		
		for (int i=3; i<7; i++){
			if (i == 3)
				bubbleData[t][i] = 3 + Atlantis.randomInt(factor);
			
			if (i == 4)
				bubbleData[t][i] = 1;
			
			if (i == 5)
				bubbleData[t][i] = 1;
			
			if (i == 6)
				bubbleData[t][i] = x;
		}
		
		// The bubble speeds up by one each time a stage ends, up to start speed + 3.
		stageEnd[t] = (byte)(bubbleData[t][0] + 3);
		stageStep[t] = 3;
	}

	//updates the bubble motion
	public void updateBubble(byte t)
	{
		if (bubbleData[t][0] < stageEnd[t])
		{
			if (bubbleData[t][1] > 2)
			{
				bubbleData[t][2]++;
				
				if (bubbleData[t][stageStep[t]] > bubbleData[t][2])
				{
					bubbleData[t][1] = 0;
				}
				else
				{
					bubbleData[t][0]++;
					stageStep[t]++;
					if (bubbleData[t][0] != stageEnd[t])
					{
						bubbleData[t][1] = 0;
						bubbleData[t][2] = 0;
					}
				}
			}
			
			int y = bubbleData[t][0];
			bubbles[t].setFrame(bubbleData[t][1]);
			midlet.bubbleY[t] -= y + frameOffsets[bubbles[t].getFrame()];
			bubbles[t].setPosition(bubbleData[t][6] + scrollX, midlet.bubbleY[t] + scrollY);
			bubbleData[t][1]++;
		}
		else
		{
			// At top speed the bubble plays its remaining frames up to 11 and is then hidden,
			// which lets update spawn it again.
			int y = stageEnd[t] - 1;
			
			if (bubbleData[t][1] < 12)
			{
				bubbles[t].setFrame(bubbleData[t][1]);
				midlet.bubbleY[t] -= y + frameOffsets[bubbles[t].getFrame()];
				bubbles[t].setPosition(bubbleData[t][6] + scrollX, midlet.bubbleY[t] + scrollY);
				bubbleData[t][1]++;
			}
			else
			{
				bubbleActive[t] = 0;
				bubbles[t].setVisible(false);
			}
		}
		
	}
	
	/*=================================   Collision Detection   ===================================*/
	
	//checks whether a box centred at centerX, centerY with half sizes halfWidth by halfHeight overlaps the ball
	public boolean collides(int centerX, int centerY, int halfWidth, int halfHeight)
	{
		// The ball box is 24 x 18, so its half sizes are 12 and 9 around the centre ballX + 12,
		// ballY + 9.
		int a = 12 + halfWidth;
		int b = 9 + halfHeight;
		int c = ballX + 12;
		int d = ballY + 9;
		
		for (int an = 0; an < 2; an++){
			if (Math.abs(centerX - c) < a)
			{
				if (Math.abs(centerY - d) < b)
					return true;
			}
		}
		
		return false;
	}
	
	//checks to see if the ball has collided with a missile
	public boolean hitMissile()
	{
		for (int i=0; i<2; i++)
		{
			if (missiles[i].isVisible())
			{
				if (collides(missiles[i].getX()+2, missiles[i].getY()+2, 2, 2))
				{
					// The missile is used up by the hit.
					missiles[i].setVisible(false);
					return true;
				}
			}
		}

		return false;
	}

	//checks to see if the ball has collided with an enemy
	public boolean hitEnemy()
	{
		for (int i=0; i<6; i++)
		{
			if (enemies[i].isVisible())
			{
				if (collides(enemies[i].getX() + 24, enemies[i].getY() + 24, enemyBounds[i][0], enemyBounds[i][1]))
					return true;
			}
		}

		return false;
	}

	//checks to see if the ball has collided with a walker
	public boolean hitWalker()
	{
		int row = 0;
		
		for (int i=0; i<2; i++)
		{
			row = targetIndex[i];
			
			if (walkers[row].isVisible())
			{
				// The box centre is placed one full height below the walker's top, so it reaches
				// from the top down to twice the height.
				if (collides(walkers[row].getX()+24, walkers[row].getY()+walkerBounds[row][1], walkerBounds[row][0], walkerBounds[row][1]))
					return true;
			}
		}
		
		return false;
	}

	//checks to see if the ball has collided with a flyer
	public boolean hitFlyer()
	{
		int i = 0;
		int w = 0;
		
		while (i < 2)
		{
			if (flyers[i].isVisible())
			{
				int frame = flyers[i].getFrame();
				
				// Frame 2 is the straight-up pose; its box is 14 pixels narrower.
				if (frame == 2)
					w = 14;
				else
					w = 0;
				
				if (collides(flyers[i].getX()+flyerBounds[frame][0], flyers[i].getY()+flyerBounds[frame][1], flyerBounds[frame][0]-w, 40-flyerBounds[frame][1])){
					return true;
				}
			}
			
			i++;
		}
		
		return false;
	}
	
	/*================================= Drawing Methods ===================================*/
	
	public void drawGame(Graphics g){
		// Clears the whole field; the background image is drawn three times, 59 pixels apart,
		// across the scrolled view.
		g.fillRect(0, 0, 176, 208);
		g.drawImage(background, scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(background, 59 + scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(background, 118 + scrollX, scrollY, Graphics.TOP | Graphics.LEFT);

		// Sprites are drawn only while the game runs, counts down, shows a crash or is paused.
		if (ticker != null || countdown > -1 || crashed || paused){
			for (int i=0; i<2; i++){
				if (bubbles[i].isVisible())
					bubbles[i].paint(g);
			}

			for (int i=0; i<6; i++){
				if (enemies[i].isVisible())
				{
					if (i < 3)
						enemies[i].setPosition(midlet.enemyX[0] + scrollX, scrollY + 160);
					else
						enemies[i].setPosition(midlet.enemyX[1] + scrollX, scrollY + 160);
					
					enemies[i].paint(g);
				}
			}

			for (int i=0; i<4; i++){
				if (walkers[i].isVisible()){
					walkers[i].setPosition(midlet.walkerPositions[i][0] + scrollX, midlet.walkerPositions[i][1] + scrollY);
					walkers[i].paint(g);
				}
			}

			for (int i=0; i<2; i++){
				if (flyers[i].isVisible()){
					int w = targetIndex[i];
					flyers[i].setPosition(midlet.walkerPositions[w][0] + scrollX + 4, midlet.walkerPositions[w][1] + scrollY - 40);
					flyers[i].paint(g);
				}
			}

			for (int i=0; i<2; i++)
			{
				if (missiles[i].isVisible()){
					missiles[i].setPosition(midlet.missilePositions[i][0] + scrollX, midlet.missilePositions[i][1] + scrollY);
					missiles[i].paint(g);
				}
			}

			paddle.setVisible(true);
			paddle.setPosition(paddleX + scrollX, 187 + scrollY);
			paddle.paint(g);

			// The ball is hidden during the slide-down intro, while introOffset is negative.
			if (introOffset >= 0){
				if (ball.isVisible())
					ball.paint(g);
				if (ball.isVisible())
					shadow.paint(g);
			}

			for (int i=0; i<3; i++){
				if (lifeIcons[i].isVisible())
					lifeIcons[i].paint(g);
			}

			if (!gameOver){
				g.setColor(0xffff00);
				g.fillRect(0, 1, 34, 4);
				g.setColor(0xff0000);
				g.fillRect(0, 2, energy/2, 3);
			}

			for (int i=0; i<4; i++){
				if (effects[i].isVisible())
					effects[i].paint(g);
			}

			if (explosion.isVisible())
				explosion.paint(g);
		}

	}

	/*===================   Utility Draw Functions   ==============================  */
	public void drawSpriteAt(Graphics gr, Sprite spr, int x, int y){
		spr.setPosition(x, y);
		spr.setVisible(true);
		spr.paint(gr);
	}

	public void drawLevelBanner(Graphics g, Image banner, int digitsIndex){
		// Centres in the 101 x 80 buffer; the level number is always two digits, e.g. level 11
		// draws "1" then "2".
		int row = (80 - banner.getHeight()) / 2;
		int col = (101 - (banner.getWidth() + images[digitsIndex].getWidth() * 2 + 5)) / 2;
		g.drawImage(banner, col, row, Graphics.LEFT | Graphics.TOP);
		col += banner.getWidth() + 5;
		if (level + 1 < 10){
			digits.setFrame(0);
			drawSpriteAt(g, digits, col, row);
			col += images[digitsIndex].getWidth();
			digits.setFrame(level + 1);
		}
		else{
			digits.setFrame(1);
			drawSpriteAt(g, digits, col, row);
			col += images[digitsIndex].getWidth();
			digits.setFrame((level + 1) % 10);
		}

		drawSpriteAt(g, digits, col, row);

		if (introOffset >= 0){
			col = (101 - images[digitsIndex].getWidth()) / 2;
			row += banner.getHeight() + 3;
			// The countdown digit is drawn under the banner only after the intro slide.
			digits.setFrame(countdown);
			drawSpriteAt(g, digits, col, row);
			digits.setVisible(false);
		}
	}
	
	//draws a number as four digit sprites, from the rightmost column to the left
	private void drawDigits(Graphics g, int value, int left, int top)
	{
		// Draws the lowest digits first at 13 pixel steps from the right; values below 1000 get a
		// leading zero sprite.
		int remaining = 1;
		int divisor = 1;
		
		for (int column = 3; column > -1; column--)
		{
			while (remaining != 0)
			{
				int digit = value % (10 * divisor) / divisor;
				remaining = value - value % (10 * divisor);
				Sprite spr = new Sprite(images[18], 11, 16);
				
				spr.setFrame(digit);
				drawSpriteAt(g, spr, left + 13 * column, top);
				divisor *= 10;
				column--;
			}

			if (value < 1000)
			{
				Sprite spr = new Sprite(images[18], 11, 16);
				spr.setFrame(0);
				drawSpriteAt(g, spr, left + 13 * column, top);
			}
			else
				return;
		}
	}

	public void drawCentered(Graphics g, Image img){
		g.drawImage(img, (101 - img.getWidth()) / 2, (80 - img.getHeight()) / 2, Graphics.TOP | Graphics.LEFT); 
	}
	
	public void drawCenteredAt(Graphics g, Image img, int Y){
		g.drawImage(img, (101 - img.getWidth()) / 2, Y, Graphics.TOP | Graphics.LEFT); 
	}
	public void drawLevelClear(Graphics g, int level) {
		try {
			if (level < 16)
			{
				midlet.playMusic(4);
				drawCenteredAt(g, Image.createImage("/25.png"), 5);
				drawCenteredAt(g, Image.createImage("/27.png"), 22);
			}
			else if (level == 16)
			{
				midlet.playMusic(5);
				drawCenteredAt(g, Image.createImage("/30.png"), 5);
				drawCenteredAt(g, Image.createImage("/27.png"), 22);
			}
			
			drawCenteredAt(g, Image.createImage("/32.png"), 42);
			
			int xStart = (101 - 4 * (images[18].getWidth() + 2)) / 2;
			drawDigits(g, score, xStart, 59);
		} catch(Exception ex) {}
	}
  
  //paint method invoked when the repaint(); call is introduced - pushes the buffer to the screen as the final step
	public void paint(Graphics g)
	{
		renderBuffer();
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
  
  //paints a back buffer, either the intro scrolls, the level banners or the in-game graphics
  public void renderBuffer(){
		// The buffer is created once, at the 101 x 80 view size.
		if (buffer == null)
			buffer = Image.createImage(101, 80);

		Graphics g = buffer.getGraphics();
		g.setColor(0xffffff);
		g.fillRect(0, 0, 176, 208);
		updateLives();
		//slide-down begin
		try {
			// Slide-down intro: the offset moves toward 0 by 4 per frame while introPending is
			// set, and the game stays stopped until it reaches 0.
			if (introOffset < 0)
			{
				if (introPending)
					introOffset += 4;
				
				stopTicker();

				if (introOffset < 0)
                    scrollY = introOffset;
				else
				{
					scrollY = 0;
					introOffset = 0;
				}
				
				ball.setPosition(ballX, ballY + introOffset);
				shadow.setPosition(ballX - 4, ballY + 5 + introOffset);
				drawGame(g);
				drawLevelBanner(g, Image.createImage("/25.png"), 18);

				if (introOffset == 0){
					startTicker();
					repaint();
				}
				else{
					
					if (introOffset == -128)
						introPending = false;
					
					// Each intro frame asks a TransitionThread for the next repaint instead of the
					// ticker.
					renderThread = new TransitionThread(this);
					renderThread.start();
                }
                return;
			}
		} catch(Exception ex) {}
		
		//level countdown begin
		try {
			// Each paint during the countdown shows one number and counts down; the ticker starts
			// once it reaches -1.
			if(countdown > -1 && introOffset == 0) {
				stopTicker();
				drawGame(g);
				drawLevelBanner(g, Image.createImage("/25.png"), 18);
				countdown--;
				
				if (countdown == -1)
					startTicker();
				
				if(introPending) {
					introPending = false;
					renderThread = new TransitionThread(this);
					renderThread.start();
				}
                return;
			}
		} catch(Exception ex) {}

        try {
            drawGame(g);

            //paused screen
            if (suspended && paused)
                drawCentered(g, Image.createImage("/31.png"));

            if (gameOver)
            {
                // Setting lives to -1 hides every life icon on the game over screen.
                lives = -1;
                updateLives();
                midlet.playMusic(6);
                drawCenteredAt(g, Image.createImage("/26.png"), 5);
                drawCenteredAt(g, Image.createImage("/32.png"), 42);
                int xStart = (101 - 4 * (images[18].getWidth() + 2)) / 2;
                drawDigits(g,score, xStart, 59);
            }

            if (levelClear)
                drawLevelClear(g, level);

            if (crashed && !explosion.isVisible())
                drawCentered(g, Image.createImage("/28.png"));
        } catch(Exception ex){}
    }
	
	public void updateLives(){
		for (int i=0; i<3; i++){
			// Shows one icon per remaining life, from the right-hand icon at x 88 leftward.
			if (i < lives)
				lifeIcons[i].setVisible(true);
			else
				lifeIcons[i].setVisible(false);
		}
	}
	
	/*================================= Loader   ===================================*/
	
	//loads and prepares all the possible game graphics
	public void loadSprites() throws Exception
  	{
		// Image files are numbered by their slot; the sprites below are built from these slots.
		for (int i=0; i<23;i++){
			images[i] = Image.createImage("/" + i + ".png");
		}
		
		for (int i=0; i<6;i++)
		{
			enemies[i] = new Sprite(images[3 + i], 48, 48);
		}
		
		explosion = new Sprite(images[9], 48, 32);
		explosion.setFrame(0);
		walkers[0] = new Sprite(images[11], 48, 60);
		walkers[1] = new Sprite(images[12], 48, 100);
		walkers[2] = new Sprite(images[13], 48, 40);
		walkers[3] = new Sprite(images[14], 48, 70);
		for (int i=0; i<2;i++)
			flyers[i] = new Sprite(images[15], 40, 40);

		for (int i=0; i<3;i++)
		{
			lifeIcons[i] = new Sprite(images[16], 12, 8);
			lifeIcons[i].setVisible(true);
			lifeIcons[i].setPosition(88 - (12 + 2) * i, 1);
		}

		paddle = new Sprite(images[17], 52, 21);
		paddle.setFrame(0);
		ball = new Sprite(images[1], 24, 18);
		
		for (int i=0; i<2;i++)
			missiles[i] = new Sprite(images[10], 4, 4);

		for (int i=0; i<2;i++){
			effects[i] = new Sprite(images[19 + i], 8, 9);
			effects[i].setVisible(false);
		}

		effects[2] = new Sprite(images[21], 19, 9);
		effects[2].setVisible(false);
		effects[3] = new Sprite(images[22], 16, 10);
		effects[3].setVisible(false);

		shadow = new Sprite(images[0], 4, 9);
		
		for (int i=0; i<2;i++)
		{
            bubbles[i] = new Sprite(images[2], 14, 17);
            bubbles[i].setVisible(false);
        }

		background = Image.createImage("/29.png");
        digits = new Sprite(images[18], 11, 16);
        digits.setFrame(0);
        System.gc();
	}
}
