// Stand-in for the Siemens media API's Manager (not served by any registry): hands on to the
// MIDP media Manager with the named class-path resource as MIDI.
package com.siemens.mp.media;

import java.io.IOException;

import javax.microedition.media.MediaException;

public class Manager {
    public static Player createPlayer(String name) throws IOException, MediaException {
        return new Player(javax.microedition.media.Manager.createPlayer(
                Manager.class.getResourceAsStream("/" + name), "audio/midi"));
    }
}
