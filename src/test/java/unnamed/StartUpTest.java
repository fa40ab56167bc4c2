/*
 * Checks a first start. The store is seeded with 12 records, all "false". The logo (state 1) and
 * then the splash (state 0) each hold for 3 to 3.5 seconds before the main menu appears and its
 * music starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tt.j2me.game.TTMainMidlet;

import org.junit.Test;

public class StartUpTest {
  @Test
  public void seedsTheStoreThenShowsLogoAndSplashForThreeSecondsEachThenTheMenuWithMusic() throws Exception {
    Game.start();
    // startTime is set again when the splash shows, so its values read at logo and at splash give
    // the logo's duration.
    double logoShown = GameCanvas.startTime;
    Game.midlet.openStore("RMS_BikeLock");
    assertEquals(12, TTMainMidlet.recordStore.getNumRecords());
    Game.midlet.closeStore();
    for (int id = 1; id <= 12; id++) {
      assertEquals("false", Game.record(id));
    }

    Game.waitFor(() -> Game.state() == 0, 4000);
    double splashShown = GameCanvas.startTime;
    assertTrue(splashShown - logoShown >= 3000 && splashShown - logoShown < 3500);
    Game.waitFor(() -> Game.state() == 2, 4000);
    double menuShown = System.currentTimeMillis();
    assertTrue(menuShown - splashShown >= 3000 && menuShown - splashShown < 3500);
    Game.waitFor(() -> Game.playing[0], 500);
  }
}
