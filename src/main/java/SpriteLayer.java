import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * SpriteLayer
 * 
 * Draws one frame of a sprite at an x/y position. All frames are stacked vertically in a single image.
 */

public class SpriteLayer{
    
    protected int x;
    protected int y;    
    protected boolean visible;
    protected boolean clipped;
    protected int frame;
    protected int frameHeight;
    protected int frameWidth;
    private int frameCount; // Number of frames in the image
    private int clipOffset; // Determines by how many pixels to clip an object
	Image image;
    
    SpriteLayer(Image sprite,int f, int df)
    {
	this.frameCount = f;
	this.frameHeight = sprite.getHeight()/frameCount;
	this.frameWidth = sprite.getWidth();
	this.image = sprite;
	this.clipOffset = df;
    }
    
    // Returns the frame to be drawn
    int getFrame(){
	return frame;
    }
    
    // Returns the drawn frame's X location
    int getX(){
	return x;
    }

    // Returns the drawn frame's Y location
    int getY(){
	return y;
    }
    
    // Set the sprite to draw as frame # specified
    void setFrame(int frame){
	this.frame = frame% frameCount;
    } 
    
    // Set the frame's X location and Y location
    void setPosition(int x,int y){
	this.x = x;
	this.y = y;
	// Set the sprite to be clipped if the frame lies outside the visible area
	if ((y > 128) || (y+frameHeight < 0))
	   this.clipped = true;
	else
	    this.clipped = false;
	
	this.clipped = false;
    }

    // Sets the sprite as Visible
    void setVisible(boolean v){
	visible = v;
    }
    // Returns true if the frame is visible
    boolean isVisible(){
	return visible;
    }
    // Draws the sprite on the Graphic context
    void draw(Graphics g){	
	if (visible && !clipped) {	    
	    g.setClip(x,y, frameWidth, frameHeight-clipOffset);
	    g.drawImage(image,x, y-frame*frameHeight, Graphics.TOP|Graphics.LEFT);
	    g.setClip(0, 0, 176, 208); } 
    }
    
}
