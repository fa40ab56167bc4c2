/*
 * Plays one quick race from the lights to the result and checks each step. A start tap while the
 * lights show is refused. The first gear light adds one to the opponent's speed, and a gear tap on
 * it gives the player 5. Nitro then adds 3 to reach 8. Crossing first gives raceResult 0 and a win
 * screen showing both times.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest {
  @Test
  public void lightsStartGearNitroOpponentAndFinishLeadToTheResultWithEachTimeBesideItsLabel() {
    Game.startToMenu();
    RaceScene race = Game.startQuickRace();
    // This tap lands near the start button's corner while the counter is still showing.
    Game.tap(race.startX + 5, race.startY + 5);
    assertFalse("start is refused while the lights show", GameCanvas.raceStarting);
    Game.tapStart(race);
    assertTrue(race.startVisible && GameCanvas.raceStarting);

    float opponentSpeed = (Float) Game.get(race, "oppSpeed");
    Game.showGearLight(race, 0);
    assertEquals(opponentSpeed + 1, (Float) Game.get(race, "oppSpeed"), 0);
    Game.tapGear(race);
    assertEquals(5, race.speed, 0);

    Game.tapNitro(race);
    Game.waitFor(() -> race.nosLeft == 7, 1500);
    assertEquals(8, race.speed, 0);

    // The player is let run 20 pixels clear of the opponent before the finish is moved just ahead,
    // so only the player can cross first.
    Game.waitFor(() -> race.playerX > race.oppX + 20, 3000);
    race.finishX = race.playerX + 1;
    Game.waitFor(() -> race.raceResult != -1, 1000);
    assertEquals("the player passed the finish first", 0, race.raceResult);
    Game.waitFor(() -> Game.state() == 4, 15000);

    Game.assertTimesBesideLabels(race);
  }
}
