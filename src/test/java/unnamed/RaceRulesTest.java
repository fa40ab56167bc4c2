/*
 * Each test begins from a fresh quick race and checks one RaceScene rule: the three gear light
 * steps, the nitro's charge count and timing, and the loss of a race whose start is never tapped.
 * Fields such as nostime and oppFinishTime are set by hand so the tests skip the waits these rules
 * depend on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class RaceRulesTest {
  private RaceScene race;

  @Before
  public void startAQuickRace() {
    Game.toMenu();
    race = Game.startQuickRace();
  }

  @Test
  public void aGearTapAddsOneOnTheFirstLightTwoOnTheSecondTakesOneOnTheThirdOncePerLight() {
    Game.tapStart(race);
    float speed = race.speed;
    int[] change = {1, 2, -1};
    // Two taps on each light check that it counts only once. From speed s, lights 0, 1 and 2 give
    // s+1, s+3 and s+2.
    for (int light = 0; light < 3; light++) {
      Game.showGearLight(race, light);
      Game.tapGear(race);
      Game.tapGear(race);
      speed += change[light];
      assertEquals(speed, race.speed, 0);
    }
  }

  @Test
  public void nitroSpendsOneChargeASecondForThreeSpeedEachThenFallsBackToTheBaseSpeed() throws Exception {
    Game.tapStart(race);
    Game.tapNitro(race);
    // The first charge is spent at once and sets speed 7. Zeroing nostime on each pass then makes
    // every later charge go within a second, down to none left.
    Game.waitFor(() -> race.nosLeft == 7, 1500);
    assertEquals(7, race.speed, 0);
    Thread.sleep(500);
    assertEquals("one charge a second", 7, race.nosLeft);
    for (int charges = 6; charges >= 0; charges--) {
      final int left = charges;
      race.nostime = 0;
      Game.waitFor(() -> race.nosLeft == left, 1000);
    }
    // Once all charges are spent, the speed falls back to 4.
    Game.waitFor(() -> race.speed == 4, 1000);
  }

  @Test
  public void aRaceWhoseStartIsNeverTappedIsLostTenSecondsAfterTheOpponentFinishes() throws Exception {
    Game.waitFor(() -> !race.m_bShowCounter, 5000);
    // With the finish just ahead of the opponent, the opponent crosses first and raceResult
    // becomes 1. Winding 9 of the 10 seconds off oppFinishTime leaves the race running, and the
    // last second ends it in state 5.
    race.finishX = race.oppX + 1;
    Game.waitFor(() -> race.raceResult == 1, 1000);
    race.oppFinishTime -= 9000;
    Thread.sleep(300);
    Game.assertState(10);
    race.oppFinishTime -= 1000;
    Game.waitFor(() -> Game.state() == 5, 1000);
  }
}
