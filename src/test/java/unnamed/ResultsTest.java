/*
 * Checks the result screens. A win plays track 2 and offers continue, to bike choice, or menu,
 * which asks first in state 17. A loss plays track 3 and offers retry, which reruns the same race
 * from its lights, or menu. A training win then continues to mode choice, state 3.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultsTest {
  @Test
  public void winOffersContinueAndMenuAndLossOffersRetryAndMenu() {
    Game.startToMenu();
    Game.win(Game.startQuickRace());
    assertTrue(Game.playing[2]);
    Game.tap("menuButton");
    Game.assertState(17);
    Game.tap("noButton");
    Game.assertState(4);
    Game.tap("continueButton");
    Game.assertState(19);

    RaceScene race = Game.chooseAndRace();
    Game.lose(race);
    assertTrue(Game.playing[3]);
    Game.assertTimesBesideLabels(race);
    Game.tap("retryButton");
    Game.assertState(10);
    assertTrue(race.m_bShowCounter && race.raceResult == -1);
    Game.lose(race);
    Game.tap("menuButton");
    Game.assertState(17);
    Game.tap("yesButton");
    Game.assertState(2);

    Game.chooseMode(0);
    // Training opens on a hint screen, state 24, before the race can be won.
    Game.waitFor(() -> Game.state() == 24, 5000);
    Game.win(race);
    Game.tap("continueButton");
    Game.assertState(3);
  }
}
