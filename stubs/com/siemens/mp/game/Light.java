// Stand-in for the Siemens game API's Light (not served by any registry): the emulator has no
// backlight, so the calls do nothing.
package com.siemens.mp.game;

public class Light {
    public static void setLightOn() {
    }

    public static void setLightOff() {
    }
}
