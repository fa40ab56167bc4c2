/*
 * Checks the new-game screen, state 3: exactly one mode button and one distance button show frame
 * 1, and each pick sets gameMode, distance and boostInterval. It then checks that career goes on
 * to bike choice, while training goes straight into a race.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ModeAndDistanceTest {
  @Test
  public void oneModeAndOneDistanceAtATimeThenBackOrNext() {
    Game.startToMenu();
    Game.tap("mainMenuButtons", 0);
    Game.assertState(3);
    assertChosen("modeButtons", 0);
    assertChosen("distanceButtons", 0);
    int[] widths = {15, 30, 75};
    double[] speedUps = {5000, 8000, 12000};
    // The order 1, 2, 0 makes each pick move away from the current one. For example, distance 2
    // gives 75 * 320 = 24000 and a boostInterval of 12000.
    for (int i : new int[] {1, 2, 0}) {
      Game.tap("modeButtons", i);
      assertChosen("modeButtons", i);
      assertEquals(i + 1, GameCanvas.gameMode);
      Game.tap("distanceButtons", i);
      assertChosen("distanceButtons", i);
      assertEquals(widths[i] * 320, GameCanvas.distance);
      assertEquals(speedUps[i], RaceScene.boostInterval, 0);
    }
    Game.tap("backButton");
    Game.assertState(2);

    Game.chooseMode(2);
    Game.assertState(19);
    Game.tap("backButton");
    Game.assertState(3);
    Game.tap("modeButtons", 0);
    Game.tap("nextButton");
    Game.assertState(10);
    // The distance picked last in the loop, index 0, carries into the race as a finish line at 15
    // * 320 = 4800.
    assertEquals(15 * 320, Game.race().finishX);
  }

  /**
   * Only the chosen button of the three may show frame 1, and the other two must show frame 0.
   */
  private static void assertChosen(String buttons, int chosen) {
    for (int i = 0; i < 3; i++) {
      assertEquals(i == chosen ? 1 : 0, Game.frame(buttons, i));
    }
  }
}
