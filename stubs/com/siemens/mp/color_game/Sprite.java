// Stand-in for the Siemens colour game API's Sprite (not served by any registry): the MIDP 2.0
// game Sprite, from which every other member is inherited.
package com.siemens.mp.color_game;

import javax.microedition.lcdui.Image;

public class Sprite extends javax.microedition.lcdui.game.Sprite {
    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }
}
