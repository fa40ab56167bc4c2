/*
 * Muting from the main menu stops the menu track and stores "true" in record 12. A restart reads
 * the setting back muted. Unmuting from the pause screen starts the menu track again and stores
 * "false". At each check the sound buttons in the menu and in pause show the same frame.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundSettingTest {
  @Test
  public void menuAndPauseTogglesMuteTogetherAndTheNextStartReadsRecordTwelveBack() {
    Game.startToMenu();
    assertTrue(Game.playing[0]);
    Game.tapAt("soundIconX", "soundIconY");
    assertFalse(GameCanvas.soundEnabled || Game.playing[0]);
    assertEquals("true", Game.record(12));
    assertToggles(1);

    Game.restart();
    assertFalse(GameCanvas.soundEnabled || Game.playing[0]);
    assertToggles(1);

    Game.tapStart(Game.startQuickRace());
    Game.tap("pauseButton");
    Game.tapAt("pauseSoundX", "pauseSoundY");
    // The pause screen plays the menu track, so unmuting there starts track 0.
    assertTrue(GameCanvas.soundEnabled && Game.playing[0]);
    assertEquals("false", Game.record(12));
    assertToggles(0);
  }

  private static void assertToggles(int frame) {
    assertEquals(frame, Game.frame("mainMenuButtons", 1));
    assertEquals(frame, Game.frame("pauseButtons", 1));
  }
}
