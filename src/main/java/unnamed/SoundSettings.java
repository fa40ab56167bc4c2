package unnamed;

public class SoundSettings {

	public static boolean nextOnRight;
	
	static {
		// Starts off: next on the left, back on the right. The music reads GameCanvas.soundEnabled.
		nextOnRight = false;
	}
	
}
