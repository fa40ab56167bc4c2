/*
 * Plays a training race in which a hint screen, state 24, halts play before each step and a tap on
 * the hinted control resumes it. The steps are start, then the gear on its second light for speed
 * 6, then nitro. After nitro, hintStep reaches 3 and the race runs on to a win or a loss.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrainingRaceTest {
  @Test
  public void tapHintsWalkThroughStartGearAndNitroThenTheRaceRunsToItsResult() {
    Game.startToMenu();
    Game.chooseMode(0);
    RaceScene race = Game.race();
    Game.waitFor(() -> Game.state() == 24, 5000);
    Game.tapStart(race);
    Game.assertState(10);
    assertEquals(1, race.hintStep);

    Game.showGearLight(race, 1);
    Game.waitFor(() -> Game.state() == 24, 1000);
    Game.tapGear(race);
    Game.assertState(10);
    assertEquals(6, race.speed, 0);

    // Zeroing gearTapTime brings the nitro hint forward instead of waiting for it.
    Game.canvas.gearTapTime = 0;
    Game.waitFor(() -> Game.state() == 24, 1000);
    Game.tapNitro(race);
    Game.assertState(10);
    assertTrue(GameCanvas.boosted);
    assertEquals(3, race.hintStep);

    race.finishX = Math.max(race.playerX, race.oppX) + 1;
    Game.waitFor(() -> Game.state() == 4 || Game.state() == 5, 5000);
  }
}
