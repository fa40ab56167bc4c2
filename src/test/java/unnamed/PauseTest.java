/*
 * Checks the pause screen, state 16, during a running quick race. The opponent stands still until
 * resume. Restart (state 22) and leaving (state 17) each ask first, and no returns to pause.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {
  @Test
  public void pauseStopsTheRaceAndResumesRestartsOrLeavesOnlyWhenConfirmed() throws Exception {
    Game.startToMenu();
    RaceScene race = Game.startQuickRace();
    Game.tapStart(race);
    Game.tap("pauseButton");
    Game.assertState(16);
    // The opponent's x must not move over 200 ms while paused, and must move within a second of
    // resuming.
    int opponentX = race.oppX;
    Thread.sleep(200);
    assertEquals("the race stands still", opponentX, race.oppX);
    Game.tap("pauseButtons", 0);
    Game.assertState(10);
    Game.waitFor(() -> race.oppX != opponentX, 1000);

    Game.tap("pauseButton");
    Game.declineAndAskAgain("pauseButtons", 2, 22);
    Game.tap("yesButton");
    Game.assertState(10);
    // After a confirmed restart the start lights show again and the start button is hidden.
    assertTrue(race.m_bShowCounter);
    assertFalse(race.startVisible);

    Game.tap("pauseButton");
    Game.declineAndAskAgain("pauseButtons", 4, 17);
    Game.tap("yesButton");
    Game.assertState(2);
  }
}
