/*
 * Plays one MIDI track at a time on request. The constructor creates and prefetches seven players
 * from resources 0.mid to 6.mid into the midlet's players array. run keeps polling nextTrack; when
 * a request arrives, it stops the current player before starting the requested one. In both
 * fields, -1 means nothing is requested or playing.
 */
import com.siemens.mp.media.Manager;
import com.siemens.mp.media.Player;

class MusicThread
        extends Thread {
    public volatile int nextTrack;
    public int currentTrack;
    public int trackCount;
    private final Atlantis game;

    MusicThread(final Atlantis game, Atlantis midlet) {
        this.game = game;
        nextTrack = -1;
        currentTrack = -1;
        trackCount = 7;
        try {
            game.players = new Player[trackCount];
            for (int i = 0; i < trackCount; ++i) {
                // If a creation fails, the later entries stay null and no further players are
                // prepared.
                game.players[i] = Manager.createPlayer(i + ".mid");
                game.players[i].prefetch();
            }
        } catch (Exception ignored) {
        }
    }

    public void run() {
        while (true) {
            if (nextTrack != -1) {
                // Taken and cleared under the lock that playMusic sets it under, so a request
                // made while this one starts is kept for the next pass.
                int track;
                synchronized (this) {
                    track = nextTrack;
                    nextTrack = -1;
                }
                try {
                    if (currentTrack != -1) {
                        game.players[currentTrack].stop();
                    }
                    game.players[track].start();
                    currentTrack = track;
                } catch (Exception ex) {
                    // A failed start still records the track as current, so the next request tries
                    // to stop it.
                    currentTrack = track;
                }
            }
        }
    }
}
