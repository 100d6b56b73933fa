/*
 * Runs one of two behaviours, chosen by mode bit 0x00001000 and fixed at construction. With the
 * bit set, keys are forwarded to the app, and the thread loops update/paint while app.running is
 * true. Without it, the thread waits up to waitMillis or until a key release, then passes mode
 * with bit 0x00000400 added to handleCommand.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends FullCanvas implements Runnable
{
	private Atlantis app;		// root application
	private int waitMillis;		// delay time for Thread.wait()
	private int mode;			// game mode
	private long lastFrameTime;	// time at which the last frame was started
	
	public GameScreen(Atlantis app, int waitMillis, int mode)
	{
		this.app = app;
		this.waitMillis = waitMillis;
		this.mode = mode;
		// The flags are set before the thread starts, so its loop does not end at once.
		app.running = true;
		app.updateEnabled = true;
		new Thread(this).start();
	}
	
	protected void paint(Graphics g)
	{
		app.paintState(g);
	}
	
	protected void keyPressed(int keyCode)
	{
		if ((mode & 0x00001000) != 0) app.onKeyPressed(keyCode);
	}
	
	protected void keyRepeated(int keyCode)
	{
		if ((mode & 0x00001000) != 0) app.onKeyPressed(keyCode);
	}
	
	protected void keyReleased(int keyCode)
	{
		if ((mode & 0x00001000) != 0) app.onKeyReleased(keyCode);
		else
		{
			// Replaces the mode and wakes the waiting thread early, so handleCommand receives
			// 0x00000404.
			mode = 0x00000004;
			synchronized (this) {notifyAll();}
		}
	}
	
	public void run()
	{		
		// game update/paint thread
		if ((mode & 0x00001000) != 0)
		{
			while (app.running) 
			{
				lastFrameTime = System.currentTimeMillis();
				if (app.updateEnabled) app.update();
				repaint();
				serviceRepaints();
				// Pads the frame to 50 ms; with the fixed 50 ms sleep below, each pass takes at
				// least about 100 ms.
				if (System.currentTimeMillis() - lastFrameTime < 50)
				{
					try {Thread.sleep(50 - (System.currentTimeMillis() - lastFrameTime));} 
					catch (Exception e) {}
				}
				try {Thread.sleep(50);} 
				catch (Exception e) {}
			}
			return;
		}
		
		// wait for key release or timeout
		synchronized (this)
		{
			try {wait(waitMillis);}
			catch (Exception e) {}
		}
		app.handleCommand(mode | 0x00000400, false);
	}
}
