// Stand-in for the Nokia UI API's DeviceControl (not served by any registry): the emulator has
// no backlight or vibrator, so the calls do nothing.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int light, int level) {
    }

    public static void startVibra(int frequency, long duration) {
    }
}
