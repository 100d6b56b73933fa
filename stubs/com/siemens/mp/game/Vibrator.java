// Stand-in for the Siemens game API's Vibrator (not served by any registry): the emulator has no
// vibrator, so the call does nothing.
package com.siemens.mp.game;

public class Vibrator {
    public static void triggerVibrator(int duration) {
    }
}
