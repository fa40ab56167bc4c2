/*
 * Checks that the sixth main menu button asks in state 8, that no returns to the menu with the
 * game still running, and that yes closes it.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
  @Test
  public void noReturnsToTheMenuAndYesClosesTheGame() {
    Game.startToMenu();
    Game.declineAndAskAgain("mainMenuButtons", 5, 8);
    assertFalse(Game.closed());
    Game.tap("yesButton");
    assertTrue(Game.closed());
  }
}
