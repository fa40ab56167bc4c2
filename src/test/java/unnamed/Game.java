package unnamed;

import com.tt.j2me.game.TTMainMidlet;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and plays it through the canvas, as a finger would. */
final class Game {
  static GameCanvas canvas;
  static TTMainMidlet midlet;
  /** Whether each of the game's four tracks is playing: menu, race, won, lost. */
  static final boolean[] playing = new boolean[4];

  private Game() {
  }

  /** Starts the game as the phone does and waits for its logo. */
  static void start() {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "320", "240",
        "com.tt.j2me.game.TTMainMidlet"});
    waitFor(() -> TTMainMidlet.gameView != null && state() == 1, 5000);
    canvas = TTMainMidlet.gameView;
    midlet = (TTMainMidlet) get(canvas, "midlet");
    listenToMusic();
  }

  /** Starts the game and skips the splash with a tap, landing on the main menu. */
  static void startToMenu() {
    start();
    skipSplash();
  }

  private static void skipSplash() {
    waitFor(() -> state() == 0, 5000);
    tap(160, 120);
    assertState(2);
  }

  /** Starts the game the first time; later, goes back to the main menu the way a player would. */
  static void toMenu() {
    if (canvas == null) {
      startToMenu();
      return;
    }
    if (state() == 10) {
      tap("pauseButton");
    }
    if (state() == 6 || state() == 7) {
      tap("backButton");
    }
    if (state() == 16) {
      tap("pauseButtons", 4);
    }
    if (state() == 4 || state() == 5) {
      tap("menuButton");
    }
    if (state() == 17) {
      tap("yesButton");
    }
    assertState(2);
  }

  /**
   * Starts the game again as a new run on the phone would: the statics a new run starts from, the
   * same record store, then the splash skipped.
   */
  static void restart() {
    GameCanvas old = canvas;
    TTMainMidlet.gameView = null;
    GameCanvas.soundEnabled = true;
    GameCanvas.unlockedLevel = 0;
    midlet.startApp();
    waitFor(() -> TTMainMidlet.gameView != null && !(Boolean) get(old, "running"), 5000);
    GameCanvas.pauseOffset = 0;
    canvas = TTMainMidlet.gameView;
    listenToMusic();
    skipSplash();
  }

  /**
   * The host's player decodes no MP3, so each track's player is swapped for one that only notes
   * whether the game has started or stopped it.
   */
  private static void listenToMusic() {
    for (int i = 0; i < GameCanvas.sounds.length; i++) {
      final int track = i;
      playing[i] = false;
      GameCanvas.sounds[i].player = (Player) Proxy.newProxyInstance(Game.class.getClassLoader(),
          new Class<?>[] {Player.class}, (proxy, method, args) -> {
            if (method.getName().equals("start")) {
              playing[track] = true;
            } else if (method.getName().equals("stop") || method.getName().equals("deallocate")) {
              playing[track] = false;
            }
            Class<?> type = method.getReturnType();
            return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
          });
    }
  }

  /** Whether the phone has closed the game. */
  static boolean closed() {
    return MIDletBridge.getMIDletContext(midlet) == null;
  }

  /** From the main menu: new game, the given mode (0 training, 1 quick race, 2 career) and next. */
  static void chooseMode(int mode) {
    tap("mainMenuButtons", 0);
    tap("modeButtons", mode);
    tap("nextButton");
  }

  /** From bike choice: next on bike, colour and level, into the race. */
  static RaceScene chooseAndRace() {
    tap("nextButton");
    tap("nextButton");
    tap("nextButton");
    assertState(10);
    return race();
  }

  /** From the main menu to a quick race on the first bike, colour and level. */
  static RaceScene startQuickRace() {
    chooseMode(1);
    return chooseAndRace();
  }

  static RaceScene race() {
    return (RaceScene) get(canvas, "raceScene");
  }

  /** Waits out the start lights and taps the start button. */
  static void tapStart(RaceScene race) {
    waitFor(() -> !race.m_bShowCounter, 5000);
    tap(race.startX + race.startImage.getWidth() / 2, race.startY + race.startImage.getHeight() / 2);
  }

  static void tapGear(RaceScene race) {
    tap(race.gear_x + race.gearDialogBox.getWidth() / 2, race.gear_y + race.gearDialogBox.getHeight() / 2);
  }

  static void tapNitro(RaceScene race) {
    tap(race.nos_x + race.nosImage.getWidth() / 2, race.nos_y + race.nosImage.getHeight() / 2);
  }

  /** Brings the opponent's next speed-up forward, then winds the gear light on to the given light (0, 1 or 2). */
  static void showGearLight(RaceScene race, int light) {
    race.accelTime = 0;
    waitFor(() -> race.gearLightOn && race.checkLights == 0, 1000);
    race.gearLightStart -= 1000 * light;
    waitFor(() -> race.checkLights == light, 1000);
  }

  /** Starts, outruns the opponent and puts the finish line just ahead, then waits for the win screen. */
  static void win(RaceScene race) {
    tapStart(race);
    race.speed = 12;
    waitFor(() -> race.playerX > race.oppX + 20, 3000);
    race.finishX = race.playerX + 1;
    waitFor(() -> state() == 4, 5000);
  }

  /** Starts behind the opponent with the finish line just ahead of it, then waits for the lose screen. */
  static void lose(RaceScene race) {
    tapStart(race);
    race.finishX = race.oppX + 1;
    waitFor(() -> state() == 5, 5000);
  }

  /** Checks that the result screen shows each rider's final time beside that rider's label. */
  static void assertTimesBesideLabels(RaceScene race) {
    String yourTime = "", opponentTime = "";
    for (String row : paint().rows.values()) {
      yourTime = row.startsWith("Your Time: ") ? row : yourTime;
      opponentTime = row.startsWith("Opponent Time: ") ? row : opponentTime;
    }
    Assert.assertEquals(race.playerFinalTime, seconds(yourTime), 0.01);
    Assert.assertEquals(race.oppFinalTime, seconds(opponentTime), 0.01);
  }

  private static double seconds(String row) {
    return Double.parseDouble(row.substring(row.indexOf(": ") + 2, row.indexOf(" Seconds")));
  }

  /** Taps a spot whose corner the canvas keeps in two int fields, such as a sound icon's. */
  static void tapAt(String xField, String yField) {
    tap((Integer) get(canvas, xField) + 5, (Integer) get(canvas, yField) + 5);
  }

  static void tap(int x, int y) {
    onEventThread(() -> {
      canvas.pointerPressed(x, y);
      canvas.pointerReleased(x, y);
      return null;
    });
  }

  /** Taps the middle of a button where the canvas draws it. */
  static void tap(TouchButton button) {
    tap(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
  }

  static void tap(String buttonField) {
    tap((TouchButton) get(canvas, buttonField));
  }

  static void tap(String buttonArrayField, int index) {
    tap(((TouchButton[]) get(canvas, buttonArrayField))[index]);
  }

  static int frame(String buttonArrayField, int index) {
    return ((TouchButton[]) get(canvas, buttonArrayField))[index].getFrame();
  }

  /** Swipes across the middle of the screen, then waits until a carousel it moved has stopped. */
  static void swipe(int fromX, int toX) {
    onEventThread(() -> {
      canvas.pointerPressed(fromX, 120);
      canvas.pointerDragged(toX, 120);
      canvas.pointerReleased(toX, 120);
      return null;
    });
    waitForCarousel();
  }

  /** Taps a carousel's "left" or "right" arrow, then waits until it has stopped sliding. */
  static void tapArrow(String side) {
    tapAt(side + "ArrowX", side + "ArrowY");
    waitForCarousel();
  }

  /** The phone hides the game, as when a call comes in. */
  static void hide() {
    onEventThread(() -> {
      canvas.hideNotify();
      return null;
    });
  }

  static void show() {
    onEventThread(() -> {
      canvas.showNotify();
      return null;
    });
  }

  private static void waitForCarousel() {
    waitFor(() -> !(Boolean) get(canvas, "scrollingLeft") && !(Boolean) get(canvas, "scrollingRight"), 2000);
  }

  /** Asks a yes/no question with a button, checks that no returns to the screen it was asked from, and asks again. */
  static void declineAndAskAgain(String buttonArrayField, int index, int questionState) {
    byte askedFrom = state();
    tap(buttonArrayField, index);
    assertState(questionState);
    tap("noButton");
    assertState(askedFrom);
    tap(buttonArrayField, index);
  }

  static byte state() {
    return GameCanvas.getState();
  }

  static void assertState(int expected) {
    if (state() != expected) {
      throw new AssertionError("screen state " + state() + ", expected " + expected);
    }
  }

  static String record(int id) {
    return onEventThread(() -> {
      midlet.openStore("RMS_BikeLock");
      String value = midlet.readRecord(id);
      midlet.closeStore();
      return value;
    });
  }

  static void setRecord(int id, String value) {
    onEventThread(() -> {
      midlet.openStore("RMS_BikeLock");
      midlet.setRecord(id, value);
      midlet.closeStore();
      return null;
    });
  }

  /** Whether the bike or colour choice shows the lock. */
  static boolean lockShown() {
    return paint().images.contains(get(canvas, "lockIcon"));
  }

  /** Paints the current screen onto a graphics that keeps what was drawn. */
  static Drawn paint() {
    return onEventThread(() -> {
      Drawn drawn = new Drawn();
      canvas.paint(drawn);
      return drawn;
    });
  }

  /** The images drawn, and the text drawn with the strings on one line joined, by y. */
  static final class Drawn extends Graphics {
    final Map<Integer, String> rows = new TreeMap<>();
    final List<Image> images = new ArrayList<>();

    @Override
    public void drawString(String text, int x, int y, int anchor) {
      rows.merge(y, text, String::concat);
    }

    @Override
    public void drawImage(Image image, int x, int y, int anchor) {
      images.add(image);
    }

    @Override
    public void drawRegion(Image image, int fromX, int fromY, int width, int height, int transform, int x, int y,
        int anchor) {
      images.add(image);
    }

    @Override
    public void setColor(int rgb) {
    }

    @Override
    public void setFont(Font font) {
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
    }
  }

  /**
   * Runs on the host's event thread after what it has queued, as the phone delivers touches and
   * paints, so that neither meets the other half done.
   */
  private static <T> T onEventThread(Callable<T> action) {
    Object[] result = new Object[2];
    CountDownLatch done = new CountDownLatch(1);
    Display.getDisplay(midlet).callSerially(() -> {
      try {
        result[0] = action.call();
      } catch (Throwable thrown) {
        result[1] = thrown;
      }
      done.countDown();
    });
    try {
      if (!done.await(5, TimeUnit.SECONDS)) {
        throw new AssertionError("the host's event thread did not answer");
      }
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    if (result[1] != null) {
      throw new AssertionError(result[1]);
    }
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  /** Reads a field of an object, or a static one when the object is a Class. */
  static Object get(Object owner, String name) {
    try {
      Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner instanceof Class ? null : owner);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  static void waitFor(BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out in screen state " + state());
      }
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
