/*
 * Runs one level-based descent game on a Nokia full-screen canvas: keys spend fuel to slow the
 * craft's fall or steer it, gameTick advances one frame, and paint draws the world plus the intro
 * pan, countdown, pause, crash, level-clear and game-over overlays. Obstacle, pad, bullet and
 * bubble positions live in world coordinates in arrays held by the midlet. Each draw shifts them
 * by cameraX and cameraY. loadImages must run before startLevel, resetRound or paint, because they
 * use the sprites it builds. Whether timer is null, together with suspended and paused, decides
 * whether a key resumes play, pauses, or steers.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen2 extends FullCanvas{
   /**
    * Bubble sprites, matched by index with bubbleActive, bubbleAnim, bubbleMax, bubbleStep and
    * midlet.bubbleY.
    */
   public SpriteLayer[] puffs;
   public PlutoCrasher midlet;
   public GameLoop loop;
   /**
    * Non-null only while frames run; startTimer creates it and stopTimer clears it, so keyPressed
    * reads null as "waiting for a key to continue".
    */
   FrameTask timer = null;
   /**
    * Set by stopTimer only when a timer existed, cleared by startTimer; hideNotify and showNotify
    * use it to pause and resume.
    */
   public boolean suspended;
   /**
    * While true, each intro paint adds 4 to scroll; it is cleared when scroll reaches -144, after
    * which paint no longer advances scroll itself.
    */
   boolean introPending = true;
   /**
    * Negative during the intro pan, starting at -148; the player and shadow are drawn only once it
    * is 0 or more.
    */
   public int scroll = -148;
   /**
    * Distance the craft has descended. The camera follows it until it reaches 160, then the player
    * sprite itself moves.
    */
   int riseY = 0;
   /**
    * Screen size used for bounds and clearing; centred overlays use a 96 by 65 area instead.
    */
   private final int HEIGHT = 208;
   private final int WIDTH = 176;
   public Image[] images;
   public Image background;
	  public SpriteLayer digitSprite = null;
	  public boolean paused;
   /**
    * Screen row the craft is held on while the camera scrolls.
    */
   private final int INIT_Y = 10;
   public SpriteLayer player = null, crash = null; 
   
   
   public SpriteLayer shadow = null;
   public SpriteLayer[] sparks, obstacles, pads, shooters, bullets, lifeIcons;
   public SpriteLayer gauge = null;
   public byte[] bulletDirs;
   public boolean gameOver = false;
   public boolean levelCleared = false;
   public boolean charging = false;
   public boolean crashed = false, finished = false;
   public byte lives = 3;
   public int score = 0;
   public byte level = 0;
   /**
    * keyDir picks the thruster spark (0 up, 1 right, 2 left, -1 none), keyTimer counts the frames
    * it stays shown, and steerTimer delays the decay of steer.
    */
   private byte keyDir = 0,  keyTimer = 0, steerTimer = 0;
   /**
    * riseSpeed is added to riseY or playerY each frame: +2 every 10 frames, -1 per up key, and a
    * landing needs it below 4; steer is added to playerX each frame.
    */
   byte riseSpeed = 2, steer = 0;
   /**
    * Counts 3 down to -1, one step per paint. While above -1, movement keys are ignored and no
    * bullets fly.
    */
   public byte countdown = 3;
   public byte windSpeed = 0;
   /**
    * Screen coordinates of the craft sprite; the landing test subtracts cameraX to compare against
    * the world goalX.
    */
   int playerX = 0, playerY = 0;
   /**
    * World x of the landing window's left edge; a landing counts when playerX - goalX - cameraX is
    * from 1 to 27.
    */
   int goalX = 0;
   /** world offsets **/
   public int cameraX, cameraY = 0;
   /** directions **/
   public byte[][] directions =
   new byte[][] {
      {-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}
   };
   /**
    * Wraps at 1000; periodic work runs every 3, 10 and 40 frames.
    */
   int frameCount = 0;
   /**
    * Set to twice fuelPerLevel[level]; each thrust key costs 1, the HUD bar is fuel/2 pixels wide
    * and the level bonus uses it.
    */
   private byte fuel = 15;

   /**
    * One entry per level 0..15, e.g. level 0 gives fuel 50 and a 25-pixel bar; startLevel wraps
    * level 16 to 0 before resetRound indexes here.
    */
   public byte[] fuelPerLevel =
   new byte[] {
      25, 22, 20, 18, 29, 24, 28, 23,
      28, 26, 23, 20, 25, 22, 30, 28
   };
   
   /**
    * Which of the four pads carries turret 0 and turret 1; hitPad and drawWorld reach the pad
    * through this.
    */
   public int[] padSlots;
   /** whether each bubble is currently rising **/
   public byte[] bubbleActive;
   /**
    * Muzzle offset from a turret's top-left corner, indexed by turret frame.
    */
   public byte[][] shotOffsets;
   /** pad heights above the bottom of the screen **/
   public byte[] padHeights;
   /** hit sizes of obstacles **/
   public byte[][] enemySizes;
  
   /** dimensions of turrets **/
   public byte[][] turretSizes;
   /**
    * Per pad: horizontal hit extent and height; hitPad also uses the height to offset the target
    * point.
    */
   public byte[][] padSizes;
   /**
    * Per bubble: [0] rise per tick, [1] animation frame counter, [2] hold counter, [3..5] hold
    * limits for each rise stage, [6] world x.
    */
   public int[][] bubbleAnim;
   /**
    * Extra upward shift per puff frame, added on top of the rise each tick.
    */
   public byte[] bubbleOffsets;
   /**
    * Rise value at which a bubble stops accelerating: its starting rise plus 3.
    */
   byte[] bubbleMax;
   /**
    * Index into bubbleAnim of the current hold limit, starting at 3.
    */
   byte[] bubbleStep;

   /**
    * Allocates arrays and lookup tables only; sprite objects come from loadImages.
    */
   public GameScreen2(PlutoCrasher current) {
      puffs = new SpriteLayer[2];
      sparks = new SpriteLayer[4];
      obstacles = new SpriteLayer[6];
      pads = new SpriteLayer[4];
      padSlots = new int[] {
         0, 0
      };
      shooters = new SpriteLayer[2];
      bullets = new SpriteLayer[2];
      lifeIcons = new SpriteLayer[3];
      bulletDirs = new byte[2];
      bubbleActive = new byte[] {
         0, 0
      };
      bubbleMax = new byte[] {
         0, 0
      };
      bubbleStep = new byte[] {
         0, 0
      };
      shotOffsets =
      new byte[][] {
         {
            -2, 18
         },
         {
            0, 8
         },
         {
            18, -2
         },
         {
            37, 7
         },
         {
            38, 18
         }
      };
      padHeights =
      new byte[] {
         60, 100, 40, 70
      };
      enemySizes = new byte[][] {
            {20, 20}, {14, 20}, {16, 24}, {15, 19}, {19, 12}, {19, 21}
         };
      turretSizes =
      new byte[][] {
         {
            20, 28
         },
         {
            18, 25
         },
         {
            20, 20
         },
         {
            17, 25
         },
         {
            19, 28
         }
      };
      
      padSizes = 
      new byte[][]{
         {20,30},
         {19,50},
         {17,20},
         {19,35}
      };
      bubbleAnim = new int[][]{
            new int[7],
            new int[7]
         
      };
      bubbleOffsets =
      new byte[] {
         0, 0, 0, 0,
         0, 0, 2, 6,
         10, 9, 9, 19
      };

      midlet = current;
      // If allocation throws, the application is shut down.
      try {
         images = new Image[23];
         paused = false;
      } catch (Exception e) {
         midlet.destroyApp(true);
      }
   }

   /**
    * Add sprites and set their location
    */

   public void startLevel() {
      // Hides every pad and turret and zeroes stored positions so nothing from the previous level
      // survives; the new layout follows.
      for (int i = 0; i < 4; i++) {
         pads[i].setVisible(false);
      }

      for (int i = 0; i < 2; i++) {
         shooters[i].setVisible(false);
      }
      for(int a=0; a < 4; a++){
    	  for(int b=0; b < 2; b++){
    		  midlet.padPositions[a][b] = 0;
    	  }
      }
      for (int z = 0; z < 2; z++) {
         midlet.obstacleX[z] = 0;
      }
      // Levels 6, 7, 14 and 15 offset goalX by 49 plus a random amount; other levels use 10 plus a
      // random amount.
      if (level == 6 || level == 7 || level == 14 || level == 15) {
         goalX = 48 + (Atlantis.randomInt(26) + 1);
      } else {
         goalX = (10 + (Atlantis.randomInt(104)));
      }
      gauge.setPosition(goalX + cameraX, 187);
      gauge.setFrame(0);
      lives = 3;
      // Wraps level 16 back to 0 before resetRound indexes the 16-entry fuelPerLevel.
      if (level == 16){level = 0;}
      resetRound();
      // map
      int dir = Atlantis.randomInt(3);
      int tempX = (goalX - 48 - 1);
      if(tempX > 0){
         tempX = Atlantis.randomInt(tempX);
      }
      midlet.obstacleX[0] = tempX;
      obstacles[dir].setPosition(midlet.obstacleX[0], 160 + cameraY);
      obstacles[dir].setVisible(true);

      // Right obstacle is one of 3..5 placed right of the goal, e.g. goalX 40 gives (176-40-52)/3
      // = 28, so x is 92 plus random below 28.
      dir = Atlantis.randomInt(3);
      tempX = ((WIDTH - goalX - 52) / 3);
      tempX = goalX + 52 + Atlantis.randomInt(tempX);
      midlet.obstacleX[1] = tempX;
      obstacles[dir + 3].setPosition(midlet.obstacleX[1], 160 + cameraY);
      obstacles[dir + 3].setVisible(true);

      // Pads with turrets appear on levels 4-7 and 12-15 only.
      if ((level >= 4) && !((level > 7) && (level < 12))) {
         for (int x = 0; x < 2; x++) {
            int padNo = Atlantis.randomInt(4);
            if (x == 0) {
               padSlots[0] = padNo;
               // A left pad is placed only when there is room left of the goal, and it replaces
               // the left obstacle; its turret sits 4 right of and 40 above the pad.
               if (goalX > 48) {
                  hideObstacles(0);
                  tempX = Atlantis.randomInt(goalX - 48);
                  pads[padNo].setPosition(tempX, HEIGHT - padHeights[padNo]);
                  midlet.padPositions[padNo][0] = tempX;
                  midlet.padPositions[padNo][1] = HEIGHT - padHeights[padNo];
                  shooters[0].setPosition(pads[padNo].getX() + 4 + cameraX, pads[padNo].getY() - 40);
                  pads[padNo].setVisible(true);
                  shooters[0].setVisible(true);
                  dir = padNo;
                  // These levels get one turret at most, so the second pass is skipped.
                  if (level == 4 || level == 5 || level ==12 || level == 13) {
                     positionPlayer();
                     return;
                  }
               }
            } else {
               // A right pad needs goalX + 100 < 176, i.e. goalX below 76. It replaces the right
               // obstacle. If the random pad matches dir it is shifted by 2, e.g. 1 becomes 3, so
               // two distinct pads are used.
               if ((goalX + 48 + 52) < WIDTH) {
                  hideObstacles(3);
                  padNo = Atlantis.randomInt(4);
                  // dir holds the left pad index only if that pad was placed; otherwise it still
                  // holds the right obstacle index.
                  if (dir == padNo) {
                     padNo = (dir + 2) % 4;
                  }
                  padSlots[1] = padNo;
                  // Room right of the goal, e.g. goalX 40 gives x = 92 plus random below 36.
                  tempX = (76 - goalX);
                  tempX = Atlantis.randomInt(tempX) + (goalX + 52);
                  pads[padNo].setPosition(tempX, HEIGHT - padHeights[padNo]);
                  midlet.padPositions[padNo][0] = tempX;
                  midlet.padPositions[padNo][1] = HEIGHT - padHeights[padNo];
                  shooters[1].setPosition(pads[padNo].getX() + 4 + cameraX, pads[padNo].getY() - 40);
                  pads[padNo].setVisible(true);
                  shooters[1].setVisible(true);
               }
            }
         }
      }
      positionPlayer();
   }

   /**
    * Reset variables for a level
    */
   public void resetRound() {
      // Restores per-attempt state but keeps level, lives, score and the layout, so a crash can
      // retry the same level.
      frameCount = 0;
      windSpeed = 0;
      cameraY = 0;
      gameOver = false;
      charging = false;
      levelCleared = false;
      crashed = false;
      finished = false;
      // Largest value is 2 * 30 = 60, which fits the byte.
      fuel = (byte) (2 * fuelPerLevel[level]);
      riseSpeed = 2;
      steer = 0;
      countdown = 3;
      keyTimer = steerTimer = 0;
      for (int i = 0; i < 2; i++) {
         bullets[i].setVisible(false);
         // Parks hidden bullets well off screen so stale coordinates cannot collide.
         bullets[i].setPosition(-100, -100);
      }
      player.setVisible(true);
      crash.setVisible(false);
      shadow.setVisible(true);
   }

   /**
    * Position the player
    */
   public void positionPlayer() {
      // get random start location near the goal zone
     
      int tempX;
      // WIDTH - 94 is 82. When goalX exceeds 62, the start is goalX minus random below goalX - 28,
      // capped at 82; otherwise goalX plus random is wrapped modulo 82, e.g. 30 + 60 gives 8.
      if ((goalX + 26) > (WIDTH / 2)) {
         tempX = goalX - Atlantis.randomInt((goalX + 52 + 2) - (WIDTH - 94));
         if (tempX > (WIDTH - 94)) {
            tempX = (WIDTH - 94);
         }
      } else {
         tempX = (goalX + Atlantis.randomInt((WIDTH - 94))) % (WIDTH - 94);
      }
      playerX = tempX;
      // Player and riseY start at INIT_Y in camera terms; updateCamera must run before the sprite
      // is placed.
      playerY = INIT_Y + cameraY;
      updateCamera();
      riseY = INIT_Y + cameraY;
      player.setPosition(playerX, playerY);
      shadow.setPosition(playerX - 4, playerY + 5);
   }

   public void hideSparks() {
      for (int z = 0; z < 4; z++) {
         sparks[z].setVisible(false);
      }
   }

   /**
    * New round/set of levels
    */
   public void resetGame() {
      // Does not rebuild the level; startLevel must follow.
      level = 0;
      lives = 3;
      score = 0;
   }

   /**
    * Each thrust costs one fuel, shows the spark for 5 frames and holds steer for 10 frames before
    * it decays.
    */
   private void useFuel() {
      fuel--;
      keyTimer = 5;
      steerTimer = 10;
   }

   /**
    * Held keys repeat as presses, so they keep spending fuel every repeat.
    */
   public synchronized void keyRepeated(int keyCode) {
      keyPressed(keyCode);
   }

   /**
    * Checks run in order: -11 and -7 are handled before the countdown guard, so both work during
    * the countdown; movement keys come last.
    */
   protected synchronized void keyPressed(int keyCode) {		
      // abort game
      if(keyCode == -11){
         // Quitting is ignored while the crash animation is still visible.
         if (crashed && crash.isVisible()) {
            return;
         }
         stopTimer();
         midlet.showMainMenu();
         return;
      }
      // Opens the game menu only while frames run or the countdown is pending; the timer is
      // stopped first unless already paused.
      if (keyCode == -7 && (timer != null || countdown > -1)) {
         if(!paused){
            stopTimer();
         }
         midlet.showGameMenu();
         return;
      }
      if (countdown > -1) {
         return;
      }
      // With no timer and not paused, any key continues. After a cleared level it starts the next
      // with the intro pan. After a finished crash it restarts the round in place. After game over
      // it returns to the main menu. When paused, control falls through to the key-0 toggle.
      if (timer == null && !paused) {
         System.gc();
         if (finished) {
            scroll = -148;
            playerY += scroll;
            clearBubbles();
            hideAllObstacles();
            if(PlutoCrasher.settingFlags[0]){
               midlet.sound.stop();
            }
            // level was already incremented in gameTick, so 16 means the last level is done.
            if(level == 16){
               midlet.showMainMenu();
               return;
            }
            introPending = true;
            startLevel();
         } else if (crashed && !crash.isVisible()) {
            // Zero scroll skips the intro pan on a retry.
            scroll = 0;
            resetRound();
            positionPlayer();
            int padIndex;
            // Re-places sprites from stored world coordinates using the camera just recomputed by
            // positionPlayer.
            for(int i=0; i < 6; i++){
               if(obstacles[i].isVisible()){
                  if(i < 3){
                     obstacles[i].setPosition(midlet.obstacleX[0] + cameraX,  160 + cameraY);
                  }else{
                     obstacles[i].setPosition(midlet.obstacleX[1] + cameraX,  160 + cameraY);
                  }
               }   
            }
            for(int i=0; i < 2; i++){
               padIndex = padSlots[i];
               if(pads[padIndex].isVisible()){
                  pads[padIndex].setPosition(midlet.padPositions[padIndex][0] + cameraX, midlet.padPositions[padIndex][1] + cameraY);                  
               }
               if(shooters[i].isVisible()){
                  shooters[i].setPosition(midlet.padPositions[padIndex][0] + cameraX + 4, midlet.padPositions[padIndex][1] + cameraY - 40);
               }
            }
         } else if (gameOver) {
            if(PlutoCrasher.settingFlags[0]){
               midlet.sound.stop();
            }
            midlet.showMainMenu();
            return;
         }
         startTimer();
         return;
      } else if (keyCode == KEY_NUM0) {
         if (suspended) {
            startTimer();
            paused = false;
         } else {
            stopTimer();
            paused = true;
         }
         repaint();
         return;
      } else {
         if (suspended) {
            return;
         }
      }
      // With no fuel left, thrust keys do nothing and the craft falls freely.
      if (fuel <= 0) {
         return;
      }
      switch (keyCode) {
         case -5 :
         case KEY_NUM2 : // up
            keyDir = 0;
            useFuel();
            riseSpeed--;
            break;

         case KEY_NUM6 : // right
            keyDir = 1;
            useFuel();
            steer++;
            break;

         case KEY_NUM4 : // left
            keyDir = 2;
            useFuel();
            steer--;
            break;

         default :
      }

   }

   /**
    * Stop running thread
    */
   synchronized void stopTimer() {
      // Returns early without setting suspended when no timer exists.
      if (timer == null) {
         return;
      }
      suspended = true;
      timer.stopTimer();
      timer = null;
   }

   /**
    * Start the game thread
    */
   synchronized void startTimer() {
      // Creates a FrameTask only when none exists, so repeated calls never run two at once.
      if (timer == null) {
         timer = new FrameTask(this);
      }

      suspended = false;
   }

   /**
    * Advance the game by one frame
    */
   public synchronized void gameTick() {
      int tempX;
      // Bubble spawning runs before the state checks, so bubbles can start even during crash,
      // finish or game-over frames.
      frameCount = (frameCount + 1) % 1000;
 
      for(byte n=0; n < 2; n++){
         if((bubbleActive[n] == 0) && (Atlantis.randomInt(10) == 5)){
            spawnBubble(n);
            bubbleActive[n] = 1;
         }  
      }
      
      if (gameOver) {
         endRound();
         return;
      } else if (finished) {
         // Stops frames, then increments level before the bonus, e.g. clearing level index 2 with
         // fuel 20 adds 3 * 20 / 2 = 30.
         timer.stopTimer();
         timer = null;
         level++;
         levelCleared = true;
         charging = false;
         score += level * (fuel) / 2;
         midlet.saveBestScore(score);
         repaint();
         return;
      } else if (crashed) {
         // Crash frames 0..3 advance one per tick. At frame 2 the player, shadow and bubbles
         // vanish; after frame 3 the crash hides and endRound takes a life.
         if (crash.getFrame() < 4) {
            if (crash.getFrame() < 2) {
               player.setVisible(true);
            } else if (crash.getFrame() == 2) {
               player.setVisible(false);
               shadow.setVisible(false);
               clearBubbles();
            }
            crash.setFrame(crash.getFrame() + 1);
         } else {
            crash.setVisible(false);
            endRound();
         }
         repaint();
         return;
      }
      for(byte bubbleTicker = 0; bubbleTicker < 2; bubbleTicker++){
         if(bubbleActive[bubbleTicker] == 1){
            advanceBubble(bubbleTicker);
         }
      }
      aimShooters();
      if (countdown <= -1) {
         updateBullets();
      }
      // After a good touchdown, every third frame the gauge advances. Frames 0..2 set playerY to
      // 32, 34 and 36; frame 3 sets playerY to 34, jumps the gauge to 4 and marks the level
      // finished, so the next tick awards the bonus.
      if (charging) {
         if ((frameCount % 3) != 0) {
            return;
         }
         if (gauge.getFrame() < 3) {
            playerY = 32 + (2 * gauge.getFrame());
            gauge.setFrame(gauge.getFrame() + 1);
            player.setPosition(playerX, playerY);
            shadow.setPosition(playerX - 4, playerY + 5);
         } else if (gauge.getFrame() == 3) {
            playerY = 32;
            playerY += (2);
            player.setPosition(playerX, playerY);
            shadow.setPosition(playerX - 4, playerY + 5);
            gauge.setFrame(4);
            finished = true;
         }
         repaint();
         return;
      }
      // Every 10 frames the fall speeds up by 2; from level 8 on, wind changes to 2 minus a random
      // value, applied every third frame.
      if (frameCount % 10 == 0) {
         riseSpeed += 2;
      }
      if (level > 7 && frameCount % 10 == 0) {
         windSpeed = (byte) (2 - Atlantis.randomInt(5));
      }
      if (frameCount % 40 == 0) {
         System.gc();
      }
      if ((frameCount % 3) == 0) {
         playerX += windSpeed;
      }
      // Steer holds while steerTimer counts down from 10, drops one step toward zero when it
      // reaches 0, then clears. Steer 2 stays 2 for 9 ticks, becomes 1 on tick 10 and 0 on tick
      // 11.
      if (steerTimer > 0) {
         steerTimer--;
         // steering decays back to zero
         if (steerTimer % 10 == 0) {
            if (steer > 0) {
               steer--;
            } else if (steer < 0) {
               steer++;
            }
         }
      } else {
         steer = 0;
      }
      // scroll the camera until the bottom is reached, then move the player
      if (riseY < 160) {
         riseY += riseSpeed;
         playerY = INIT_Y;
         cameraY = INIT_Y - riseY;
         if(cameraY >= 0){
            cameraY = 0;
         }
         if(cameraY < -144){
            cameraY = -144;   
         }
      } else {
         // At the bottom the camera is fixed and the craft moves. If thrust pushes it back to row
         // 10 or above, riseY is pulled below 160 so the camera scrolls again, e.g. playerY 6
         // gives riseY 156.
         playerY += riseSpeed;
         cameraY = -144;
         if (playerY <= INIT_Y) {
            riseY = 160 - (INIT_Y - playerY);
         }
      }
      // Stops the craft climbing past the start and resets riseSpeed to 1.
      if (riseY <= INIT_Y) {
         riseY = INIT_Y;
         riseSpeed = 1;
      }
      // Wraps horizontally: at 96 or more it jumps to -22, at -25 or less to 93; steer is not
      // applied on a wrap tick.
      if (playerX >= 96) {
         playerX = -22;
      } else if (playerX <= -22 - 3) {
         playerX = 93;
      } else {
         playerX += steer;
      }
      updateCamera();
      player.setPosition(playerX, playerY);
      shadow.setPosition(playerX - 4, playerY + 5);
      updateEffects();
      // Collisions count only after the countdown.
      if (countdown < 0) {
         handleHit();
      }
      // Crossing row 27 is touchdown. It crashes if riseSpeed is 4 or more or the craft is outside
      // 1..27 of goalX. With goalX 40, cameraX 0 and playerX 50, tempX is 10, so speed 3 starts
      // charging.
      if (playerY > 27) {
         hideSparks();
         tempX = playerX - goalX - cameraX;
         if ((riseSpeed >= 4) || ((tempX >= 28) || (tempX <= 0))) {
            midlet.playSound(1);
            player.setVisible(false);
            crash.setPosition(playerX - (4 + 8), playerY - (4 + 4));
            crash.setVisible(true);
            crashed = true;
            // Vibrates at level 100 for 750 ms when settingFlags[2] is set; a failure to vibrate
            // is ignored.
            if(PlutoCrasher.settingFlags[2]){
               try{
                  DeviceControl.startVibra(100, 750);
               } catch(Exception e){}
            }
            crash.setFrame(0);
         } else {
            charging = true;
            playerY = 27;
            player.setPosition(playerX, playerY);
            gauge.setFrame(0);
            midlet.playSound(3);
            shadow.setPosition(playerX - 4, playerY + 5);
         }
      }
      repaint();
   }

   public void endRound() {
      // Each call stops frames and re-arms the intro flag. The last life sets gameOver and clears
      // crashed, so the next key takes the game-over branch rather than a retry.
      timer.stopTimer();
      timer = null;
      introPending = true;
      if (lives > 1) {
         lives--;
      } else {
         gameOver = true;
         lives--;
         crashed = false;
      }
      repaint();
   }

   public void updateEffects() {
      // The spark for the last key stays lit for keyTimer frames, then keyDir becomes -1 and none
      // show.
      if (keyTimer > 0) {
         keyTimer--;
      } else {
         keyDir = -1;
      }
      // All sparks are hidden and their 3-frame animations advanced each tick, then only the
      // active one is shown.
      for (int i = 0; i < 4; i++) {
         sparks[i].setVisible(false);
         sparks[i].setFrame((sparks[i].getFrame() + 1) % 3);
      }
      switch (keyDir) {
         case 0 :
            sparks[0].setVisible(true);
            sparks[1].setVisible(true);
            sparks[0].setPosition(playerX - 3, playerY + 16);
            sparks[1].setPosition(playerX + 19, playerY + 16);
            break;

         case 1 :
            sparks[2].setVisible(true);
            sparks[2].setPosition(playerX - 19, playerY + 5);
            shadow.setVisible(false);
            break;

         case 2 :
            sparks[3].setVisible(true);
            sparks[3].setPosition(playerX + 8, playerY - 6);
            break;

         default :
      }
      if (keyDir != 1) {
         shadow.setVisible(true);
      }

      return;
   }

   public void aimShooters() {
      int move, dirX, dirY;
      for (int i = 0; i < 2; i++) {
         // Turrets above the craft are skipped and keep their old frame. Otherwise dy is zero or
         // negative, so the result always matches an entry of directions.
         int y1 = shooters[i].getY();
         int x1 = shooters[i].getX();
         if (y1 < playerY)
            continue;
         // move is the shorter axis distance, plus 1 when the two distances differ by 10 or more.
         // Integer division then gives a diagonal only for near-equal distances. dx -12, dy -10
         // gives move 10 and (-1,-1), index 1; dx 30, dy -5 gives move 6 and (1,0), index 4.
         move =
         abs(abs(playerX - x1) - abs(playerY - y1));
         if (move < 10) {
            move = min(abs(playerX - x1), abs(playerY - y1));
         } else {
            move = (min(abs(playerX - x1), abs(playerY - y1)) + 1);
         }
         // Guards the divisions when the craft is level with the turret.
         move = (move != 0 ? move : 1);
         dirX = sign((playerX - x1) / move);
         dirY = sign((playerY - y1) / move);
         shooters[i].setFrame(dirIndex(dirX, dirY));
      }

   }

   public void updateBullets() {
      for (int i = 0; i < 2; i++) {
         if (bullets[i].isVisible()) {
            // Bullets move 2 pixels per tick in world coordinates. The off-screen test reads the
            // sprite position set by the last drawWorld.
            midlet.bulletPositions[i][0] += 2 * directions[bulletDirs[i]][0];
            midlet.bulletPositions[i][1] += 2 * directions[bulletDirs[i]][1];
            if ((bullets[i].getY() < 0)
            || (bullets[i].getX() < 0)
            || (bullets[i].getX() > WIDTH)) {
               bullets[i].setVisible(false);
            }
         }
      }
      // New shots are tried only when this roll returns 1. An idle, visible turret then fires when
      // a second roll returns 0.
      if (Atlantis.randomInt(3) != 1) {
         return;
      }

      for (int i = 0; i < 2; i++) {
         if (!shooters[i].isVisible()) {
            continue;
         }
         if (bullets[i].isVisible()) {
            continue;
         }
         if ((Atlantis.randomInt(5) == 0)) {
        	 midlet.playSound(2);
            // The bullet takes the turret's current frame as its direction and starts at the
            // muzzle, converted to world coordinates by subtracting the camera.
            bulletDirs[i] = (byte) (shooters[i].getFrame());
            midlet.bulletPositions[i][0] =
            (shooters[i].getX()
               + shotOffsets[bulletDirs[i]][0]
               - cameraX);
            midlet.bulletPositions[i][1] =
            (shooters[i].getY()
               + shotOffsets[bulletDirs[i]][1]
               - cameraY);
            bullets[i].setVisible(true);
         }
      }
      return;
   }

   public int min(int a, int b) {
      return (a < b) ? a : b;
   }

   public int abs(int a) {
      return (a < 0) ? -a : a;
   }

   public int sign(int a) {
      int result = 0;
      // Maps any value of 1 or more to 1, any value of -1 or less to -1, and 0 to 0.
      if (a >= 1) {
         result = 1;
      } else if (a <= -1) {
         result = -1;
      }
      return result;
   }

   public int dirIndex(int a, int b) {
      // Returns the index of the matching step; an unmatched pair falls back to 0, the left
      // direction.
      for (int i = 0; i < 5; i++) {
         if (directions[i][0] == a && directions[i][1] == b) {
            return i;
         }
      }
      return 0;
   }

   public void handleHit() {
      // Short-circuits in this order, so a bullet hit consumes that bullet and later tests are
      // skipped.
      if (hitBullet() || hitTurret() || hitPad() || hitEnemy()) {
         midlet.playSound(1);
         hideSparks();
         // The crash sprite sits 12 left of and 8 above the craft.
         crash.setPosition(playerX - (4 + 8), playerY - (4 + 4));
         crash.setVisible(true);
         player.setVisible(false);
         crashed = true;
         if(PlutoCrasher.settingFlags[2]){
            try{
               DeviceControl.startVibra(100, 750);
            } catch(Exception e){}
         }
         crash.setFrame(0);
      }

      return;
   }

   public void updateCamera() {
      // The camera stays at 0 until playerX reaches 48, then shifts by 48 - playerX with a floor
      // of -80, e.g. playerX 70 gives -22.
      if (playerX < 48) {
         cameraX = 0;
      } else {
         cameraX = 48 - playerX;
         if (cameraX < -80) {
            cameraX = -80;
         }
      }
   }

   protected void hideNotify() {
      // Pauses the application only if frames were running when the canvas was hidden.
      if (!suspended) {
         midlet.pauseApp();
      }
   }

   protected void showNotify() {
      try {
         // Restarts frames only if the user had not paused, so a manual pause survives the canvas
         // being hidden.
         if (suspended && !paused) {
            startTimer();
         }
      } catch (Exception e) {
      }
   }

   public void clearBubbles() {
      for (byte n = 0; n < 2; n++) {
         bubbleActive[n] = 0;
         puffs[n].setVisible(false);
      }
   }

   public void hideObstacles(int start) {
      int end = 0;
      // Start 0 hides obstacles 0..2, start 3 hides 3..5; any other start hides none.
      if (start == 0) {
         end = 3;
      }
      if (start == 3) {
         end = 6;
      }
      for (int n = start; n < end; n++) {
         obstacles[n].setVisible(false);
      }
   }
   
   public void hideAllObstacles(){
			for(byte i=0; i < 6; i++){
				obstacles[i].setVisible(false);
			}	   
   }

   public void spawnBubble(byte num) {
      int x, temp2;
      // Bubble 1 gets an extra random spread of up to 14 pixels; for bubble 0 that term is random
      // over 1. Both start at world y 208.
      x = Atlantis.randomInt(WIDTH - 24 - 4);
      temp2 = Atlantis.randomInt((16 - 2) * num + 1);
      x = x + temp2;
      puffs[num].setPosition(x, HEIGHT);      
      midlet.bubbleY[num] = HEIGHT;
      puffs[num].setVisible(true);
      puffs[num].setFrame(0);
      // On levels 0-1 the rise starts at 2 with a first hold limit of 3 plus random below 12.
      // Later levels start at 1 with 3 plus random below 30. The next two stages hold for 1.
      if(level < 2){
         bubbleAnim[num][0] = 2;
         temp2 = 8+4;
      } else{
         bubbleAnim[num][0] = 1;
         temp2 = 18+12;
      }
      bubbleAnim[num][1] = bubbleAnim[num][2] = 0;
      for(int i = 3; i < 7; i++){
         if(i == 3){
            bubbleAnim[num][i] = 3 + Atlantis.randomInt(temp2);
         } 
         if(i == 4){
            bubbleAnim[num][i] = 1;
         } 
         if(i == 5){
            bubbleAnim[num][i] = 1;
         } 
         if(i == 6){
            bubbleAnim[num][i] = x;
         } 
      }      
      bubbleMax[num] = (byte)((bubbleAnim[num][0] + 3));
      bubbleStep[num] = 3;
   }
   
   public void advanceBubble(byte i){
		 // Accelerating phase. Frames 0..3 loop until the hold counter reaches the current limit,
		 // then the rise grows by 1 and the next limit applies. Levels 0-1 rise 2, 3, 4 per tick
		 // plus the frame's offset.
		 if(bubbleAnim[i][0] < bubbleMax[i]){
			 int rise;
			 if (bubbleAnim[i][1] > 2){
				 bubbleAnim[i][2]++;
				 if(bubbleAnim[i][bubbleStep[i]] > bubbleAnim[i][2]){
					 bubbleAnim[i][1] = 0;
				 } else {
					 bubbleAnim[i][0]++;
					 bubbleStep[i]++;
					 // On reaching the maximum the frame counter is not reset, so the final phase
					 // continues from frame 4.
					 if(bubbleAnim[i][0] != bubbleMax[i]){
						 bubbleAnim[i][1] = 0;
						 bubbleAnim[i][2] = 0;
					 }
				 }
			 }
			 rise= (bubbleAnim[i][0]);
			 puffs[i].setFrame(bubbleAnim[i][1]);
			 midlet.bubbleY[i] +=
			 (-rise - (bubbleOffsets[puffs[i].getFrame()]));
			 puffs[i].setPosition(bubbleAnim[i][6] + cameraX, midlet.bubbleY[i] + cameraY);
			 bubbleAnim[i][1]++;
		 } else {
			 // Final phase: frames run on to 11, each rising bubbleMax - 1 plus that frame's
			 // offset, e.g. frame 11 on level 0 rises 4 + 19 = 23. Then the bubble is freed to
			 // respawn.
			 int rise;
			 rise = (bubbleMax[i]-1);
			 if(bubbleAnim[i][1] < 12){
				 puffs[i].setFrame(bubbleAnim[i][1]);
				 midlet.bubbleY[i] +=
				 (-rise - (bubbleOffsets[puffs[i].getFrame()]));
				 puffs[i].setPosition(bubbleAnim[i][6] + cameraX, midlet.bubbleY[i] + cameraY);
				 bubbleAnim[i][1]++;
			 } else {
				 bubbleActive[i] = 0;
				 puffs[i].setVisible(false);   
			 }
		 }
   }
   
   /**
    * Treats the craft as a box with half sizes 12 by 9 centred at playerX+12, playerY+9. A hit is
    * when the target point lies within 12+offX and 9+offY of that centre, e.g. within 14 and 11
    * for a bullet.
    */
   public boolean hitsPlayer(int targX, int targY, int offX, int offY) {
      int playerW = 12;
      int playerH = 9;
      int retW = playerW + offX;
      int retH = playerH + offY;
      int objX = playerX + playerW;
      int objY = playerY + playerH;
      for (int i = 0; i < 2; i++) {
         if ((Math.abs(targX - objX) < retW)
            && (Math.abs(targY - objY) < retH)) {
            return true;
         }
      }
      return false;
   }

   public boolean hitBullet() {
      for (int i = 0; i < 2; i++) {
         // The bullet's centre is 2 into its sprite; a hit bullet is hidden so it cannot count
         // twice.
         if (bullets[i].isVisible()){
            if(hitsPlayer(bullets[i].getX() + 2, bullets[i].getY() + 2, 2, 2)) {
               bullets[i].setVisible(false);
               return true;
            }
         }
      }
      return false;
   }

   public boolean hitEnemy() {
      for (int i = 0; i < 6; i++) {
         if (obstacles[i].isVisible()) {
            // Tests a point 24 right and 24 below each visible obstacle's corner against that
            // obstacle's extents.
            if (hitsPlayer(obstacles[i].getX() + 24, obstacles[i].getY() + 24, enemySizes[i][0], enemySizes[i][1])) {
               return true;
            }
         }
      }
      return false;
   }

   public boolean hitPad() {
      int padN;
      for (int i = 0; i < 2; i++) {
         padN = padSlots[i];

         if (pads[padN].isVisible()) {
            // Tests a point 24 right of the pad and one pad height below its top.
            if (hitsPlayer(pads[padN].getX() + 24, pads[padN].getY() + padSizes[padN][1], padSizes[padN][0], padSizes[padN][1])) {
               return true;
            }
         }
      }
      return false;
   }
      
   public boolean hitTurret() {
      for (int i = 0; i < 2; i++) {
         if (shooters[i].isVisible()) {
            int frame = shooters[i].getFrame();
            // Frame 2 narrows the horizontal extent by 14. The vertical extent is 40 minus the
            // frame height, since turrets sit 40 above their pad, e.g. frame 0 gives extents 20
            // and 12.
            int narrowing = (frame != 2 ? 0 : 14);
            if (hitsPlayer(shooters[i].getX() + turretSizes[frame][0], shooters[i].getY() + turretSizes[frame][1], turretSizes[frame][0] - narrowing, (40 - turretSizes[frame][1]))) {
               return true;
            }
         }
      }
      return false;
   }

   public void drawWorld(Graphics g) {
      // Tiles the background three times at 59-pixel steps, shifted by the camera.
      g.fillRect(0, 0, WIDTH, HEIGHT);
      g.drawImage(background,cameraX, cameraY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(background,59 + cameraX, cameraY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(background,118 + cameraX, cameraY, Graphics.TOP | Graphics.LEFT);
      // With no timer, the countdown over, no crash and no pause, only the background is drawn.
      if ((timer == null)
         && (countdown <= -1)
         && !(crashed)
         && !paused) {
         return;
      }
      for(int i =0; i < 2; i++){
         if(puffs[i].isVisible()){
            puffs[i].draw(g);
         }	 
      }
      int padN;
      // Every visible object is re-placed from its stored world position plus the camera before
      // drawing, so logic can keep world coordinates.
      for (int i = 0; i < 6; i++) {
         if (obstacles[i].isVisible()) {
            if(i < 3){
               obstacles[i].setPosition(midlet.obstacleX[0] + cameraX,  160 + cameraY);
            }else{
               obstacles[i].setPosition(midlet.obstacleX[1] + cameraX,  160 + cameraY);
            }
            obstacles[i].draw(g);
         }
      }
      for (int i = 0; i < 4; i++) {
         if (pads[i].isVisible()) {
            pads[i].setPosition(midlet.padPositions[i][0]+cameraX, midlet.padPositions[i][1] + cameraY);
            pads[i].draw(g);
         }
      }
      for (int i = 0; i < 2; i++) {
         if (shooters[i].isVisible()) {
            padN = padSlots[i];
            shooters[i].setPosition(
              midlet.padPositions[padN][0]
               + cameraX + 4,
               midlet.padPositions[padN][1]
               + cameraY
               - 40);
               shooters[i].draw(g);
            }
      }
      for (int i = 0; i < 2; i++) {
         if (bullets[i].isVisible()) {
            bullets[i].setPosition(midlet.bulletPositions[i][0]+cameraX, midlet.bulletPositions[i][1]+cameraY);
            bullets[i].draw(g);
         }
      }
      gauge.setVisible(true);
      gauge.setPosition(goalX + cameraX, 187 + cameraY);
      gauge.draw(g);
      // Player and shadow appear only after the intro pan reaches 0.
      if(scroll >= 0){
      if (player.isVisible()) {
         player.draw(g);
      }
      if (player.isVisible()) {
         shadow.draw(g);
      }
      }
      // HUD
      for (int i = 0; i < 3; i++) {
         if (lifeIcons[i].isVisible()) {
            lifeIcons[i].draw(g);
         }
      }
      if (!gameOver) {
         // draw fuel meter
         g.setColor(255, 255, 0);
         g.fillRect(0, 1, 34, (4));
         g.setColor(255, 0, 0);
         g.fillRect(0, 2, fuel / 2, 3);
      }

      for (int i = 0; i < 4; i++) {
         if (sparks[i].isVisible()) {
            sparks[i].draw(g);
         }
      }

      if (crash.isVisible()) {
         crash.draw(g);
      }
   }

   /**
    * Shows the sprite as well as placing and drawing it, so callers hide it afterwards if needed.
    */
   public void drawSprite(Graphics g, SpriteLayer sprite, int a, int b) {
 	 sprite.setPosition(a, b);
     sprite.setVisible(true);
     sprite.draw(g); 
   }
   
	public void drawLevelBanner(Graphics graph, Image banner, int digitsIndex) { 
		// Centres the banner plus two digit cells and a 5-pixel gap in a 96 by 65 area.
		int row = (65 - banner.getHeight()) / 2;
		int col = (96 - (banner.getWidth() + 2*(images[digitsIndex].getWidth()) + 5));
		col /= 2;
		graph.drawImage(banner, col, row, Graphics.TOP | Graphics.LEFT);
		col += banner.getWidth() + 5;	
				
		// Levels are shown one-based with two digits: index 0 shows 0 then 1, index 11 shows 1
		// then 2.
		if((level+1)<10){
			digitSprite.setFrame(0);
			drawSprite(graph, digitSprite, col, row);			
			col += images[digitsIndex].getWidth();
			digitSprite.setFrame(level+1);
		} else{												//double digit level
			digitSprite.setFrame(1);
			drawSprite(graph, digitSprite, col, row);			
			col += images[digitsIndex].getWidth();
			digitSprite.setFrame((level+1)%10);
		}			
		drawSprite(graph, digitSprite, col, row);
		
		// After the pan, the countdown digit is centred 3 pixels below the banner; digitSprite is
		// then hidden again.
		if(scroll >= 0){
			col = (96 - (images[digitsIndex].getWidth()));
			col /= 2;
			row += banner.getHeight() +3;	
			digitSprite.setFrame(countdown);		//countdown
			drawSprite(graph, digitSprite, col, row);
			digitSprite.setVisible(false);
		}
	}
	
	private void drawNumber(Graphics graph, int value, int left, int top)
	{
		// Fills four 13-pixel slots from the right. The inner loop writes digits until no higher
		// digits remain; values under 1000 then get 0 in every slot left. So 42 draws 0042 and 0
		// draws 0000.
		int remaining = 1;
		int digit;
		int divisor = 1;
		
		for(int i = 3; i > -1; i--){
			while(remaining != 0){
				digit = ((value % (10 * divisor)) / divisor);
				remaining = value - (value % (10 * divisor));
				SpriteLayer sprite = new SpriteLayer(images[18], 10, 0);
				sprite.setFrame(digit);	 
				drawSprite(graph, sprite, left + (13 * i), top);
				divisor*=10;
				i--;							
			}
			// A four-digit value already filled every slot, so nothing is padded.
			if(value >= 1000) return;
			SpriteLayer sprite = new SpriteLayer(images[18], 10, 0);
			sprite.setFrame(0);	  
			drawSprite(graph, sprite, left + (13 * i), top);
		}
	}
	
	public void drawInMiddle(Graphics graph, Image img){
		 graph.drawImage(img, ((96 - img.getWidth())/2), ((65 - img.getHeight())/2), Graphics.TOP | Graphics.LEFT);
	}
	
	public void drawCenteredAt(Graphics graph, Image img, int a){
		 graph.drawImage(img, ((96 - img.getWidth())/2), a, Graphics.TOP | Graphics.LEFT);
	}
   
	/**
	 * Level values below 16 and exactly 16 choose different sounds and headers; the score follows,
	 * centred as four digit cells with 2-pixel gaps.
	 */
	public void drawLevelClear(Graphics graph, int value){
		try {
			if(value < 16){
	            midlet.playSound(4);
	            drawCenteredAt(graph, Image.createImage("/25.png"), 1);
	            drawCenteredAt(graph, Image.createImage("/27.png"), 17);	//banner image
	        } else if(value == 16){
	            midlet.playSound(5);
	            drawCenteredAt(graph, Image.createImage("/30.png"), 1);		//you win
	            drawCenteredAt(graph, Image.createImage("/27.png"), 17);	//banner image	
	        }
	        
	         drawCenteredAt(graph, Image.createImage("/32.png"), 32); 		//score
	         int xStart = (96 - (4*(images[18].getWidth()+2)))/2;
	         drawNumber(graph, score, xStart, 48);
		} catch(Exception e){}	
	}
	
   public void paint(Graphics g) {
         g.setColor(255, 255, 255);
         g.fillRect(0, 0, WIDTH, HEIGHT);
         updateLives();
         try {
		 
				// Intro pan: each paint stops frames and moves the camera with scroll. At 0 it
				// starts frames and repaints into the countdown. Otherwise it starts a new
				// GameLoop on every such paint.
				if (scroll < 0) {	
					if(introPending) scroll += 4;
					stopTimer();
					if(scroll < 0){	cameraY = scroll; }
					else { cameraY = 0; }
					player.setPosition(playerX, playerY+scroll);
					shadow.setPosition(playerX-4, playerY+5+scroll);
					drawWorld(g);	
					drawLevelBanner(g, Image.createImage("/25.png"), 18);
					if(scroll == 0)
					{
						startTimer();
						repaint();
						return;
					}
					if(scroll == -144) introPending = false;
					loop = new GameLoop(this);
					loop.start();
					return;
				}					
		 	} catch(Exception e){}
		 	try {
		// Each paint during the countdown draws the banner with the current digit and then
		// decrements, so 3, 2, 1 and 0 each show once. At -1 frames start.
		if (countdown > -1 && scroll == 0) {
            stopTimer();
            drawWorld(g);
            drawLevelBanner(g, Image.createImage("/25.png"), 18);
            countdown--;
            if (countdown == -1) {
               startTimer();
            }
            if(introPending){
  					introPending = false;
  					loop = new GameLoop(this);
  				 	loop.start();  				
			}
            return;
         }
  		} catch(Exception e){}
  		try {
         drawWorld(g);
         if (suspended && paused) {
            drawInMiddle(g, Image.createImage("/31.png"));
         }
        
         if (gameOver) {
            // Lives -1 hides every life icon on the game-over screen.
            lives = -1;
            updateLives();
            midlet.playSound(6);
            drawCenteredAt(g, Image.createImage("/26.png"), 0); 
            drawCenteredAt(g, Image.createImage("/32.png"), 33); 
            int xStart = (96 - (4*(images[18].getWidth()+2)))/2;
            drawNumber(g, score, xStart, 49);
         }
         if (levelCleared) {
         	drawLevelClear(g, level);
         }
         // Once the crash animation has ended and another life remains, an overlay waits for a key
         // to retry.
         if (crashed && !crash.isVisible()) {
            drawInMiddle(g, Image.createImage("/28.png")); 
         }
         
      } catch (Exception e) {
      }

   }
   public void updateLives() {
      // Shows icons 0..lives-1; lives of 0 or -1 hides all three.
      for (int i = 0; i < 3; i++) {
         if (i < lives) {
            lifeIcons[i].setVisible(true);
         } else {
            lifeIcons[i].setVisible(false);
         }
      }
   }

   public void loadImages() throws Exception {
      // Loads images 0..22 by index name. Each sprite takes its image and a frame count (5 for the
      // crash, gauge and turrets, 3 for sparks, 12 for puffs, 10 for digits).
      for (int i = 0; i < 23; i++) {
         images[i] = Image.createImage("/" + i + ".png");
      }
      for (int i = 0; i < 6; i++) {
         obstacles[i] = new SpriteLayer(images[3 + i], 1, 0);
      }
      crash = new SpriteLayer(images[9], 5, 0);
      crash.setFrame(0);
      for (int i = 0; i < 4; i++) {
         pads[i] = new SpriteLayer(images[11 + i], 1, 0);
      }
      for (int i = 0; i < 2; i++) {
         shooters[i] = new SpriteLayer(images[15], 5, 0);
      }
      for (int i = 0; i < 3; i++) {
         lifeIcons[i] = new SpriteLayer(images[16], 1, 0);
         lifeIcons[i].setVisible(true);
         // Life icons sit from the right at x 83, 69 and 55.
         lifeIcons[i].setPosition(83 - (i * 14), 1);
      }

      gauge = new SpriteLayer(images[17], 5, 0);
      gauge.setFrame(0);

      player = new SpriteLayer(images[1], 1, 0);
      for (int i = 0; i < 2; i++) {
         bullets[i] = new SpriteLayer(images[10], 1, 0);
      }

      for (int i = 0; i < 4; i++) {
         sparks[i] = new SpriteLayer(images[19 + i], 3, 0);
         sparks[i].setVisible(false);
      }
      shadow = new SpriteLayer(images[0], 1, 0);
      for(int i = 0; i < 2; i++){
         puffs[i] = new SpriteLayer(images[2], 12, 0);
         puffs[i].setVisible(false);  
      }
      background = Image.createImage("/29.png");
      
      digitSprite = new SpriteLayer(images[18], 10, 0);
      digitSprite.setFrame(0);
      
      System.gc();
   }

}
