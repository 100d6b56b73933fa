// Stand-in for the Siemens media API's Player (not served by any registry): hands on to a MIDP
// media player.
package com.siemens.mp.media;

import javax.microedition.media.MediaException;

public class Player {
    private final javax.microedition.media.Player player;

    Player(javax.microedition.media.Player player) {
        this.player = player;
    }

    public void prefetch() throws MediaException {
        player.prefetch();
    }

    public void start() throws MediaException {
        player.start();
    }

    public void stop() throws MediaException {
        player.stop();
    }
}
