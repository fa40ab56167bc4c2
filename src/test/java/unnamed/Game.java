package unnamed;

import com.tt.j2me.game.TTMainMidlet;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.media.Player;

import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless host and plays it through the canvas, as a finger would. */
final class Game {
  static GameCanvas canvas;
  static TTMainMidlet midlet;
  /** Whether each of the game's four tracks is playing, once listenToMusic is in place. */
  static final boolean[] playing = new boolean[4];

  private Game() {
  }

  /** Starts the game as the phone does and waits for its logo. */
  static void start() {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "320", "240",
        "com.tt.j2me.game.TTMainMidlet"});
    waitFor(() -> TTMainMidlet.gameView != null && GameCanvas.getState() == 1, 5000);
    canvas = TTMainMidlet.gameView;
    midlet = (TTMainMidlet) get(canvas, "midlet");
  }

  /** Starts the game and skips the splash with a tap, landing on the main menu. */
  static void startToMenu() {
    start();
    waitFor(() -> GameCanvas.getState() == 0, 5000);
    tap(160, 120);
    waitFor(() -> GameCanvas.getState() == 2, 1000);
  }

  /**
   * The host's player decodes no MP3, so each track's player is swapped for one that only notes
   * whether the game has started or stopped it.
   */
  static void listenToMusic() {
    for (int i = 0; i < GameCanvas.sounds.length; i++) {
      final int track = i;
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

  /** From the main menu: new game, the given mode (0 training, 1 quick race, 2 career) and next. */
  static void chooseMode(int mode) {
    tap("mainMenuButtons", 0);
    tap("modeButtons", mode);
    tap("nextButton");
  }

  /** From the main menu to a quick race on the first bike, colour and level. */
  static RaceScene startQuickRace() {
    chooseMode(1);
    tap("nextButton");
    tap("nextButton");
    tap("nextButton");
    assertState(10);
    return race();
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

  /** Paints the screen and returns the text drawn on it, the strings on one line joined, by y. */
  static Map<Integer, String> text() {
    final Map<Integer, String> rows = new TreeMap<>();
    canvas.paint(new Graphics() {
      @Override
      public void drawString(String text, int x, int y, int anchor) {
        rows.merge(y, text, String::concat);
      }

      @Override
      public void drawImage(Image image, int x, int y, int anchor) {
      }

      @Override
      public void drawRegion(Image image, int fromX, int fromY, int width, int height, int transform, int x, int y,
          int anchor) {
      }

      @Override
      public void setColor(int rgb) {
      }

      @Override
      public void setFont(Font font) {
      }
    });
    return rows;
  }

  static void assertState(int expected) {
    if (state() != expected) {
      throw new AssertionError("screen state " + state() + ", expected " + expected);
    }
  }

  static void tap(int x, int y) {
    canvas.pointerPressed(x, y);
    canvas.pointerReleased(x, y);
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

  static void swipe(int fromX, int toX, int y) {
    canvas.pointerPressed(fromX, y);
    canvas.pointerDragged(toX, y);
    canvas.pointerReleased(toX, y);
  }

  static byte state() {
    return GameCanvas.getState();
  }

  static String record(int id) {
    midlet.openStore("RMS_BikeLock");
    try {
      return midlet.readRecord(id);
    } finally {
      midlet.closeStore();
    }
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
