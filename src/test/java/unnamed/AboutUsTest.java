/*
 * Checks that the fourth main menu button opens state 7 and that back returns to the main menu,
 * state 2.
 */
package unnamed;

import org.junit.Test;

public class AboutUsTest {
  @Test
  public void opensFromTheMenuAndBackReturns() {
    Game.startToMenu();
    Game.tap("mainMenuButtons", 3);
    Game.assertState(7);
    Game.tap("backButton");
    Game.assertState(2);
  }
}
