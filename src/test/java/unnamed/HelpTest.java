/*
 * Checks the help pages, state 6, opened from the main menu or the pause screen. Arrows and swipes
 * turn helpPage between 0 and 1 and stop at either end. Back returns to whichever screen opened
 * help.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpTest {
  @Test
  public void arrowsAndSwipesTurnThePagesAndBackReturnsToMenuOrPause() {
    Game.toMenu();
    Game.tap("mainMenuButtons", 2);
    Game.assertState(6);
    Game.tapAt("helpRightX", "helpArrowY");
    assertEquals(1, page());
    Game.tapAt("helpLeftX", "helpArrowY");
    assertEquals(0, page());
    // A leftward drag, from 200 to 100, turns forward like the right arrow, and a rightward drag
    // turns back.
    Game.swipe(200, 100);
    assertEquals(1, page());
    Game.swipe(100, 200);
    assertEquals(0, page());
    Game.tap("backButton");
    Game.assertState(2);

    Game.startQuickRace();
    Game.tap("pauseButton");
    // The fourth pause button opens help during a race, and back then lands on the pause screen,
    // state 16, not the menu.
    Game.tap("pauseButtons", 3);
    Game.assertState(6);
    Game.tap("backButton");
    Game.assertState(16);
  }

  @Test
  public void pagesStopAtTheFirstAndTheLast() {
    Game.toMenu();
    Game.tap("mainMenuButtons", 2);
    // From page 0, a left arrow and a rightward drag keep it at 0. Two right arrows and a leftward
    // drag go no further than page 1.
    Game.tapAt("helpLeftX", "helpArrowY");
    Game.swipe(100, 200);
    assertEquals(0, page());
    Game.tapAt("helpRightX", "helpArrowY");
    Game.tapAt("helpRightX", "helpArrowY");
    Game.swipe(200, 100);
    assertEquals(1, page());
  }

  private static int page() {
    return (Integer) Game.get(Game.canvas, "helpPage");
  }
}
