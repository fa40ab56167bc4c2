/*
 * Presets the store and unlockedLevel to check two limits of career unlocking. A win on a level
 * that is not the newest open one changes nothing. A win with eleven levels open raises the count
 * to 12 without writing record 12.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CareerRulesTest {
  @Test
  public void onlyAWinOnTheNewestOpenLevelOpensAnotherAndNoneOpensPastLevelEleven() {
    Game.startToMenu();
    Game.setRecord(1, "true");
    GameCanvas.unlockedLevel = 1;
    Game.chooseMode(2);
    Game.win(Game.chooseAndRace());
    Game.tap("continueButton");
    // Record 1 was already "true", so this win skips state 23 and the count stays at 1.
    Game.assertState(19);
    assertEquals(1, GameCanvas.unlockedLevel);
    assertEquals("false", Game.record(2));

    for (int id = 2; id <= 11; id++) {
      Game.setRecord(id, "true");
    }
    GameCanvas.unlockedLevel = 11;
    // Steps three bikes along on bike choice, then two colours on colour choice, before racing
    // with eleven levels open.
    for (int step = 0; step < 3; step++) {
      Game.tapArrow("right");
    }
    Game.tap("nextButton");
    for (int step = 0; step < 2; step++) {
      Game.tapArrow("right");
    }
    Game.tap("nextButton");
    Game.tap("nextButton");
    Game.win(Game.race());
    Game.tap("continueButton");
    Game.assertState(19);
    assertEquals(12, GameCanvas.unlockedLevel);
    // Record 12 holds the sound setting, so it must keep "false" even though unlockedLevel rose to
    // 12.
    assertEquals("the sound setting stays", "false", Game.record(12));
  }
}
