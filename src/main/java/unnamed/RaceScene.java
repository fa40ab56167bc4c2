/*
 * Runs one two-bike drag race. setupRace loads the bike and background images and lays out
 * positions. updateLights steps the start lights, and update advances one tick: nitro, opponent
 * and player speed, background scroll, gear indicator, finish detection and the switch to
 * GameCanvas state 4 or 5. paint draws the scene in layers. The class reads and writes many static
 * GameCanvas fields, such as buttonHeld, raceStarting, boosted, pauseOffset, gameMode and
 * distance. The constructor needs TTMainMidlet.gameView and GameCanvas.pauseButton to exist, and
 * setupRace must run before update or paint, since the bike and background images are null until
 * then.
 */
package unnamed;

import com.tt.j2me.game.TTMainMidlet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class RaceScene {
  private int playerRearX = 0;
  private int playerRearY = 0;

  private int oppRearX = 0;
  private int oppRearY = 0;

  private int playerFrontX = 0;
  private int playerFrontY = 0;

  private int oppFrontX = 0;
  private int oppFrontY = 0;

  public int playerX = 0;
  public int oppX = 0;

  private int playerY = 0;
  private int oppY = 0;

  /**
   * This is the screen x of the finish line. setupRace sets it to GameCanvas.distance, and update
   * moves it left by speed once the player is centred, so race distance is counted in pixels.
   */
  public int finishX = 1;

  private int screenWidth = 0;
  private int playerImgWidth = 0;
  private int oppImgWidth = 0;
  private int playerImgHeight = 0;
  private int oppImgHeight = 0;

  // offsets of the opponent and player markers on the hud bar
  private int oppHudOffset;
  private int playerHudOffset;

  // x position of the hud bar
  private int hudx1;

  /**
   * Y positions of the three lights on the stand, filled in by setupRace.
   */
  private int[] m_nLightPos = new int[3];
  /**
   * -1 before the first light. updateLights raises it once per second up to 3, and drawLights
   * draws only 0 to 2.
   */
  private int lightIndex = -1;
  public int checkLights = -1;

  /**
   * X positions of two copies of the background, placed side by side and wrapped as they scroll.
   */
  private int[] mclsBg = new int[2];

  double launchTime = 0.0;
  public double nostime = 0.0;
  public float speed = 0.0F;
  /**
   * Pixels the opponent advances per update, truncated to int when applied.
   */
  private float oppSpeed = 3.0F;

  private Image playerImg;
  private Image opponentImg;
  private Image backgrounds;
  private Image finishLine;
  private Image hud;
  private Image m_ShadowImg;
  private Image playerMarker;
  private Image oppMarker;
  private Image hudbar;
  private Image gear; // image for the gear
  private Image nosboostOn;
  private Image nos; // image for the nos
  private Image imgSpeed;
  private Image stand;
  private Image startLine;
  private Image m_PlayerOpponent_Wheel;
  private Image imgPushMe;
  private Image imgPointDown;

  private Image[] m_racinglightFrames = new Image[3];
  private Image[] gearBoxFrames = new Image[3];
  private String m_racinglightFileNames[] = { "red_light", "yellow_light", "green_light" };
  private String m_gearBoxFileNames[] = { "gear_shift_start", "gear_shift_on", "gear_shift_late" };

  public Image gearDialogBox;
  public Image nosImage;
  public Image startImage;

  private Sprite needle;
  private Sprite playerFrontWheel;
  private Sprite oppFrontWheel;
  private Sprite playerRearWheel;
  private Sprite oppRearWheel;

  public int gear_x, gear_y;
  public int nos_x, nos_y;

  public int tick = 0;

  private double lightTime = 0.0;
  public double gearLightStart = 0.0;

  public boolean m_bShowCounter = true;
  public boolean gearLightOn = false;

  private int m_nStartLineX = 0;
  private int standX = 0;
  private int standY = 0;
  int startX = 0;
  int startY = 0;
  boolean startVisible = false;

  int oppWheelTick = 0;
  int playerWheelTick = 0;

  private boolean reachedZero = false;

  double accelTime = 0.0;
  public static double boostInterval = 0.0;
  /**
   * -1 while racing, 1 once the opponent reaches the finish first, 0 once the player passes it
   * first. Only the first finisher sets it.
   */
  public int raceResult = -1;
  /**
   * Time the last bike stopped. Results are shown only 1000 ms after this.
   */
  private double currentTime = 0.0;

  private boolean m_bMovePlayer = true, m_bTurnWheels = true, m_bTurnOppWheels = true;

  double oppFinalTime = 0.0;
  double playerFinalTime = 0.0;

  /**
   * The opponent's starting lead, scaled to the hud bar width so its marker starts ahead.
   */
  private int barHeadStart = 0;
  private int gap = 0;

  double oppFinishTime = 0.0;
  public int baseSpeed = 0;

  /**
   * One bar x per nitro charge; nosLeft counts the remaining charges (8 down to 0) and indexes this
   * array, so it must stay at most 8.
   */
  private int m_anNOSBarX[] = new int[8];
  public int nosLeft = 8;

  Random randomGenerator;

  private int tapHintX[] = new int[3];
  private int pointerArrowX[] = new int[3];

  int hintStep = 0;

  private int pointerOffset = 0;

  private boolean pointerOffsetGrowing = false;

  private boolean pointerOffsetShrinking = false;

  private int pointerArrowDrop = 50;

  private int pointerArrowBob = 20;

  private int m_nOpponentSkinIdx[] = new int[3];

  private int nosBarY = 212;
  private int nosBarX = 210;
  private int speedBarY = 182;
  private int standLift = 10;
  private int nosBarGap = 0;

  /**
   * Shadow x offsets, indexed by 3 * bike index + colour index, which gives 12 entries for 4 bikes
   * and 3 colours.
   */
  private int m_PlayerShadowX[] = new int[] { 2, 3, -1, -5, -5, -5, 0, -1, 0, 1, -6, 2 };

  /**
   * Rear wheel {x, y} offsets, indexed [bike][colour]. They are used by layoutPlayer and
   * layoutOpponent.
   */
  private int m_wheelPositions[][][] = new int[][][] {
      {
          { -6, -2 },
          { -8, -1 },
          { 0, 0 }
      },
      {
          { 8, -2 },
          { 8, -2 },
          { 8, -2 }
      },
      {
          { 1, 0 },
          { 1, 0 },
          { 1, -1 }
      },
      {
          { -3, -2 },
          { 8, 0 },
          { -6, -1 }
      },
  };

  /**
   * playerTime and oppTime grow by 0.1 at most once per update, and only after 80 ms have passed
   * since the matching timer.
   */
  double playerTimer = 0.0;
  double oppTimer = 0.0;
  double playerTime = 0.0;
  double oppTime = 0.0;

  int height = 0;

  private int m_nPlayerShadowX = 0;
  private int m_nOppShadowX = 0;

  /**
   * TTMainMidlet.gameView must already exist, because its screen size is read here. The three
   * other wheel sprites copy playerFrontWheel, so all four share its two half-width frames and its
   * height.
   */
  public RaceScene() {
    randomGenerator = new Random();
    loadImages();
    int wd = TTMainMidlet.gameView.screenWidth;
    int ht = TTMainMidlet.gameView.screenHeight;

    playerFrontWheel = new Sprite(m_PlayerOpponent_Wheel,
            m_PlayerOpponent_Wheel.getWidth() / 2,
            m_PlayerOpponent_Wheel.getHeight());

    oppFrontWheel = new Sprite(playerFrontWheel);
    playerRearWheel = new Sprite(playerFrontWheel);
    oppRearWheel = new Sprite(playerFrontWheel);

    int xImg = 175;
    int yImg = 204;

    try {

      // The needle image holds 9 frames side by side, for speeds 0 to 8. update clamps the frame
      // to 8 to match.
      needle = new Sprite(imgSpeed, imgSpeed.getWidth() / 9,
          imgSpeed.getHeight());
      // Centres the needle on the point (175, 204). Any failure here is swallowed, and needle
      // stays as it was.
      needle.setPosition(xImg - needle.getWidth() / 2, yImg - needle.getHeight()
          / 2);
      needle.setFrame(0);
    } catch (Exception e) {
    }

    // Places the gear button flush with the bottom-right corner.
    gear_x = wd - gearDialogBox.getWidth();
    gear_y = ht - gearDialogBox.getHeight();
    // For example, a 240-pixel screen and a 20-pixel nos image give x = 120 - 50 = 70, with the
    // button 5 pixels above the bottom edge.
    nos_x = (wd / 2) - ((5 * nosImage.getWidth()) / 2);
    nos_y = ht - 5 - nosImage.getHeight();

    screenWidth = wd;

    for (int idx = 0; idx < mclsBg.length; idx++) {
      // The copies start at 0 and screenWidth, so together they cover two screens.
      this.mclsBg[idx] = idx * screenWidth;
    }

    // This reads GameCanvas.pauseButton, so that button must already be created and positioned.
    computeHudX();
    launchTime = System.currentTimeMillis();
  }

  /**
   * Here Loading the images that are using in the in game for speedometer, gearbox, start, nos etc..
   */
  public final void loadImages() {
    // A failing image ends this block, so every image after it stays null.
    try {
      finishLine = Image.createImage("/image/ingame_hud/endline.png");
      hud = Image.createImage("/image/ingame_hud/hudbar.png");
      oppMarker = Image.createImage("/image/ingame_hud/red.png");
      playerMarker = Image.createImage("/image/ingame_hud/green.png");

      hudbar = Image.createImage("/image/hud/hud-base.png");

      nosImage = Image.createImage("/image/hud/nos.png");
      nosboostOn = Image.createImage("/image/hud/nos_on.png");

      // start image
      startImage = Image.createImage("/image/hud/start.png");

      // nitro bar image
      nos = Image.createImage("/image/hud/bar_for_nos.png");

      // gear image
      gear = Image.createImage("/image/hud/gear_shift_on.png");
      gearDialogBox = Image.createImage("/image/hud/gear_shift.png");

      imgSpeed = Image.createImage("/image/hud/needle.png");

      m_PlayerOpponent_Wheel = Image.createImage("/image/ingame_bikes/wheel.png");

      startLine = Image.createImage("/image/ingame_hud/startline.png");

      imgPushMe = Image.createImage("/image/ingame_hud/taphere.png");

      imgPointDown = Image.createImage("/image/ingame_hud/pointerarrow.png");

      stand = Image.createImage("/image/racelights/stand.png");
      m_ShadowImg = Image.createImage("/image/ingame_bikes/bike_shadow.png");

      for (int i = 0; i < m_racinglightFileNames.length; i++) {
        m_racinglightFrames[i] = Image.createImage("/image/racelights/"
            + m_racinglightFileNames[i] + ".png");
      }
      for (int i = 0; i < m_gearBoxFileNames.length; i++) {
        gearBoxFrames[i] = Image.createImage("/image/ingame_hud/"
            + m_gearBoxFileNames[i] + ".png");
      }
    } catch (Exception e) {
      System.out.println("Exeption in loding ingame images");
    }
  }

  /**
   * Drawing the race scene
   * @param graphics graphics to draw on
   */
  public void paint(Graphics graphics) {
    // The painter's order matters: background, start line, hud, finish line, controls, opponent,
    // then player. Later draws cover earlier ones, so the player overlaps the opponent and the
    // lights sit above both bikes.
    for (int idx = 0; idx < mclsBg.length; idx++) {
      graphics.drawImage(backgrounds, mclsBg[idx], 0, 0);
    }

    // The start line is drawn only until it has scrolled 20 pixels past the left edge, matching
    // the limit in update.
    if (m_nStartLineX > -20) {
      graphics.drawImage(startLine, m_nStartLineX,
          TTMainMidlet.gameView.screenHeight / 2 - 5, Graphics.VCENTER | Graphics.HCENTER);
    }

    drawHud(graphics);

    if (GameCanvas.getState() == 10) {
      GameCanvas.pauseButton.paint(graphics);
    }

    drawFinishLine(graphics);

    drawHudandControls(graphics);

    drawOpponent(graphics);
    drawPlayer(graphics);

    if (m_bShowCounter) {
      drawLights(graphics);
    }

    // The start image is shown while startVisible is false, which setupRace sets.
    if (!startVisible) {
      graphics.drawImage(startImage, startX, startY, 0);
    }

    if (GameCanvas.buttonHeld) {
      drawNitroStatus(graphics);
    }
    drawNitroBar(graphics);

    drawGearShift(graphics);
  }

  /**
   * Lights Updation
   */

  public void updateLights() {
    // setupRace sets lightTime to now, so red shows after 1 s, yellow after 2 s and green after 3
    // s. At 4 s lightIndex reaches 3. The next call takes the else branch, hides the counter and
    // starts both race timers.
    if ((lightTime + 1000.0 < System.currentTimeMillis())
        && (lightIndex < m_racinglightFrames.length)) {
      lightTime = System.currentTimeMillis();
      lightIndex++;
    } else {
      if (lightIndex >= m_racinglightFrames.length) {
        m_bShowCounter = false;

        playerTimer = System.currentTimeMillis();
        oppTimer = System.currentTimeMillis();
      }
    }
  }

  /**
   * Animating the opponent wheels
   * Its rotating the wheels of the opponent
   */
  private void animateOppWheels() {

    // Alternates frames each tick: even ticks show frame 0 and odd ticks show frame 1.
    if ((oppWheelTick % 2) == 0) {
      oppRearWheel.setFrame(0);
      oppFrontWheel.setFrame(0);

    } else {
      oppRearWheel.setFrame(1);
      oppFrontWheel.setFrame(1);
    }
  }

  /**
   * Animating the Player wheels
   * Its rotating the wheels of the Player
   */
  private void animatePlayerWheels() {
    // A stopped player (speed 0 or less) always shows frame 1. Frames alternate only while moving.
    if (((playerWheelTick % 2) == 0) && (speed > 0.0F)) {
      playerRearWheel.setFrame(0);
      playerFrontWheel.setFrame(0);
    } else {
      playerRearWheel.setFrame(1);
      playerFrontWheel.setFrame(1);
    }
  }

  public void update() {
    // hintStep is the tap-hint step (0..2, indexing tapHintX). Step 0 hands over to state 24 at
    // once; step 1 does so when the second gear light shows.
    if (GameCanvas.gameMode == 1 && hintStep == 0) {
      GameCanvas.hintTime = 0.0;
      GameCanvas.hintTime = System.currentTimeMillis();
      GameCanvas.setState((byte) 24);
    }

    // When the opponent's wheels stop, the tick resets so their animation restarts from frame 0.
    if (m_bTurnOppWheels) {
      oppWheelTick++;
      animateOppWheels();
    } else {
      oppWheelTick = 0;
    }

    // Nitro spends one charge and adds 3 speed at most once every 1000 ms, only while boosted and
    // before the finish. For example, holding nitro from speed 4 gives 7, then 10.
    if (finishX > playerX && nostime + 1000.0 < System.currentTimeMillis()
        && GameCanvas.boosted && nosLeft > 0) {
      nosLeft--;
      speed += 3.0F;
      nostime = System.currentTimeMillis();
      // Flags the last charge so that the next update without a boost sets speed back to
      // baseSpeed, which setupRace sets to 0.
      if (nosLeft == 0) {
        reachedZero = true;
      }
    } else {
      if (reachedZero) {
        reachedZero = false;
        nosLeft = 0;
        restoreSpeed();
      }
    }

    // Calculating the X of the opponent
    {
      // The opponent advances by oppSpeed. Once the player sits at screen centre and is holding,
      // the view follows the player, so the opponent is also shifted back by the player's speed.
      oppX += (int) oppSpeed;
      oppRearX += (int) oppSpeed;
      oppFrontX += (int) oppSpeed;

      if ((playerX + playerImgWidth / 2) >= (TTMainMidlet.gameView.screenWidth / 2)
          && GameCanvas.buttonHeld) {
        oppX -= (int) speed;
        oppRearX -= (int) speed;
        oppFrontX -= (int) speed;
      }
      oppFrontWheel.setPosition(oppFrontX, oppFrontY);
      oppRearWheel.setPosition(oppRearX, oppRearY);

      // Counting the Distance Travelled by Opp
      if (finishX > oppX && finishX - oppX > 0) {
        if (oppTimer + 80.0 < System.currentTimeMillis()) {
          oppTime += 0.1;
          oppTimer = System.currentTimeMillis();
        }
      } else {
        // the opponent has reached the finish line
        if (raceResult == -1) {
          oppFinishTime = System.currentTimeMillis();
          raceResult = 1;
        }

        // After finishing, the opponent loses 1 speed per update. From 5 it stops after five
        // updates, and then its wheels stop and currentTime is stamped once.
        if ((int) oppSpeed > 0) {
          oppSpeed -= 1.0F;
        }

        if (m_bTurnOppWheels && (int) oppSpeed <= 0) {
          currentTime = System.currentTimeMillis();
          oppSpeed = 0.0F;
          //opponent does not moves so no needs to rotate the wheels
          m_bTurnOppWheels = false;
        }
      }
    }

    // setting the final distance of the player and setting the winner up
    {
      // Past the finish, nitro is cleared and speed drops by 1 per update, clamped to 0..8. For
      // example, 11 becomes 10 and then is clamped to 8.
      if (finishX < playerX) {
        nosLeft = 0;
        speed = speed - 1.0F;
        if (((int) speed) <= 0) {
          speed = 0.0F;
        }

        if (speed > 8.0F) {
          speed = 8.0F;
        }

        if (raceResult == -1) {
          raceResult = 0;
        }

        // This stamps the moment the player stops, so the result wait below counts from it.
        if (m_bMovePlayer && ((int) speed) == 0) {
          currentTime = System.currentTimeMillis();
          m_bMovePlayer = false;
          m_bTurnWheels = false;
        }
      } else {
        // Incrementing the ticks
        if (playerTimer + 80.0 < System.currentTimeMillis())
        {
          playerTime += 0.1;
          playerTimer = System.currentTimeMillis();
        }
      }
      // Results show only once both bikes are stopped at or past the finish line and 1000 ms have
      // passed since the last stop stamp.
      if (((int) speed) == 0 && ((int) oppSpeed) == 0
          && currentTime + 1000.0 < System.currentTimeMillis()
          && finishX - oppX <= 0 && finishX - playerX <= 0) {

        playerFinalTime = playerTime;
        oppFinalTime = oppTime;

        if (raceResult == 1) {
          // This stops sound 1, which setupRace loops with play(-1), before playing the result
          // sound.
          GameCanvas.sounds[1].stop();
          GameCanvas.sounds[3].release();
          GameCanvas.sounds[3].play(0);
          // A tie is shown as a win for the recorded winner: the winner's time is lowered by 1.
          if (playerFinalTime == oppFinalTime) {
            oppFinalTime -= 1.0;
          }
          GameCanvas.setState((byte) 5);
        } else if (raceResult == 0) {
          GameCanvas.continueButton.setFrame(0);
          // In game mode 3, winning with the bike whose index (3 * bike + colour) equals
          // completedRaces advances that count by one. Winning with an earlier bike again does not
          // change it.
          int nCurrentBikeIdx = 3 * GameCanvas.bikeIndex + GameCanvas.colorIndex;
          if (GameCanvas.gameMode == 3
              && nCurrentBikeIdx == GameCanvas.completedRaces) {
            GameCanvas.completedRaces++;
          }
          GameCanvas.sounds[1].stop();
          GameCanvas.sounds[2].release();
          GameCanvas.sounds[2].play(0);

          if (playerFinalTime == oppFinalTime) {
            playerFinalTime -= 1.0;
          }
          GameCanvas.setState((byte) 4);
        }
      }
    }

    // Everything in this block runs only while the button is held and the race is starting.
    if (GameCanvas.buttonHeld && GameCanvas.raceStarting) {
      if (m_bTurnWheels) {
        playerWheelTick++;
        animatePlayerWheels();
      }

      for (int idx = 0; idx < this.mclsBg.length; idx++) {
        // The compound assignment truncates the float speed. A copy that is fully off the left
        // edge jumps right by two widths. For example, with width 240 and speed 8, the copy at 0
        // reaches -240 after 30 updates and moves to 240.
        mclsBg[idx] -= speed;
        if (mclsBg[idx] + screenWidth <= 0) {
          mclsBg[idx] += (mclsBg.length * screenWidth);
        }
      }

      // Every interval (accelTime + boostInterval + pauseOffset) the opponent gains 1 speed and the
      // three-second gear indicator restarts.
      if (accelTime + boostInterval
          + GameCanvas.pauseOffset < System.currentTimeMillis()) {
        oppSpeed += 1.0F;
        accelTime = System.currentTimeMillis();
        checkLights = -1;
        gearLightOn = true;
        gearLightStart = System.currentTimeMillis();
      }

      // Once the player passes the finish line, the gear indicator is switched off.
      if (finishX < playerX) {
        gearLightOn = false;
      }

      if (gearLightOn == true)// SHOW THE COUNTER
      {
        // checkLights is 0, 1 or 2 for each second since gearLightStart and indexes gearBoxFrames.
        // After three seconds the indicator turns off and the pause offset is cleared.
        if (gearLightStart + 1000.0 > System.currentTimeMillis()) {
          checkLights = 0;
        }
        else if (gearLightStart + 2000.0 > System.currentTimeMillis()) {
          checkLights = 1;
          if (GameCanvas.gameMode == 1 && hintStep == 1) {
            GameCanvas.hintTime = 0.0;
            GameCanvas.hintTime = System.currentTimeMillis();
            GameCanvas.setState((byte) 24);
          }
        } else if (gearLightStart + 3000.0 > System.currentTimeMillis()) {
          checkLights = 2;

        } else {
          gearLightOn = false;
          GameCanvas.pauseOffset = 0.0;
          checkLights = -1;
        }
      }

      // The player moves until its centre reaches the screen centre. After that, the finish line
      // moves toward the player instead, so finishX - playerX still shrinks by speed each update.
      if ((playerX + playerImgWidth / 2) < TTMainMidlet.gameView.screenWidth / 2) {
        playerX += (int) speed;
        playerRearX += (int) speed;
        playerFrontX += (int) speed;
        playerFrontWheel.setPosition(playerFrontX, playerFrontY);
        playerRearWheel.setPosition(playerRearX, playerRearY);
      } else // the finish line moves towards the player instead
      {
        finishX -= (int) speed;
      }

      // The start line scrolls with the view until it is 20 pixels off screen, then it is neither
      // moved nor drawn.
      if (m_nStartLineX > -20) {
        m_nStartLineX -= (int) speed;
      }
      if (((int) speed) < 0) {
        speed = 0.0F;
      }

      // Clamps to frame 8, the last of the needle's nine frames.
      if (((int) speed) > 8) {
        needle.setFrame(8);
      } else {
        needle.setFrame((int) speed);
      }
    }

    // the opponent finished more than 10 seconds ago
    if (raceResult == 1 && !startVisible
        && oppFinishTime + 10000.0 + GameCanvas.pauseOffset < System.currentTimeMillis()) {
      oppFinalTime = oppTime;
      GameCanvas.sounds[1].stop();
      GameCanvas.sounds[3].release();
      GameCanvas.sounds[3].play(0);
      GameCanvas.setState((byte) 5);
    }

    updateHud();
  }

  private void updateHud() {
    // A zero distance skips the scaling, which avoids dividing by zero.
    if (GameCanvas.distance != 0) {

      // Scaling the remaining distances to the hud bar

      if (finishX >= oppX) {
        // Subtracting the full bar width (plus the lead for the opponent) makes the offset
        // negative. drawHud subtracts it again, which moves the marker right as the bike
        // approaches the finish.
        oppHudOffset = (finishX - oppX) * (hud.getWidth() + barHeadStart - oppMarker.getWidth()) / GameCanvas.distance
            - (hud.getWidth() + barHeadStart);
      }

      // With a hud width of 100, a marker width of 10 and a distance of 1000: at the start, 1000 *
      // 90 / 1000 - 100 = -10, so the marker is drawn at hudx1. Halfway, 500 gives -55 and x =
      // hudx1 + 45. At the finish, 0 gives -100 and x = hudx1 + 90. The offset freezes once the
      // bike passes finishX.
      if (finishX >= playerX) {
        playerHudOffset = (finishX - playerX) * (hud.getWidth() - oppMarker.getWidth())
            / GameCanvas.distance - hud.getWidth();
      }
    }
  }

  public void launch() {
    launchTime = System.currentTimeMillis();
    // The initial launch speed in pixels per update. setupRace uses the same value.
    speed = 4.0F;
  }

  public void restoreSpeed() {
    speed = baseSpeed;
  }

  private void drawLights(Graphics graphics) {

    graphics.drawImage(stand, standX, standY, Graphics.BOTTOM | Graphics.HCENTER);

    // Before the first light lightIndex is -1, and after the sequence it is 3. Neither case draws
    // a light, only the stand.
    if (lightIndex >= 0 && lightIndex <= 2) {
      graphics.drawImage(m_racinglightFrames[lightIndex], standX, m_nLightPos[lightIndex],
          Graphics.VCENTER | Graphics.HCENTER);
    }
    updateHud();
  }

  private void drawOpponent(Graphics graphics) {
    oppRearWheel.paint(graphics);
    oppFrontWheel.paint(graphics);

    // The shadow sits under the opponent's rear wheel. The player wheel's height is used here
    // because all four wheel sprites share one frame size.
    graphics.drawImage(m_ShadowImg,
        oppRearX
            + m_PlayerShadowX[m_nOppShadowX],
        oppRearY + playerRearWheel.getHeight(), (Graphics.VCENTER | Graphics.LEFT));
    graphics.drawImage(opponentImg, oppX, oppY, 0);
  }

  private void drawPlayer(Graphics graphics) {
    playerFrontWheel.paint(graphics);
    playerRearWheel.paint(graphics);

    graphics.drawImage(m_ShadowImg, playerRearX
        + m_PlayerShadowX[m_nPlayerShadowX], playerRearY + playerRearWheel.getHeight(),
        (Graphics.VCENTER | Graphics.LEFT));
    graphics.drawImage(playerImg, playerX, playerY, 0);
  }

  private void drawFinishLine(Graphics graphics) {
    graphics.drawImage(finishLine, finishX, TTMainMidlet.gameView.screenHeight / 2 - 5,
        Graphics.VCENTER | Graphics.LEFT);
  }

  private void computeHudX() {
    // The hud bar starts 5 pixels right of the pause button.
    hudx1 = GameCanvas.pauseButton.getX() + GameCanvas.pauseButton.getWidth() + 5;
  }

  private void drawHud(Graphics graphics) {
    graphics.drawImage(hud, hudx1, 0, 0);
    // Each marker's x is the hud start, minus the marker width, minus the offset from updateHud.
    // Because the offsets are negative, the markers move right along the bar as the bikes near the
    // finish.
    graphics.drawImage(oppMarker, hudx1 - oppMarker.getWidth() - oppHudOffset - barHeadStart, height, 0);
    graphics.drawImage(playerMarker, hudx1 - oppMarker.getWidth() - playerHudOffset, oppMarker.getHeight() + 2 * height, 0);
  }

  private void drawHudandControls(Graphics graphics) {
    graphics.drawImage(hudbar, (TTMainMidlet.gameView.screenWidth / 2), TTMainMidlet.gameView.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
    needle.paint(graphics);
    // The pressed gear image shows while touchActive is set. The nos button is hidden entirely
    // once every charge is spent.
    if (GameCanvas.touchActive) {
      graphics.drawImage(gear, gear_x, gear_y, 0);
    } else {
      graphics.drawImage(gearDialogBox, gear_x, gear_y, 0);
    }

    if (GameCanvas.boosted && nosLeft > 0) {
      graphics.drawImage(nosboostOn, nos_x, nos_y, 0);

    } else if (nosLeft > 0) {
      graphics.drawImage(nosImage, nos_x, nos_y, 0);
    }
  }

  private void drawNitroBar(Graphics graphics) {
    for (int idx = 0; idx < nosLeft; idx++) {
      graphics.drawImage(nos, m_anNOSBarX[idx], nosBarY, 0);
    }
  }

  private void drawNitroStatus(Graphics graphics) {
    // One mirrored bar segment is drawn per whole unit of speed, capped at 8 because m_anNOSBarX
    // has only 8 entries.
    int n = (int) speed;
    if (n > 8) {
      n = 8;
    }
    for (int i = 0; i < n; i++) {
      graphics.drawRegion(nos, 0, 0, nos.getWidth(), nos.getHeight(), Sprite.TRANS_MIRROR, m_anNOSBarX[i], speedBarY, 0);
    }
  }

  private void drawGearShift(Graphics graphics) {
    if (gearLightOn) {
      // checkLights must be 0..2 while gearLightOn is true; update assigns it in the same
      // pass that turns the flag on.
      graphics.drawImage(gearBoxFrames[checkLights], TTMainMidlet.gameView.screenWidth - 3 * gearBoxFrames[0].getWidth(), TTMainMidlet.gameView.screenHeight - gearDialogBox.getHeight() + 5, Graphics.BOTTOM | Graphics.HCENTER);
    }
  }

  /**
   * Clears input flags, puts the finish line back at the full distance, realigns the backgrounds,
   * and restarts both speeds (opponent 5, player 4). Bike positions are left as they are.
   */
  public void resetRace() {
    GameCanvas.buttonHeld = false;
    GameCanvas.raceStarting = false;
    m_bTurnWheels = true;
    m_bTurnOppWheels = true;
    finishX = GameCanvas.distance;

    for (int idx = 0; idx < mclsBg.length; idx++) {
      this.mclsBg[idx] = idx * screenWidth;
    }
    oppSpeed = 5.0F;

    launch();
  }

  private int randomInt(int low, int high) {
    int result = 0;

    try {
      // The result is in 0 to high - 1. If high is 0 or less, nextInt throws, and 0 is returned
      // instead.
      result = randomGenerator.nextInt(high);
    } catch (Exception e) {
      System.out.println("handdled");
    }

    return result;
  }

  public void setupRace() {
    playerTime = 0.0;
    oppTime = 0.0;
    GameCanvas.pauseOffset = 0.0;
    GameCanvas.pressTime = 0.0;
    playerFinalTime = 0.0;
    oppFinalTime = 0.0;
    baseSpeed = 0;

    // bgNumber is 0 to 4, which selects BG_01 to BG_05.
    int bgNumber = randomInt(0, 5);

    // Clearing the images first means the null checks below always pass, so every race reloads its
    // images.
    opponentImg = null;
    playerImg = null;
    backgrounds = null;
    try {
      if (playerImg == null) {
        playerImg = Image.createImage("/image/ingame_bikes/"
            + GameCanvas.bikeImagePaths[GameCanvas.bikeIndex][GameCanvas.colorIndex][GameCanvas.levelIndex] + ".png");
      }

      if (backgrounds == null) {
        backgrounds = Image.createImage("/image/bgs/BG_0" + (bgNumber + 1)
            + ".png");
      }

      {
        // The opponent's bike and colour are random, up to the player's own bike and colour. Its
        // level is one above the player's and wraps from 3 back to 0.
        m_nOpponentSkinIdx[0] = randomInt(0,
            GameCanvas.bikeIndex + 1);

        m_nOpponentSkinIdx[1] = randomInt(0,
            GameCanvas.colorIndex + 1);

        m_nOpponentSkinIdx[2] = GameCanvas.levelIndex + 1;
        if (m_nOpponentSkinIdx[2] > 2) {
          m_nOpponentSkinIdx[2] = 0;
        }

        if (opponentImg == null) {
          opponentImg = Image.createImage("/image/ingame_bikes/"
              + GameCanvas.bikeImagePaths[m_nOpponentSkinIdx[0]][m_nOpponentSkinIdx[1]][m_nOpponentSkinIdx[2]]
              + ".png");
        }
      }
    } catch (Exception e) {
    }

    // set bike XY
    layoutPlayer();

    // set opp bike XY
    layoutOpponent();

    // The opponent's pixel lead is scaled to the hud width. For example, a gap of 40, a hud width
    // of 100 and a distance of 1000 give 4.
    gap = oppX - playerX;
    barHeadStart = (gap * (hud.getWidth()) / GameCanvas.distance);

    m_nStartLineX = TTMainMidlet.gameView.screenWidth / 2;

    standX = m_nStartLineX + startLine.getWidth();
    // The light stand is drawn just right of the start line, standLift pixels above the screen
    // middle.
    standY = TTMainMidlet.gameView.screenHeight / 2 - standLift;

    for (int i = 0; i < m_nLightPos.length; i++) {
      // Each light is half a light frame lower than the one before, starting 10 pixels below the
      // top of the stand.
      m_nLightPos[i] = standY - stand.getHeight() + i * (m_racinglightFrames[0].getHeight() / 2) + 10;
    }

    lightIndex = -1;
    m_bShowCounter = true;

    oppHudOffset = 0;
    playerHudOffset = 0;

    {
      speed = 4.0F;
    }

    oppSpeed = 5.0F;

    finishX = GameCanvas.distance;

    needle.setFrame(0);
    checkLights = -1;
    gearLightStart = 0.0;
    tick = 0;
    gearLightOn = false;
    nosLeft = 8;
    nostime = 0.0;
    GameCanvas.boosted = false;
    GameCanvas.touchActive = false;

    for (int i = 0; i < m_anNOSBarX.length; i++) {
      // Each nitro segment starts half an image width (less nosBarGap) right of the previous one.
      // For example, a width of 16 and a gap of 0 give 210, 218, up to 266.
      m_anNOSBarX[i] = nosBarX + (i * ((nos.getWidth() / 2) - nosBarGap));
    }
    currentTime = 0.0;
    raceResult = -1;
    m_bMovePlayer = true;
    // Starts the countdown clock, so updateLights shows the first light one second from now.
    lightTime = System.currentTimeMillis();
    GameCanvas.sounds[0].stop();
    GameCanvas.sounds[1].release();
    GameCanvas.sounds[1].play(-1);

    startVisible = false;
    startX = 5;
    // Places the start image in the bottom-left corner, 5 pixels in from each edge.
    startY = TTMainMidlet.gameView.screenHeight - 5 - startImage.getHeight();

    hintStep = 0;

    // Tap-hint positions for the three steps (start, gear, nitro), indexed by hintStep.
    if (GameCanvas.gameMode == 1) {
      tapHintX[0] = startX - 5;
      tapHintX[1] = gear_x;
      tapHintX[2] = nos_x - 10;
      pointerArrowX[0] = startX + 10;
      pointerArrowX[1] = gear_x + imgPushMe.getWidth() / 2 + 10;
      pointerArrowX[2] = nos_x + 10;
    }
  }

  private void layoutPlayer() {
    //bike image
    playerX = 0;
    // The player's top edge sits a quarter of the screen height above the middle.
    playerY = TTMainMidlet.gameView.screenHeight / 2 - TTMainMidlet.gameView.screenHeight / 4;
    int NUDGE = 1;

    if (playerImg != null) {
      playerImgWidth = playerImg.getWidth();
      playerImgHeight = playerImg.getHeight();

      int frontWheelWidth = playerFrontWheel.getWidth();
      int frontWheelHeight = playerFrontWheel.getHeight();

      // The front wheel sits 1.5 wheel widths in from the bike's right edge, plus 1. For example,
      // a 60-pixel bike and 12-pixel wheel frames give 60 - 18 + 1 = 43.
      playerFrontX = playerX + playerImgWidth - (frontWheelWidth * 3 / 2) + NUDGE;
      playerFrontY = playerY + playerImgHeight - frontWheelHeight;
      // The rear wheel sits half a wheel width in from the left edge, then shifted by the per-bike
      // offset. The bike and colour indexes must stay within the 4-by-3 table.
      playerRearX = playerX + frontWheelWidth / 2 + m_wheelPositions[GameCanvas.bikeIndex][GameCanvas.colorIndex][0];
      playerRearY = playerFrontY + m_wheelPositions[GameCanvas.bikeIndex][GameCanvas.colorIndex][1];

      /*
       *
       * Select bike shadow x offset according to
       * selected bike and color
       */
      m_nPlayerShadowX = 3 * GameCanvas.bikeIndex + GameCanvas.colorIndex;

      playerFrontWheel.setPosition(playerFrontX, playerFrontY);
      playerRearWheel.setPosition(playerRearX, playerRearY);

    }
  }

  private void layoutOpponent() {
    // opponent bike image
    if (opponentImg != null) {

      // The opponent starts 20 pixels left of half its own width, so with any bike wider than 40
      // pixels it starts ahead of the player at x 0.
      oppX = opponentImg.getWidth() / 2 - 20;
      oppY = 0;
      int NUDGE = 1;

      oppImgWidth = opponentImg.getWidth();
      oppImgHeight = opponentImg.getHeight();

      int frontWheelWidth = playerFrontWheel.getWidth();
      int frontWheelHeight = playerFrontWheel.getHeight();

      oppFrontX = oppX + oppImgWidth - (frontWheelWidth * 3 / 2) + NUDGE;
      // The opponent's front wheel sits one pixel higher than the player's equivalent placement.
      oppFrontY = oppY + oppImgHeight - frontWheelHeight - NUDGE;
      oppRearX = oppX + frontWheelWidth / 2 + m_wheelPositions[m_nOpponentSkinIdx[0]][m_nOpponentSkinIdx[1]][0];
      oppRearY = oppFrontY + m_wheelPositions[m_nOpponentSkinIdx[0]][m_nOpponentSkinIdx[1]][1];

      // This uses the same 3 * bike + colour indexing as the shadow table.
      m_nOppShadowX = 3 * m_nOpponentSkinIdx[0] + m_nOpponentSkinIdx[1];

      oppFrontWheel.setPosition(oppFrontX, oppFrontY);
      oppRearWheel.setPosition(oppRearX, oppRearY);

    }
  }

  /**
   * The arrow bobs one pixel per paint between offsets 0 and 21 (the first value above
   * pointerArrowBob), then reverses.
   */
  public void drawTapHint(Graphics graphics) {

    // hintStep selects which of the three hint positions from setupRace is drawn. The arrow rises
    // as pointerOffset grows.
    graphics.drawImage(imgPushMe, tapHintX[hintStep], TTMainMidlet.gameView.screenHeight / 2, 0);

    graphics.drawImage(imgPointDown, pointerArrowX[hintStep], TTMainMidlet.gameView.screenHeight / 2 + pointerArrowDrop - pointerOffset, 0);
    if (pointerOffsetGrowing) {
      pointerOffset++;
    } else {
      if (pointerOffsetShrinking) {
        pointerOffset--;
      }
    }
    if (pointerOffset > pointerArrowBob) {
      pointerOffsetShrinking = true;
      pointerOffsetGrowing = false;
    } else {
      if (pointerOffset <= 0) {
        pointerOffsetShrinking = false;
        pointerOffsetGrowing = true;
      }
    }

  }
}
