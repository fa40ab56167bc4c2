/*
 * Hides and shows the canvas, as an incoming call would, and follows the music through
 * Game.playing. Menu music stops on hide and resumes on show. A race or pause screen that was
 * hidden comes back paused in state 16, with pauseOffset grown by about the time it was hidden.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptionTest {
  @Test
  public void hidingARaceComesBackPausedWithTimersPushedBackAndEachScreensMusicStopsAndStarts() throws Exception {
    Game.toMenu();
    Game.hide();
    assertFalse(Game.playing[0]);
    Game.show();
    Game.assertState(2);
    assertTrue(Game.playing[0]);

    Game.tapStart(Game.startQuickRace());
    assertTrue(Game.playing[1]);
    Game.hide();
    assertFalse(Game.playing[1]);
    Thread.sleep(300);
    Game.show();
    Game.assertState(16);
    assertHiddenFor(300);
    assertTrue(Game.playing[0] && !Game.playing[1]);
    // Resume, the first pause button, swaps the menu track back for the race track.
    Game.tap("pauseButtons", 0);
    Game.assertState(10);
    assertTrue(Game.playing[1] && !Game.playing[0]);
  }

  @Test
  public void hidingThePauseScreenAlsoPushesTheTimersBackAndTheUnlockNoticeStopsItsMusic() throws Exception {
    Game.toMenu();
    Game.tapStart(Game.startQuickRace());
    Game.tap("pauseButton");
    Game.hide();
    Thread.sleep(300);
    Game.show();
    Game.assertState(16);
    assertHiddenFor(300);

    Game.toMenu();
    Game.chooseMode(2);
    Game.win(Game.chooseAndRace());
    Game.tap("continueButton");
    // State 23, shown after continuing from a career win, also stops the menu track on hide and
    // starts it again on show.
    Game.assertState(23);
    Game.hide();
    assertFalse(Game.playing[0]);
    Game.show();
    assertTrue(Game.playing[0]);
    // Continue and then two backs walk from bike choice through mode choice to the main menu, the
    // state 2 that toMenu in later tests ends on.
    Game.tap("continueButton");
    Game.tap("backButton");
    Game.tap("backButton");
  }

  /**
   * The offset must cover the whole hide and allows up to 700 ms of slack, so a 300 ms hide passes
   * with any value from 300 to 999.
   */
  private static void assertHiddenFor(long millis) {
    assertTrue("pauseOffset " + GameCanvas.pauseOffset,
        GameCanvas.pauseOffset >= millis && GameCanvas.pauseOffset < millis + 700);
  }
}
