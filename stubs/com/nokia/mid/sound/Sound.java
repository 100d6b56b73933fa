// Stand-in for the Nokia sound API (not served by any registry): the emulator has no Nokia tone
// player, so the sound is accepted and not played.
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
