/*
 * Wraps one MMAPI Player created from a classpath resource, always decoded as audio/mpeg. The
 * constructor realizes and prefetches it and registers this object as its listener. play and stop
 * do nothing while GameCanvas.soundEnabled is false, and release deallocates the player. Media
 * exceptions are swallowed, so a failed load simply produces no sound.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class AudioPlayer
implements PlayerListener {
    public static String[] midiPaths = new String[]{"/media/Midi/Bgm_Menu.mid", "/media/Midi/Bgm_Ingame.mid"};
    public static String[] wavPaths = new String[]{"/media/Wav/Bgm_menu.wav", "/media/Wav/Bgm_Ingame.wav", "/media/Wav/Bgm_LevelClear.wav", "/media/Wav/Bgm_LevelLose.wav"};
    public static String[] awbPaths = new String[]{"/media/Awb/Bgm_menu.awb", "/media/Awb/Bgm_Ingame.awb", "/media/Awb/Bgm_LevelClear.awb", "/media/Awb/Bgm_LevelLose.awb"};
    private String midiMimeType = "audio/midi";
    private String wavMimeType = "audio/x-wav";
    private String amrMimeType = "audio/amr";
    private String amrWbMimeType = "audio/amr-wb";
    public static String[] mp3Paths = new String[]{"/media/Mp3/Bgm_menu.mp3", "/media/Mp3/Bgm_Ingame.mp3", "/media/Mp3/Bgm_LevelClear.mp3", "/media/Mp3/Bgm_LevelLose.mp3"};
    private String mpegMimeType = "audio/mpeg";
    public Player player = null;

    /**
     * A missing resource or a failure in createPlayer leaves player null, which play and release
     * check for.
     */
    public AudioPlayer(String path) {
        InputStream inputStream = AudioPlayer.class.getResourceAsStream(path);
        try {
            this.player = Manager.createPlayer(inputStream, this.mpegMimeType);
            this.player.realize();
            this.player.prefetch();
            this.player.addPlayerListener(this);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final void play(int loopCount) {
        if (!GameCanvas.soundEnabled) {
            return;
        }
        if (this.player == null) {
            return;
        }
        try {
            // Only -1, meaning loop indefinitely, changes the loop count. Any other value keeps
            // the player's current count.
            if (loopCount == -1) {
            	this.player.setLoopCount(loopCount);
            }
            // These calls do nothing if the player is already in that state. They re-acquire
            // resources after deallocate has dropped it back to REALIZED.
            this.player.realize();
            this.player.prefetch();
            this.player.start();
        }
        catch (Exception exception) {
            return;
        }
    }

    public final void stop() {
        if (!GameCanvas.soundEnabled) {
            return;
        }
       try {
       this.player.stop();
      } catch (Exception ex) {
       }
    }

    public void release() {
        if (this.player != null) {
            this.player.deallocate();
        }
    }

    /**
     * Player events are received but ignored.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
    }
}
