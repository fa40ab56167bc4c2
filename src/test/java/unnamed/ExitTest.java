package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {
  @Test
  public void noReturnsToTheMenuAndYesClosesTheGame() {
    Game.startToMenu();
    Game.tap("mainMenuButtons", 5);
    Game.assertState(8);
    Game.tap("noButton");
    Game.assertState(2);

    Game.tap("mainMenuButtons", 5);
    assertFalse(Game.closed());
    Game.tap("yesButton");
    assertTrue(Game.closed());
  }
}
