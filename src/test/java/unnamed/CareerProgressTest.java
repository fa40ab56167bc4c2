/*
 * Plays career mode (mode 2) from a freshly seeded store. Winning level 1 writes record 1 as
 * "true", passes through state 23 before bike choice and opens colour 1. A second win, left
 * through menu and yes, records level 2 as well. After a restart the unlocked count reads back as
 * 2: the second bike still shows its lock and refuses next, while colour 2 shows none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CareerProgressTest {
  @Test
  public void winningTheNewestLevelOpensTheNextByContinueOrMenuAndLocksFollowAcrossRestarts() {
    Game.startToMenu();
    Game.chooseMode(2);
    Game.win(Game.chooseAndRace());
    Game.tap("continueButton");
    // Continue on the win screen stores "true" under record 1, and because the newest level was
    // won it shows state 23 before bike choice.
    assertEquals("true", Game.record(1));
    Game.assertState(23);
    Game.tap("continueButton");
    Game.assertState(19);

    Game.tap("nextButton");
    Game.tapArrow("right");
    assertFalse(Game.lockShown());
    Game.tap("nextButton");
    Game.tap("nextButton");
    Game.win(Game.race());
    // Leaving by menu and yes records the win too: record 2 turns "true" while record 3 stays
    // "false".
    Game.tap("menuButton");
    Game.tap("yesButton");
    Game.assertState(2);
    assertEquals("true", Game.record(2));
    assertEquals("false", Game.record(3));

    Game.restart();
    assertEquals(2, GameCanvas.unlockedLevel);
    Game.chooseMode(2);
    Game.tapArrow("right");
    assertTrue(Game.lockShown());
    Game.tap("nextButton");
    Game.assertState(19);
    Game.tapArrow("left");
    Game.tap("nextButton");
    Game.swipe(200, 100);
    Game.swipe(200, 100);
    assertEquals(2, GameCanvas.colorIndex);
    assertFalse(Game.lockShown());
    Game.tap("nextButton");
    Game.assertState(21);
  }
}
