/*
 * Walks a quick race through its three carousels, bike (state 19), colour (20) and level (21). It
 * checks that arrows and swipes move each index and that next is refused while the lock shows. It
 * also checks that back steps one carousel at a time down to mode choice, state 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BikeChoiceTest {
  @Test
  public void carouselsMoveByArrowsAndSwipesLocksRefuseNextAndBackGoesOneStep() {
    Game.startToMenu();
    Game.chooseMode(1);
    Game.assertState(19);
    Game.tapArrow("right");
    assertEquals(1, GameCanvas.bikeIndex);
    assertTrue(Game.lockShown());
    Game.tap("nextButton");
    Game.assertState(19);
    // A drag from x 100 to 200 moves the bike carousel back one, from 1 to 0, the opposite of the
    // right arrow.
    Game.swipe(100, 200);
    assertEquals(0, GameCanvas.bikeIndex);
    assertFalse(Game.lockShown());
    Game.tap("nextButton");
    Game.assertState(20);

    // Dragging leftward, from 200 to 100, moves the colour carousel forward, like the right arrow.
    Game.swipe(200, 100);
    assertEquals(1, GameCanvas.colorIndex);
    assertTrue(Game.lockShown());
    Game.tap("nextButton");
    Game.assertState(20);
    Game.tapArrow("left");
    assertEquals(0, GameCanvas.colorIndex);
    Game.tap("nextButton");
    Game.assertState(21);

    // One arrow and one swipe forward take the level index from 0 to 2.
    Game.tapArrow("right");
    Game.swipe(200, 100);
    assertEquals(2, GameCanvas.levelIndex);
    Game.tap("backButton");
    Game.assertState(20);
    Game.tap("backButton");
    Game.assertState(19);
    Game.tap("backButton");
    Game.assertState(3);

    // Next from mode choice goes back into bike choice, and after the three nexts the level index
    // reads 0 again.
    Game.tap("nextButton");
    Game.chooseAndRace();
    assertEquals(0, GameCanvas.levelIndex);
  }
}
