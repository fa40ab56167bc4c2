package unnamed;

public class SoundSettings {

	public static boolean soundEnabled;
	
	static {
		// Starts off; AudioPlayer reads GameCanvas.soundEnabled, not this flag.
		soundEnabled = false;
	}
	
}
