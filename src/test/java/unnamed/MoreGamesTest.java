/*
 * Checks the fifth main menu button's question, state 12. No returns to the menu with the game
 * running. Yes closes the game and sends the host a request for a store page, which the listener
 * on the host's messages collects.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
  @Test
  public void noReturnsToTheMenuAndYesOpensTheStoreAndClosesTheGame() {
    StringBuilder requests = new StringBuilder();
    Message.addListener((level, title, text, thrown) -> requests.append(text));
    Game.startToMenu();
    Game.declineAndAskAgain("mainMenuButtons", 4, 12);
    assertFalse(Game.closed());
    Game.tap("yesButton");
    assertTrue(Game.closed());
    Game.waitFor(() -> requests.toString().contains("http://store.ovi.com/publisher/ExampleStudio/"), 1000);
  }
}
