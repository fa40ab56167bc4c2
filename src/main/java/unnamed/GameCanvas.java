/*
 * Runs every screen of a touch motorbike racing game as one state machine. The byte in screenState
 * selects what paint draws and how pointerPressed, pointerDragged and pointerReleased react.
 * Presses mostly arm a button, and most actions fire on release. The run loop ticks about every 18
 * ms, advances the logo and splash timers and the race, and calls repaint. Unlock flags and the
 * sound setting persist in a record store reached through the midlet, and each access is wrapped
 * in openStore and closeStore. hideNotify and showNotify stop and restart the music and turn a
 * hide stamp into the time spent hidden.
 */
package unnamed;

import com.tt.j2me.game.TTMainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// All game flow (menus, selection, races, pause, unlocks) is drawn on the main Canvas.
public class GameCanvas extends Canvas implements Runnable {

	/**
	 * True means music plays. It is stored inverted in record 12: "true" there means sound is off,
	 * and "false" means on.
	 */
	public static boolean soundEnabled = true;
	/**
	 * Set when a gear tap is accepted during a race. Every release in state 10 clears it.
	 */
	public static boolean touchActive = false;
	/**
	 * Set when the boost image is tapped. run checks it so that the training hint in state 24 is
	 * not raised once the player has boosted.
	 */
	public static boolean boosted = false;

	/**
	 * Array order matters. The loop index is passed to the button and switched on at release: main
	 * menu 0 new game, 1 sound toggle, 2 help, 3 about, 4 more games, 5 exit; mode 0 training, 1
	 * quick race, 2 career; distance 0 to 2 short to long.
	 */
	private TouchButton[] mainMenuButtons, modeButtons, distanceButtons;
	/**
	 * Pause order is 0 resume, 1 sound toggle, 2 restart, 3 help, 4 leave game. pointerReleased
	 * switches on these indices.
	 */
	private TouchButton[] pauseButtons;
	/**
	 * Single buttons shared by several screens. yes and no serve states 8, 12, 17 and 22, and next
	 * and back serve mode select and the three carousels, so moving one moves it everywhere.
	 */
	private TouchButton bikeSelector, backButton, nextButton, menuButton, retryButton, yesButton, noButton;
	public static TouchButton continueButton, pauseButton;

	private TTMainMidlet midlet;
	private RaceScene raceScene;

	private Image logoImage, splashImage, background, soundIcon, newGameImage, helpImage, aboutUsImage, moreGamesImage, exitImage,
			onIcon, backImage, nextButtonImage, tabImage, aboutUsTitle, helpTitle, yesImage, noImage, moreGamesInfo,
			aboutUsText, exitTitle, quitInfo, gameModeTitle, trainingImage, quickRaceImage, careerImage, selectRaceTitle,
			oneKmImage, twoKmImage, fiveKmImage, selectCategoryTitle, selectionFrame, selectBikeOn, selectColorTitle,
			rightArrow, leftArrow, congratsImage, oopsImage, wonImage, completedImage, loseImage, nextIcon,
			leaveGameButtonImage, tryAgainButtonImage, resumeButtonImage, restartButtonImage, pauseTab, restartInfo, restartTitle,
			pauseIcon, leaveGameTitle, leaveGameInfo, leaveGamePauseScreen, lockIcon, helpLeftArrow, helpRightArrow;

	/**
	 * States: 0 splash, 1 logo, 2 main menu, 3 mode select, 4 win, 5 lose, 6 help, 7 about, 8 exit
	 * confirm, 10 race, 12 more games, 16 pause, 17 leave confirm, 19 bike, 20 color, 21 level, 22
	 * restart confirm, 23 unlock, 24 race with tap hint. previousState records where help, pause
	 * resume and leave confirm must return.
	 */
	private static byte screenState = -1, previousState = -1;

	public int screenWidth, screenHeight;
	/**
	 * startTime times the logo and splash screens. pauseOffset holds the hide stamp while hidden
	 * and the hidden duration after showNotify. pressTime holds the pause start stamp, which
	 * becomes the pause duration on resume.
	 */
	public static double startTime = 0, pauseOffset = 0, pressTime = 0;
	/**
	 * Written by hideNotify and showNotify and read by the run loop on its own thread. volatile
	 * makes each change visible to the loop without locking.
	 */
	private volatile boolean running = true;

	/**
	 * buttonHeld is set when a press lands on a screen's navigation button and is required again
	 * on release, so a release counts only after a matching press. In a race it is also set by the
	 * start tap and gates the boost tap.
	 */
	static boolean raceStarting = false, buttonHeld = false, flagM = false, paused = false;

	private int soundIconX = 0, soundIconY = 0, pauseSoundX = 0, pauseSoundY = 0,
			nextX = 0, nextY = 0, backX = 0, backY = 0, yesX = 0, yesY = 0,
			noX = 0, noY = 0, rightArrowX = 0, rightArrowY = 0, leftArrowX = 0, leftArrowY = 0;
	/**
	 * Carousel choices. bikeIndex * 3 + colorIndex gives the level number 0 to 11, which is also
	 * the record index of that level's unlock flag. For example, bike 2 with color 1 is level 7.
	 */
	public static int bikeIndex = 0, colorIndex = 0, levelIndex = 0;
	private int distanceRowY = 0, pauseButtonX = 0, pauseButtonY = 0;
	/**
	 * gameMode is 1 for training, 2 for quick race and 3 for career, matching mode buttons 0 to 2.
	 * distance scales with screen width; at width 240 the three choices give 3600, 7200 and 18000.
	 */
	public static int gameMode = 1, distance = 1;

	private String imagePath = "/image/bikeselection/";
	private String recordStoreName = "RMS_BikeLock";
	/**
	 * Thirteen entries. The constructor seeds the store from the first twelve, all "false".
	 */
	private String[] initialRecords = { "false", "false", "false", "false", "false", "false", "false", "false", "false", "false", "false", "false", "true" };

	/**
	 * unlockedLevel starts as the count of "true" flags in records 1 to 11. A career win on level
	 * number unlockedLevel unlocks the next level. completedRaces is compared with 12 to pick the
	 * completed banner, and several paths here reset it to 0.
	 */
	public static int unlockedLevel = 0, completedRaces = 0;

	/**
	 * Indexed [bike][color][level]. Each path is joined to imagePath with ".png" appended.
	 */
	public static String[][][] bikeImagePaths = {
			{ { "chopper/0", "chopper/1", "chopper/2" }, { "chopper/3", "chopper/4", "chopper/5" }, { "chopper/6", "chopper/7", "chopper/8" } },
			{ { "motocross/0", "motocross/1", "motocross/2" }, { "motocross/3", "motocross/4", "motocross/5" }, { "motocross/6", "motocross/7", "motocross/8" } },
			{ { "superbike/0", "superbike/1", "superbike/2" }, { "superbike/3", "superbike/4", "superbike/5" }, { "superbike/6", "superbike/7", "superbike/8" } },
			{ { "urban/0", "urban/1", "urban/2" }, { "urban/3", "urban/4", "urban/5" }, { "urban/6", "urban/7", "urban/8" } } };

	/**
	 * Same [4][3][3] shape as bikeImagePaths. Its lengths bound all three carousels and their
	 * arrow checks.
	 */
	private Image[][][] bikeImages = new Image[4][3][3];
	/**
	 * The array length comes from wavPaths while the files come from mp3Paths, so mp3Paths must
	 * have at least as many entries. Index 0 is the menu music and index 1 the race music, going
	 * by which states start and stop them.
	 */
	static AudioPlayer[] sounds = new AudioPlayer[AudioPlayer.wavPaths.length];

	private int titleY = 0;
	private Image[] helpTexts = new Image[2];
	/**
	 * topY is the top of the selection tab. unlockOffset lifts the unlock panel above centre.
	 * slideSpeed is the number of pixels a carousel moves each paint.
	 */
	private int topY = 15, unlockOffset = 20, unlockY = 0, overlayY = 0, slideSpeed = 21;
	/**
	 * Stamp of the training gear tap. run raises the tap hint if no boost follows within 5000 ms
	 * of it.
	 */
	double gearTapTime = 0;
	boolean pauseRequested = false;
	public static double hintTime = 0;
	int pressX = 0, pressY = 0;
	boolean dragged = false;
	static double lastTick = 0;
	boolean resumedFromShow = false;
	/**
	 * hitTest widens every target by hitMargin on each side. helpPage indexes helpTexts, and the
	 * help arrow positions are set in loadImages.
	 */
	private int hitMargin = 10, helpPage = 0, helpRightX = 0, helpLeftX = 0, helpArrowY = 0;
	/**
	 * The scroll values are pixel offsets of each carousel strip. A target records the offset when
	 * a slide starts, and the draw methods end the slide once the offset has moved one selector
	 * width away from it.
	 */
	private int bikeScrollTarget = 0, colorScrollTarget = 0, levelScrollTarget = 0, bikeScroll = 0, colorScroll = 0, levelScroll = 0;
	/**
	 * Only one slide runs at a time across all three carousels. Presses, drags and releases ignore
	 * arrows and buttons while either flag is set.
	 */
	private boolean scrollingRight = false, scrollingLeft = false;

	// Sets up the game: sounds, RMS unlock records, menu button layout,
	// and the starting screen.
	public GameCanvas(TTMainMidlet midlet) {
		// Full-screen mode is set first so that the sizes read next describe the whole display
		// used by every layout method.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		this.midlet = midlet;

		// Each player is built from its file path. Playback starts later, depending on
		// soundEnabled and the state.
		for (int i = 0; i < sounds.length; i++) {
			sounds[i] = new AudioPlayer(AudioPlayer.mp3Paths[i]);
		}

		// First run seeds the store. The loop adds initialRecords[0..11], so 12 "false" records are
		// written and the final "true" entry is never stored. Records 1 to 11 are unlock flags and
		// record 12 is the sound flag.
		midlet.openStore(recordStoreName);
		if (!midlet.hasRecords()) {
			for (int i = 1; i < initialRecords.length; i++) {
				midlet.addRecord(initialRecords[i - 1]);
			}
		}
		midlet.closeStore();

		// Counts unlocked levels by reading records 1 to 11, opening and closing the store for
		// each one. For example, if records 1 and 2 hold "true", unlockedLevel starts at 2.
		for (int i = 1; i < initialRecords.length - 1; i++) {
			midlet.openStore(recordStoreName);
			if (midlet.readRecord(i).equals("true")) {
				unlockedLevel++;
			}
			midlet.closeStore();
		}

		mainMenuButtons = new TouchButton[6];
		pauseButtons = new TouchButton[5];
		modeButtons = new TouchButton[3];
		distanceButtons = new TouchButton[3];

		// Images must load before any TouchButton is built, because each button takes its image
		// and the layout methods read button and image sizes.
		loadImages();

		continueButton = new TouchButton(this, nextIcon);
		retryButton = new TouchButton(this, tryAgainButtonImage);
		nextButton = new TouchButton(this, nextButtonImage);
		backButton = new TouchButton(this, backImage);
		yesButton = new TouchButton(this, yesImage);
		noButton = new TouchButton(this, noImage);
		menuButton = new TouchButton(this, leaveGameButtonImage);
		pauseButton = new TouchButton(this, pauseIcon);
		// pauseButtonX and pauseButtonY stay 0, so the race pause button sits at the top-left
		// corner.
		pauseButton.setPosition(pauseButtonX, pauseButtonY);
		bikeSelector = new TouchButton(this, selectionFrame);
		// Centers the selection frame horizontally and places it 10 px above vertical center.
		// layoutArrows reads this position, so it must run after this line.
		bikeSelector.setPosition((screenWidth - bikeSelector.getWidth()) / 2, (screenHeight - bikeSelector.getHeight()) / 2 - 10);

		// Order matters: the main and pause menus create their buttons here. layoutNavButtons and
		// layoutYesNo position buttons built above, and layoutArrows uses the bikeSelector
		// position.
		layoutMainMenu();
		layoutPauseMenu();
		layoutNavButtons();
		layoutYesNo();
		layoutModeButtons();
		layoutArrows();

		// Starts on the logo screen with defaults matching the highlighted buttons: training and
		// the shortest distance with its 5000 ms boost interval.
		setState((byte) 1);
		gameMode = 1;
		RaceScene.boostInterval = 5000.0;
		distance = 15 * screenWidth;
		modeButtons[0].setFrame(1);
		distanceButtons[0].setFrame(1);

		midlet.openStore(recordStoreName);
		// Record 12 "false" restores sound on with frame 0, and "true" restores sound off with
		// frame 1. Any other value leaves sound on and the frames untouched. Both toggle buttons
		// get the same frame so the menus agree.
		if (midlet.readRecord(12).equals("false")) {
			soundEnabled = true;
			mainMenuButtons[1].setFrame(0);
			pauseButtons[1].setFrame(0);
		} else if (midlet.readRecord(12).equals("true")) {
			soundEnabled = false;
			mainMenuButtons[1].setFrame(1);
			pauseButtons[1].setFrame(1);
		}
		midlet.closeStore();

		// The logo countdown in run measures from this stamp.
		startTime = System.currentTimeMillis();
	}

	/**
	 * Lays out a two-column, three-row grid around the screen center. The left column holds new
	 * game, help and about, and the right column holds the sound icon with its toggle, more games
	 * and exit. top is (H − 3h)/2 − 20, so with H 240 and button height 40 the rows start at 40,
	 * 100 and 160. Rows reuse one button's height, so every button is expected to be equally tall.
	 * If anything throws, the remaining entries stay null.
	 */
	private void layoutMainMenu() {
		int pad = 20, gap = 20;
		try {
			mainMenuButtons[0] = new TouchButton(this, newGameImage);

			int top = (screenHeight - (mainMenuButtons.length / 2) * mainMenuButtons[0].getHeight()) / 2 - gap;
			soundIconX = screenWidth / 2 + pad;
			soundIconY = top;

			mainMenuButtons[0].setPosition(screenWidth / 2 - mainMenuButtons[0].getWidth() - pad, top);

			mainMenuButtons[1] = new TouchButton(this, onIcon);
			// The toggle sits half a sound-icon width right of the icon's left edge and is
			// centered on it vertically, so it overlaps the icon that pointerReleased hit-tests
			// first.
			mainMenuButtons[1].setPosition(screenWidth / 2 + pad + soundIcon.getWidth() / 2,
					top + (soundIcon.getHeight() - mainMenuButtons[1].getHeight()) / 2);

			mainMenuButtons[2] = new TouchButton(this, helpImage);
			mainMenuButtons[2].setPosition(screenWidth / 2 - mainMenuButtons[0].getWidth() - pad,
					top + 1 * mainMenuButtons[2].getHeight() + gap);

			mainMenuButtons[3] = new TouchButton(this, aboutUsImage);

			mainMenuButtons[4] = new TouchButton(this, moreGamesImage);
			mainMenuButtons[4].setPosition(screenWidth / 2 + pad,
					top + 1 * mainMenuButtons[2].getHeight() + gap);

			mainMenuButtons[3].setPosition(screenWidth / 2 - mainMenuButtons[0].getWidth() - pad,
					top + 2 * mainMenuButtons[3].getHeight() + 2 * gap);

			mainMenuButtons[5] = new TouchButton(this, exitImage);
			mainMenuButtons[5].setPosition(screenWidth / 2 + pad,
					top + 2 * mainMenuButtons[3].getHeight() + 2 * gap);
		} catch (Exception ex) {
			System.out.println("Exception in creating button");
		}
	}

	/**
	 * Two columns with a centered third row: resume and restart on top, the sound icon with toggle
	 * and help in the middle, and leave game below. With five buttons, 5/2 + 1 gives 3 rows, so
	 * with H 240 and h 40 top is (240 − 120)/2 − 10 = 50 and the rows fall at 50, 100 and 150.
	 */
	private void layoutPauseMenu() {
		int pad = 15, gap = 10;
		try {
			pauseButtons[0] = new TouchButton(this, resumeButtonImage);

			int top = (screenHeight - ((pauseButtons.length / 2) + 1) * pauseButtons[0].getHeight()) / 2 - gap;
			pauseSoundX = screenWidth / 2 - pauseButtons[0].getWidth() - pad;
			pauseSoundY = top + pauseButtons[0].getHeight() + gap;

			pauseButtons[0].setPosition(screenWidth / 2 - pauseButtons[0].getWidth() - pad, top);

			pauseButtons[1] = new TouchButton(this, onIcon);
			pauseButtons[1].setPosition(pauseSoundX + soundIcon.getWidth() / 2,
					pauseSoundY + soundIcon.getHeight() / 2 - pauseButtons[1].getHeight() / 2);

			pauseButtons[2] = new TouchButton(this, restartButtonImage);
			pauseButtons[2].setPosition(screenWidth / 2 + pad, top);

			pauseButtons[3] = new TouchButton(this, helpImage);
			pauseButtons[3].setPosition(screenWidth / 2 + pad, pauseSoundY);

			pauseButtons[4] = new TouchButton(this, leaveGamePauseScreen);
			pauseButtons[4].setPosition((screenWidth - pauseButtons[4].getWidth()) / 2,
					pauseSoundY + pauseButtons[0].getHeight() + gap);
		} catch (Exception ex) {
			System.out.println("Exception in creating button");
		}
	}

	/**
	 * Anchors navigation to the bottom edge with 5 px padding. Menu always goes bottom-left.
	 * Continue and retry share the bottom-right spot because they appear on different result
	 * screens.
	 */
	private void layoutNavButtons() {
		int pad = 5;
		nextY = screenHeight - nextButton.getHeight() - pad;
		backY = screenHeight - nextButton.getHeight() - pad;

		// true puts next on the right and back on the left, and false swaps them. Every caller
		// sets it and then calls this method again.
		if (SoundSettings.nextOnRight) {
			nextX = screenWidth - nextButton.getWidth() - pad;
			backX = pad;
		} else {
			backX = screenWidth - nextButton.getWidth() - pad;
			nextX = pad;
		}

		nextButton.setPosition(nextX, nextY);
		backButton.setPosition(backX, backY);
		menuButton.setPosition(pad, screenHeight - pad - menuButton.getHeight());
		continueButton.setPosition(screenWidth - continueButton.getWidth() - pad, screenHeight - pad - continueButton.getHeight());
		retryButton.setPosition(screenWidth - retryButton.getWidth() - pad, screenHeight - pad - retryButton.getHeight());
	}

	/**
	 * Places yes and no on the bottom edge of tabImage, which the confirm screens draw centered on
	 * the screen. Yes is inset 5 px from its left side and no 5 px from its right.
	 */
	private void layoutYesNo() {
		int pad = 5;
		yesY = (screenHeight + tabImage.getHeight()) / 2 - pad - noButton.getHeight();
		noY = (screenHeight + tabImage.getHeight()) / 2 - pad - noButton.getHeight();

		yesX = (screenWidth - tabImage.getWidth()) / 2 + pad;
		noX = (screenWidth + tabImage.getWidth()) / 2 - pad - noButton.getWidth();

		yesButton.setPosition(yesX, yesY);
		noButton.setPosition(noX, noY);
	}

	/**
	 * Centers three mode buttons in a row under the title, spaced by the middle button's width
	 * plus 5 px. The distance row goes under the race title with 40 px gaps. distanceRowY is kept
	 * because drawModeSelect places that title there.
	 */
	private void layoutModeButtons() {
		int pad = 5;
		int rowY = topY + 2 * pad + gameModeTitle.getHeight();

		modeButtons[1] = new TouchButton(this, quickRaceImage);
		modeButtons[1].setPosition((screenWidth - modeButtons[1].getWidth()) / 2, rowY);

		modeButtons[0] = new TouchButton(this, trainingImage);
		modeButtons[0].setPosition((screenWidth - modeButtons[1].getWidth()) / 2 - modeButtons[1].getWidth() - pad, rowY);

		modeButtons[2] = new TouchButton(this, careerImage);
		modeButtons[2].setPosition((screenWidth - modeButtons[1].getWidth()) / 2 + modeButtons[1].getWidth() + pad, rowY);

		distanceRowY = rowY + modeButtons[0].getHeight() + pad;
		int distanceY = distanceRowY + selectRaceTitle.getHeight() + pad;

		distanceButtons[1] = new TouchButton(this, twoKmImage);
		distanceButtons[1].setPosition((screenWidth - distanceButtons[1].getWidth()) / 2, distanceY);

		distanceButtons[0] = new TouchButton(this, oneKmImage);
		distanceButtons[0].setPosition((screenWidth - distanceButtons[1].getWidth()) / 2 - distanceButtons[1].getWidth() - 8 * pad, distanceY);

		distanceButtons[2] = new TouchButton(this, fiveKmImage);
		distanceButtons[2].setPosition((screenWidth - distanceButtons[1].getWidth()) / 2 + distanceButtons[1].getWidth() + 8 * pad, distanceY);
	}

	/**
	 * Centers both arrows vertically on the selector, since top + h − (h + ah)/2 equals top + (h −
	 * ah)/2. The left arrow is centered in the gap left of the selector, and the right arrow
	 * mirrors it. For example, a selector at x 60 with arrow width 20 gives left x 20 and right x
	 * = width − 40.
	 */
	private void layoutArrows() {
		leftArrowY = bikeSelector.getY() + bikeSelector.getHeight() - (bikeSelector.getHeight() + leftArrow.getHeight()) / 2;
		rightArrowY = leftArrowY;
		leftArrowX = (bikeSelector.getX() - leftArrow.getWidth()) / 2;
		rightArrowX = screenWidth - leftArrowX - rightArrow.getWidth();
	}

	// Loads the UI images used on the main canvas.
	private void loadImages() {
		try {
			pauseIcon = Image.createImage("/image/UI/pause.png");
			logoImage = Image.createImage("/image/logo.png");
			splashImage = Image.createImage("/image/splash.png");
			background = Image.createImage("/image/UI/bg.png");
			soundIcon = Image.createImage("/image/UI/sound.png");
			newGameImage = Image.createImage("/image/UI/newgame.png");
			onIcon = Image.createImage("/image/UI/on.png");
			helpImage = Image.createImage("/image/UI/help.png");
			aboutUsImage = Image.createImage("/image/UI/aboutus.png");
			moreGamesImage = Image.createImage("/image/UI/moregames.png");
			exitImage = Image.createImage("/image/UI/exit.png");
			backImage = Image.createImage("/image/UI/back.png");
			nextButtonImage = Image.createImage("/image/UI/next_button.png");
			tabImage = Image.createImage("/image/UI/tab.png");
			aboutUsTitle = Image.createImage("/image/UI/aboutus_title.png");
			helpTitle = Image.createImage("/image/UI/help_title.png");
			yesImage = Image.createImage("/image/UI/yes.png");
			noImage = Image.createImage("/image/UI/no.png");
			moreGamesInfo = Image.createImage("/image/UI/moregame_info.png");
			aboutUsText = Image.createImage("/image/UI/abtustext.png");
			helpTexts[0] = Image.createImage("/image/UI/helptext1.png");
			helpTexts[1] = Image.createImage("/image/UI/helptext2.png");
			helpLeftArrow = Image.createImage("/image/UI/leftarrowforonlyhelp.png");
			helpRightArrow = Image.createImage("/image/UI/rightarrowforonlyhelp.png");
			quitInfo = Image.createImage("/image/UI/quit_info.png");
			exitTitle = Image.createImage("/image/UI/exit_title.png");
			gameModeTitle = Image.createImage("/image/UI/game_mode_title.png");
			selectRaceTitle = Image.createImage("/image/UI/selectrace_title.png");
			trainingImage = Image.createImage("/image/UI/tarining.png");
			quickRaceImage = Image.createImage("/image/UI/quickrace.png");
			careerImage = Image.createImage("/image/UI/career.png");
			oneKmImage = Image.createImage("/image/UI/_1km.png");
			twoKmImage = Image.createImage("/image/UI/2km.png");
			fiveKmImage = Image.createImage("/image/UI/5km.png");
			selectCategoryTitle = Image.createImage("/image/UI/select_category_title.png");
			selectBikeOn = Image.createImage("/image/UI/select_bike_on.png");
			selectColorTitle = Image.createImage("/image/UI/select_color_title.png");
			selectionFrame = Image.createImage("/image/UI/selection.png");
			rightArrow = Image.createImage("/image/UI/right.png");
			leftArrow = Image.createImage("/image/UI/left.png");
			congratsImage = Image.createImage("/image/UI/congrats.png");
			oopsImage = Image.createImage("/image/UI/oops.png");
			nextIcon = Image.createImage("/image/UI/next.png");
			wonImage = Image.createImage("/image/UI/won.png");
			completedImage = Image.createImage("/image/UI/completed.png");
			loseImage = Image.createImage("/image/UI/los.png");
			leaveGameButtonImage = Image.createImage("/image/UI/leavegame.png");
			resumeButtonImage = Image.createImage("/image/UI/resume.png");
			restartButtonImage = Image.createImage("/image/UI/restart.png");
			restartInfo = Image.createImage("/image/UI/restart_info.png");
			pauseTab = Image.createImage("/image/UI/pause_tab.png");
			tryAgainButtonImage = Image.createImage("/image/UI/try_again.png");
			restartTitle = Image.createImage("/image/UI/restart_title.png");
			leaveGameTitle = Image.createImage("/image/UI/leavegame_title.png");
			leaveGameInfo = Image.createImage("/image/UI/leavegame_info.png");
			leaveGamePauseScreen = Image.createImage("/image/UI/leavegame_pause_screen.png");
			lockIcon = Image.createImage("/image/UI/lock.png");

			// Loads all 36 bike images, 4 bikes × 3 colors × 3 levels, from the path table.
			for (int i = 0; i < bikeImages.length; i++)
				for (int j = 0; j < bikeImages[i].length; j++)
					for (int k = 0; k < bikeImages[i][j].length; k++)
						bikeImages[i][j][k] = Image.createImage(imagePath + bikeImagePaths[i][j][k] + ".png");

			// Puts the bottom of the help arrows at the vertical center, 5 px in from each side.
			helpArrowY = screenHeight / 2 - helpLeftArrow.getHeight();
			helpLeftX = 5;
			helpRightX = screenWidth - helpLeftArrow.getWidth() - 5;

			titleY = 5;

		} catch (Exception ex) {
			System.out.println("Exception in loading Images");
		}
	}

	/**
	 * Static and public, so any class can read or switch the current screen. Every handler and
	 * paint reads it again on each event.
	 */
	public static byte getState() {
		return screenState;
	}

	public static void setState(byte state) {
		screenState = state;
	}

	/**
	 * Dispatches drawing by state. States without a case draw nothing. States 10 and 24 need
	 * raceScene, which is first created when leaving mode select in training or level select.
	 */
	public void paint(Graphics g) {
		switch (getState()) {
		case 0:
			g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			break;

		case 1:
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			break;

		case 2:
			drawMainMenu(g);
			break;
		case 3:
			drawModeSelect(g);
			break;

		case 10:
			raceScene.paint(g);
			break;

		case 12:
			drawMoreGames(g);
			break;
		case 16:
			drawPause(g);
			break;

		case 17:
			drawLeaveConfirm(g);
			break;

		case 4:
			drawRaceResult(g);
			break;

		case 5:
			drawLoseResult(g);
			break;

		case 6:
			drawHelp(g);
			break;

		case 7:
			drawAboutUs(g);
			break;

		case 8:
			drawExitConfirm(g);
			break;

		case 19:
			drawBikeSelect(g);
			break;

		case 20:
			drawColorSelect(g);
			break;

		case 21:
			drawLevelSelect(g);
			break;

		case 22:
			drawRestartConfirm(g);
			break;

		case 23:
			drawUnlock(g);
			break;

		case 24:
			raceScene.paint(g);
			raceScene.drawTapHint(g);
			break;
		}
	}

	/**
	 * Presses mostly arm buttons and set buttonHeld, and the action waits for pointerReleased. The
	 * race states act on the press itself: start, gear and boost taps change the race directly.
	 */
	protected void pointerPressed(int x, int y) {
		switch (getState()) {
		case 2:
			for (int i = 0; i < mainMenuButtons.length; i++)
				mainMenuButtons[i].handlePointerPressed(x, y, i);
			break;

		case 3:
			// The else-if lets a single press arm only one of back or next.
			if (backButton.handlePointerPressed(x, y, 0)) {
				buttonHeld = true;
			} else if (nextButton.handlePointerPressed(x, y, 0)) {
				buttonHeld = true;
			}
			for (int i = 0; i < modeButtons.length; i++)
				modeButtons[i].handlePointerPressed(x, y, 1);
			for (int i = 0; i < distanceButtons.length; i++)
				distanceButtons[i].handlePointerPressed(x, y, 1);
			break;

		case 4:
			if (menuButton.handlePointerPressed(x, y, 0)) {
				buttonHeld = true;
			} else if (continueButton.handlePointerPressed(x, y, 0)) {
				buttonHeld = true;
			}
			break;

		case 5:
			if (menuButton.handlePointerPressed(x, y, 0)) {
				buttonHeld = true;
			} else if (retryButton.handlePointerPressed(x, y, 0)) {
				buttonHeld = true;
			}
			break;

		case 6:
			// Records the press for swipe paging. Setting dragged to true allows exactly one page
			// turn in pointerDragged.
			pressX = x;
			pressY = y;
			buttonHeld = true;
			dragged = true;
			backButton.handlePointerPressed(x, y, 0);
			break;

		case 7:
			backButton.handlePointerPressed(x, y, 0);
			break;

		case 8:
			yesButton.handlePointerPressed(x, y, 0);
			noButton.handlePointerPressed(x, y, 0);
			break;

		case 10:
			// In training, race taps are ignored here until the walkthrough in state 24 has
			// advanced hintStep to 3.
			if (gameMode == 1 && raceScene.hintStep < 3) {
			} else {
				// A boost tap counts only after the start press has set buttonHeld. It records the
				// current speed as baseSpeed and stamps nostime.
				if (buttonHeld && hitTest(x, y, raceScene.nos_x, raceScene.nos_y, raceScene.nosImage.getWidth(), raceScene.nosImage.getHeight())) {
					boosted = true;
					raceScene.baseSpeed = (int)raceScene.speed;
					raceScene.nostime = System.currentTimeMillis();
				} else if (hitTest(x, y, raceScene.gear_x, raceScene.gear_y, raceScene.gearDialogBox.getWidth(), raceScene.gearDialogBox.getHeight())) {
					// One gear tap is allowed per light. checkLights 0 adds 1, state 1 adds 2 and
					// state 2 subtracts 1. While boosted with charges left, baseSpeed takes the
					// same change.
					if (raceScene.gearLightOn) {
						raceScene.accelTime = System.currentTimeMillis();
						touchActive = true;
						switch (raceScene.checkLights) {
						case 0:
							raceScene.speed += 1f;
							if (boosted && raceScene.nosLeft > 0) {
								raceScene.baseSpeed++;
							}
							break;
						case 1:
							raceScene.speed += 2f;
							if (boosted && raceScene.nosLeft > 0) {
								raceScene.baseSpeed += 2;
							}
							break;
						case 2:
							raceScene.speed -= 1f;
							if (boosted && raceScene.nosLeft > 0) {
								raceScene.baseSpeed--;
							}
							break;
						}
						raceScene.gearLightOn = false;
					}
				} else if (!raceScene.startVisible && hitTest(x, y, raceScene.startX, raceScene.startY, raceScene.startImage.getWidth(), raceScene.startImage.getHeight()) && !raceScene.m_bShowCounter) {
					raceScene.launchTime = System.currentTimeMillis();
					pauseOffset = 0;
					pressTime = 0;
					raceStarting = true;
					raceScene.startVisible = true;
					buttonHeld = true;
					raceScene.accelTime = System.currentTimeMillis();
				}
			}
			// The pause button is armed on every race press, including presses ignored during the
			// training walkthrough.
			pauseButton.handlePointerPressed(x, y, 0);
			break;

		case 12:
			yesButton.handlePointerPressed(x, y, 0);
			noButton.handlePointerPressed(x, y, 0);
			break;

		case 16:
			for (int i = 0; i < pauseButtons.length; i++)
				pauseButtons[i].handlePointerPressed(x, y, i);
			break;

		case 17:
			noButton.handlePointerPressed(x, y, 0);
			yesButton.handlePointerPressed(x, y, 0);
			break;

		case 19:
			// Records the press x so that pointerDragged can detect a swipe. The arrow branches
			// below do nothing on press, because arrows act on release.
			pressX = x;
			pressY = y;
			if (backButton.handlePointerPressed(x, y, 0) && !scrollingRight && !scrollingLeft) {
				buttonHeld = true;
			} else if (nextButton.handlePointerPressed(x, y, 0) || bikeSelector.handlePointerPressed(x, y, 0)) {
				if (!scrollingRight && !scrollingLeft)
					buttonHeld = true;
			} else if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			}
			break;

		case 20:
			pressX = x;
			pressY = y;
			if (backButton.handlePointerPressed(x, y, 0) && !scrollingRight && !scrollingLeft) {
				buttonHeld = true;
			} else if (nextButton.handlePointerPressed(x, y, 0) || bikeSelector.handlePointerPressed(x, y, 0)) {
				if (!scrollingRight && !scrollingLeft)
					buttonHeld = true;
			} else if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			}
			break;

		case 21:
			pressX = x;
			pressY = y;
			if (backButton.handlePointerPressed(x, y, 0) && !scrollingRight && !scrollingLeft) {
				buttonHeld = true;
			} else if (nextButton.handlePointerPressed(x, y, 0) || bikeSelector.handlePointerPressed(x, y, 0)) {
				if (!scrollingRight && !scrollingLeft)
					buttonHeld = true;
			} else if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			}
			break;

		case 22:
			noButton.handlePointerPressed(x, y, 0);
			yesButton.handlePointerPressed(x, y, 0);
			break;

		case 23:
			continueButton.handlePointerPressed(x, y, 0);
			break;

		case 24:
			// The walkthrough takes three taps in order. Step 0 is start, step 1 is gear and step
			// 2 is boost. Each tap advances hintStep and returns to state 10, where run may raise
			// this hint state again.
			switch (raceScene.hintStep) {
			case 0:
				if (!raceScene.startVisible && hitTest(x, y, raceScene.startX, raceScene.startY, raceScene.startImage.getWidth(), raceScene.startImage.getHeight()) && !raceScene.m_bShowCounter) {
					raceScene.launchTime = System.currentTimeMillis();
					pauseOffset = 0;
					raceScene.hintStep = 1;
					raceStarting = true;
					raceScene.startVisible = true;
					buttonHeld = true;
					// hintTime held the moment the hint appeared. This converts it to the time
					// spent on the hint, for example 4200 at appearance and 6700 at the tap gives
					// 2500. Math.abs makes the result positive either way.
					hintTime = Math.abs(System.currentTimeMillis() - hintTime);
					raceScene.accelTime = System.currentTimeMillis();
					setState((byte)10);
				}
				break;
			case 1:
				// In this step the gear tap advances the walkthrough even if the light is off.
				// Speed changes only when the light is on. gearTapTime starts the 5 s window that
				// run checks for the boost hint.
				if (hitTest(x, y, raceScene.gear_x, raceScene.gear_y, raceScene.gearDialogBox.getWidth(), raceScene.gearDialogBox.getHeight())) {
					raceScene.hintStep = 2;
					pauseOffset = 0;
					hintTime = Math.abs(System.currentTimeMillis() - hintTime);
					gearTapTime = System.currentTimeMillis();
					touchActive = true;
					raceScene.accelTime = System.currentTimeMillis();
					if (raceScene.gearLightOn) {
						switch (raceScene.checkLights) {
						case 0:
							raceScene.speed += 1f;
							break;
						case 1:
							raceScene.speed += 2f;
							break;
						case 2:
							raceScene.speed -= 1f;
							break;
						}
						raceScene.gearLightOn = false;
					}
					setState((byte)10);
				}
				break;
			case 2:
				// Completing the boost step clears the gear light and sets checkLights to −1,
				// which matches none of the gear-tap cases until the race sets a light again.
				if (buttonHeld && hitTest(x, y, raceScene.nos_x, raceScene.nos_y, raceScene.nosImage.getWidth(), raceScene.nosImage.getHeight())) {
					raceScene.hintStep = 3;
					hintTime = Math.abs(System.currentTimeMillis() - hintTime);
					boosted = true;
					raceScene.gearLightOn = false;
					pauseOffset = 0;
					raceScene.checkLights = -1;
					raceScene.baseSpeed = (int)raceScene.speed;
					raceScene.nostime = System.currentTimeMillis();
					setState((byte)10);
				}
				break;
			}
			break;

		default:
			break;
		}
	}

	protected void pointerReleased(int x, int y) {
		switch (getState()) {
		// Releasing on the splash skips the rest of its 3 s wait and starts the menu music if
		// sound is on.
		case 0:
			if (soundEnabled) {
				sounds[0].play(-1);
			}
			setState((byte)2);
			splashImage = null;
			break;

		case 2:
			// The sound icon area is hit-tested before the button loop and overlaps the toggle
			// button, so a release there never reaches button index 1. Turning sound off writes
			// "true" to record 12. The toggle frame is then copied to the pause menu so both
			// screens show the same state.
			if (hitTest(x, y, soundIconX, soundIconY, soundIcon.getWidth(), soundIcon.getHeight())) {
				if (soundEnabled) {
					sounds[0].stop();
					soundEnabled = false;
					midlet.openStore(recordStoreName);
					midlet.setRecord(12, "true");
					midlet.closeStore();
				} else {
					soundEnabled = true;
					// release is called before play so that the menu music starts again when sound
					// is turned back on.
					sounds[0].release();
					sounds[0].play(-1);
					midlet.openStore(recordStoreName);
					midlet.setRecord(12, "false");
					midlet.closeStore();
				}
				if (mainMenuButtons[1].getFrame() == 0) {
					mainMenuButtons[1].setFrame(1);
				} else {
					mainMenuButtons[1].setFrame(0);
				}
				pauseButtons[1].setFrame(mainMenuButtons[1].getFrame());
			} else {
				for (int i = 0; i < mainMenuButtons.length; i++) {
					if (mainMenuButtons[i].handlePointerReleased(x, y, i)) {
						switch (i) {
						case 0:
							// nextOnRight must be set before layoutNavButtons. Mode select puts
							// next on the right and back on the left, while help and about move
							// back to the right.
							SoundSettings.nextOnRight = true;
							layoutNavButtons();
							setState((byte)3);
							break;
						case 2:
							SoundSettings.nextOnRight = false;
							layoutNavButtons();
							previousState = getState();
							setState((byte)6);
							break;
						case 3:
							SoundSettings.nextOnRight = false;
							layoutNavButtons();
							setState((byte)7);
							break;
						case 4:
							setState((byte)12);
							break;
						case 5:
							setState((byte)8);
							break;
						}
					}
				}
			}
			break;

		case 3:
			if (backButton.handlePointerReleased(x, y, 0) && buttonHeld) {
				buttonHeld = false;
				setState((byte)2);
			} else if (nextButton.handlePointerReleased(x, y, 0) && buttonHeld) {
				buttonHeld = false;
				// Training goes straight to a race and skips the carousels. The other modes open
				// bike select at the first bike. raceScene is created once and reused, and
				// setupRace and resetRace prepare it for each new race.
				if (gameMode != 1) {
					bikeIndex = 0;
					bikeScroll = 0;
					setState((byte)19);
				} else {
					if (raceScene == null)
						raceScene = new RaceScene();
					raceScene.setupRace();
					raceScene.resetRace();
					startTime = System.currentTimeMillis();
					setState((byte)10);
				}
			}
			// Highlights exactly one mode with frame 1 and sets gameMode to match.
			for (int i = 0; i < modeButtons.length; i++) {
				if (modeButtons[i].handlePointerReleased(x, y, 1)) {
					switch (i) {
					case 0:
						gameMode = 1;
						modeButtons[0].setFrame(1);
						modeButtons[1].setFrame(0);
						modeButtons[2].setFrame(0);
						break;
					case 1:
						gameMode = 2;
						modeButtons[0].setFrame(0);
						modeButtons[1].setFrame(1);
						modeButtons[2].setFrame(0);
						break;
					case 2:
						gameMode = 3;
						modeButtons[0].setFrame(0);
						modeButtons[1].setFrame(0);
						modeButtons[2].setFrame(1);
						break;
					}
				}
			}
			// Each distance sets the track length as a multiple of screen width, plus a boost
			// interval. For example, at width 240 the 2 km button gives distance 7200 and an
			// interval of 8000.
			for (int i = 0; i < distanceButtons.length; i++) {
				if (distanceButtons[i].handlePointerReleased(x, y, 1)) {
					switch (i) {
					case 0:
						RaceScene.boostInterval = 5000.0;
						distance = 15 * screenWidth;
						distanceButtons[0].setFrame(1);
						distanceButtons[1].setFrame(0);
						distanceButtons[2].setFrame(0);
						break;
					case 1:
						RaceScene.boostInterval = 8000.0;
						distance = 30 * screenWidth;
						distanceButtons[0].setFrame(0);
						distanceButtons[1].setFrame(1);
						distanceButtons[2].setFrame(0);
						break;
					case 2:
						RaceScene.boostInterval = 12000.0;
						distance = 75 * screenWidth;
						distanceButtons[0].setFrame(0);
						distanceButtons[1].setFrame(0);
						distanceButtons[2].setFrame(1);
						break;
					}
				}
			}
			break;

		case 4:
			// Choosing menu clears buttonHeld, so the continue check below cannot also fire on the
			// same release.
			if (menuButton.handlePointerReleased(x, y, 0) && buttonHeld) {
				buttonHeld = false;
				previousState = getState();
				setState((byte)17);
			}
			int unlocked = 0;
			if (continueButton.handlePointerReleased(x, y, 0) && buttonHeld) {
				continueButton.setFrame(0);
				buttonHeld = false;
				// A career win on the newest unlocked level unlocks the next one. For example,
				// bike 1 with color 2 is level 5; if unlockedLevel is 5, it becomes 6 and record 6
				// is set to "true". Records past 11 are never written, but unlockedLevel can still
				// reach 12.
				int currentLevel = bikeIndex * 3 + colorIndex;
				if (gameMode == 3 && (currentLevel == unlockedLevel)) {
					unlockedLevel++;
					unlocked = 1;
					if (unlockedLevel <= 11) {
						midlet.openStore(recordStoreName);
						midlet.setRecord(unlockedLevel, "true");
						midlet.closeStore();
					}
				}
				sounds[0].release();
				sounds[0].play(-1);
				// After a win, training returns to mode select and a fresh career unlock shows the
				// unlock screen. Finishing all 12 career races returns to mode select, and every
				// other case returns to bike select.
				if (gameMode == 1) {
					setState((byte)3);
				} else if (gameMode == 3 && unlocked != 0 && unlockedLevel <= 11) {
					setState((byte)23);
				} else if (completedRaces == 12 && gameMode == 3) {
					setState((byte)3);
				} else {
					setState((byte)19);
				}
			}
			break;

		case 5:
			// Both choices reset completedRaces to 0. Retry sets up and resets the same race and
			// goes straight back to it.
			if (menuButton.handlePointerReleased(x, y, 0) && buttonHeld) {
				buttonHeld = false;
				previousState = getState();
				completedRaces = 0;
				setState((byte)17);
			} else if (retryButton.handlePointerReleased(x, y, 0) && buttonHeld) {
				buttonHeld = false;
				raceScene.setupRace();
				raceScene.resetRace();
				completedRaces = 0;
				setState((byte)10);
			}
			break;

		case 6:
			// Arrow taps are checked before back, and each is bounded so helpPage stays within
			// helpTexts.
			if (hitTest(x, y, helpLeftX, helpArrowY, helpLeftArrow.getWidth(), helpLeftArrow.getHeight()) && helpPage > 0) {
				helpPage--;
			} else if (hitTest(x, y, helpRightX, helpArrowY, helpRightArrow.getWidth(), helpRightArrow.getHeight()) && helpPage < helpTexts.length - 1) {
				helpPage++;
			} else if (backButton.handlePointerReleased(x, y, 0)) {
				// Leaving help restores page 0 and the next-on-right layout, then returns to the
				// screen that opened help. If previousState is neither 2 nor 16, help stays open.
				helpPage = 0;
				SoundSettings.nextOnRight = true;
				layoutNavButtons();
				if (previousState == 2) {
					setState((byte)2);
				} else if (previousState == 16) {
					setState((byte)16);
				}
			}
			break;

		case 7:
			if (backButton.handlePointerReleased(x, y, 0)) {
				setState((byte)2);
			}
			break;

		case 8:
			if (yesButton.handlePointerReleased(x, y, 0)) {
				// Ends the application through the midlet.
				midlet.exitApp();
			} else if (noButton.handlePointerReleased(x, y, 0)) {
				setState((byte)2);
			}
			break;

		case 10:
			// Pausing switches from race music to menu music and stamps pressTime so that resume
			// can compute how long the pause lasted.
			if (pauseButton.handlePointerReleased(x, y, 0)) {
				sounds[1].stop();
				sounds[0].release();
				sounds[0].play(-1);
				previousState = 10;
				pauseRequested = true;
				pressTime = 0;
				pressTime = System.currentTimeMillis();
				setState((byte)16);
			}
			touchActive = false;
			break;

		case 12:
			if (yesButton.handlePointerReleased(x, y, 0)) {
				// Asks the platform to open the more-games page, waits 20 ms and exits. Any
				// exception is swallowed, so the screen stays as it is.
				try {
					midlet.platformRequest("http://store.ovi.com/publisher/ExampleStudio/");
					Thread.sleep(20);
					midlet.exitApp();
				} catch (Exception ex) {
				}
			} else if (noButton.handlePointerReleased(x, y, 0)) {
				setState((byte)2);
			}
			break;

		case 16:
			// Same sound toggle as the main menu, copied back to the main menu button so both
			// screens agree.
			if (hitTest(x, y, pauseSoundX, pauseSoundY, soundIcon.getWidth(), soundIcon.getHeight())) {
				if (soundEnabled) {
					sounds[0].stop();
					soundEnabled = false;
					midlet.openStore(recordStoreName);
					midlet.setRecord(12, "true");
					midlet.closeStore();
				} else {
					soundEnabled = true;
					sounds[0].release();
					sounds[0].play(-1);
					midlet.openStore(recordStoreName);
					midlet.setRecord(12, "false");
					midlet.closeStore();
				}
				if (pauseButtons[1].getFrame() == 0) {
					pauseButtons[1].setFrame(1);
				} else {
					pauseButtons[1].setFrame(0);
				}
				mainMenuButtons[1].setFrame(pauseButtons[1].getFrame());
			} else {
				for (int i = 0; i < pauseButtons.length; i++) {
					if (pauseButtons[i].handlePointerReleased(x, y, i)) {
						switch (i) {
						case 0:
							// Resume swaps menu music for race music and returns to the tap hint
							// if the pause began there, otherwise to the race.
							sounds[0].stop();
							sounds[1].release();
							sounds[1].play(-1);
							if (previousState == 24) {
								setState((byte)24);
							} else {
								setState((byte)10);
							}
							// Converts the pause start stamp into the elapsed pause duration, the
							// same way as hintTime.
							pressTime = Math.abs(System.currentTimeMillis() - pressTime);
							break;
						case 2:
							setState((byte)22);
							break;
						case 3:
							previousState = getState();
							SoundSettings.nextOnRight = false;
							layoutNavButtons();
							setState((byte)6);
							break;
						case 4:
							previousState = getState();
							setState((byte)17);
							break;
						}
					}
				}
			}
			break;

		case 17:
			// No returns to the screen recorded in previousState, which is the win screen, the
			// lose screen or pause. Any other value leaves this screen showing.
			if (noButton.handlePointerReleased(x, y, 0)) {
				switch (previousState) {
				case 4:
					setState((byte)4);
					break;
				case 5:
					setState((byte)5);
					break;
				case 16:
					setState((byte)16);
					break;
				}
			} else if (yesButton.handlePointerReleased(x, y, 0)) {
				// Yes resets the race. Leaving from the win screen applies the same career unlock
				// as continue, without the unlock screen. Menu music restarts only when coming
				// from a result screen, because pause already plays it. The player then lands on
				// the main menu.
				raceScene.resetRace();
				int currentLevel = bikeIndex * 3 + colorIndex;
				if (previousState == 4) {
					if (gameMode == 3 && (currentLevel == unlockedLevel)) {
						unlockedLevel++;
						if (unlockedLevel <= 11) {
							midlet.openStore(recordStoreName);
							midlet.setRecord(unlockedLevel, "true");
							midlet.closeStore();
						}
					}
				}
				if (previousState == 4 || previousState == 5) {
					sounds[0].release();
					sounds[0].play(-1);
				}
				setState((byte)2);
			}
			break;

		case 19:
			// Release actions need a matching press, no slide in progress, and no swipe in this
			// gesture, because a swipe sets dragged.
			if (backButton.handlePointerReleased(x, y, 0) && buttonHeld && !scrollingRight && !scrollingLeft && !dragged) {
				buttonHeld = false;
				setState((byte)3);
			} else if ((nextButton.handlePointerReleased(x, y, 0) || bikeSelector.handlePointerReleased(x, y, 0)) && buttonHeld && !scrollingRight && !scrollingLeft && !dragged) {
				// Bike 0 is always open. Another bike opens only if its first-color record is
				// "true". For example, bike 2 checks record 6.
				if (bikeIndex != 0) {
					midlet.openStore(recordStoreName);
					if (midlet.readRecord(3 * bikeIndex).equals("true")) {
						buttonHeld = false;
						colorIndex = 0;
						colorScroll = 0;
						setState((byte)20);
					}
					midlet.closeStore();
				} else if (bikeIndex == 0) {
					buttonHeld = false;
					colorIndex = 0;
					colorScroll = 0;
					setState((byte)20);
				}
			} else if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft && !dragged) {
				// Moving left or right changes the index and starts a slide. The target stores the
				// current offset so that the draw method stops after one selector width.
				if (bikeIndex > 0 && !scrollingLeft) {
					bikeIndex--;
					scrollingLeft = true;
					bikeScrollTarget = bikeScroll;
				}
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft && !dragged) {
				if (bikeIndex < bikeImages.length - 1 && !scrollingRight) {
					bikeIndex++;
					scrollingRight = true;
					bikeScrollTarget = bikeScroll;
				}
			}
			// Resets the selector's frame after every release, whatever it hit.
			bikeSelector.setFrame(0);
			break;

		case 20:
			if (backButton.handlePointerReleased(x, y, 0) && buttonHeld && !scrollingRight && !scrollingLeft && !dragged) {
				buttonHeld = false;
				setState((byte)19);
			} else if ((nextButton.handlePointerReleased(x, y, 0) || bikeSelector.handlePointerReleased(x, y, 0)) && buttonHeld && !scrollingRight && !scrollingLeft && !dragged) {
				// Colors with level % 3 == 0 (the first color of each bike) are always selectable.
				// Other colors need their record to be "true".
				int currentLevel = bikeIndex * 3 + colorIndex;
				midlet.openStore(recordStoreName);
				if ((currentLevel % 3) != 0 && midlet.readRecord(currentLevel) != null && midlet.readRecord(currentLevel).equals("true")) {
					buttonHeld = false;
					levelIndex = 0;
					levelScroll = 0;
					setState((byte)21);
				} else if ((currentLevel % 3) == 0) {
					buttonHeld = false;
					levelIndex = 0;
					levelScroll = 0;
					setState((byte)21);
				}
				midlet.closeStore();
			} else if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft && !dragged) {
				if (colorIndex > 0 && !scrollingLeft) {
					colorIndex--;
					scrollingLeft = true;
					colorScrollTarget = colorScroll;
				}
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft && !dragged) {
				if (colorIndex < bikeImages[bikeIndex].length - 1 && !scrollingRight) {
					colorIndex++;
					scrollingRight = true;
					colorScrollTarget = colorScroll;
				}
			}
			bikeSelector.setFrame(0);
			break;

		case 21:
			if (backButton.handlePointerReleased(x, y, 0) && buttonHeld && !scrollingRight && !scrollingLeft && !dragged) {
				buttonHeld = false;
				setState((byte)20);
			} else if ((nextButton.handlePointerReleased(x, y, 0) || bikeSelector.handlePointerPressed(x, y, 0)) && buttonHeld && !scrollingRight && !scrollingLeft && !dragged) {
				buttonHeld = false;
				// In career, completedRaces survives only if it equals the chosen level and is not
				// 0. For example, 4 stays 4 on level 4 but becomes 0 on level 3.
				if (gameMode == 3) {
					int currentLevel = bikeIndex * 3 + colorIndex;
					if (completedRaces == currentLevel) {
						if (currentLevel == 0) {
							completedRaces = 0;
						}
					} else {
						completedRaces = 0;
					}
				}
				if (raceScene == null)
					raceScene = new RaceScene();
				raceScene.setupRace();
				raceScene.resetRace();
				startTime = System.currentTimeMillis();
				setState((byte)10);
			} else if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft && !dragged) {
				if (levelIndex > 0 && !scrollingLeft) {
					levelIndex--;
					scrollingLeft = true;
					levelScrollTarget = levelScroll;
				}
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft && !dragged) {
				if (levelIndex < bikeImages[bikeIndex][colorIndex].length - 1 && !scrollingRight) {
					levelIndex++;
					scrollingRight = true;
					levelScrollTarget = levelScroll;
				}
			}
			bikeSelector.setFrame(0);
			break;

		case 22:
			if (noButton.handlePointerReleased(x, y, 0)) {
				setState((byte)16);
			} else if (yesButton.handlePointerReleased(x, y, 0)) {
				// Restarting sets up and resets the current race and returns to it directly.
				raceScene.setupRace();
				raceScene.resetRace();
				setState((byte)10);
			}
			break;

		case 23:
			if (continueButton.handlePointerPressed(x, y, 0)) {
				setState((byte)19);
			}
			break;
		}
		// Cleared after every release so the next gesture can swipe or tap again.
		dragged = false;
	}

	protected void pointerDragged(int x, int y) {
		// A swipe must move more than 20 px horizontally from the press point.
		int threshold = 20;
		switch (getState()) {
		case 2:
			for (int i = 0; i < mainMenuButtons.length; i++)
				mainMenuButtons[i].handlePointerDragged(x, y, i);
			break;

		case 3:
			if (buttonHeld) {
				backButton.handlePointerDragged(x, y, 0);
				nextButton.handlePointerDragged(x, y, 0);
			}
			for (int i = 0; i < modeButtons.length; i++)
				modeButtons[i].handlePointerDragged(x, y, 1);
			for (int i = 0; i < distanceButtons.length; i++)
				distanceButtons[i].handlePointerDragged(x, y, 1);
			break;

		case 4:
			if (buttonHeld) {
				menuButton.handlePointerDragged(x, y, 0);
				continueButton.handlePointerDragged(x, y, 0);
			}
			break;

		case 5:
			if (buttonHeld) {
				menuButton.handlePointerDragged(x, y, 0);
				retryButton.handlePointerDragged(x, y, 0);
			}
			break;

		case 6:
			// A swipe left past the threshold shows the next page, and a swipe right shows the
			// previous one. For example, a press at 200 dragged to 170 turns forward. Clearing
			// dragged limits each gesture to one page turn.
			if (pressX - threshold > x && helpPage < helpTexts.length - 1 && dragged) {
				helpPage++;
				dragged = false;
			} else if (pressX + threshold < x && helpPage > 0 && dragged) {
				helpPage--;
				dragged = false;
			} else
				backButton.handlePointerDragged(x, y, 0);
			break;

		case 7:
			backButton.handlePointerDragged(x, y, 0);
			break;

		case 8:
			yesButton.handlePointerDragged(x, y, 0);
			noButton.handlePointerDragged(x, y, 0);
			break;

		case 10:
			if (buttonHeld)
				pauseButton.handlePointerDragged(x, y, 0);
			break;

		case 12:
			yesButton.handlePointerDragged(x, y, 0);
			noButton.handlePointerDragged(x, y, 0);
			break;
		case 16:
			for (int i = 0; i < pauseButtons.length; i++)
				pauseButtons[i].handlePointerDragged(x, y, i);
			break;

		case 17:
			noButton.handlePointerDragged(x, y, 0);
			yesButton.handlePointerDragged(x, y, 0);
			break;
		case 19:
			// A leftward swipe past 20 px advances the carousel, and a rightward one goes back.
			// dragged is set even at either end, which blocks further swipes and makes the coming
			// release ignore buttons and arrows.
			if ((x - pressX) < -threshold && !scrollingRight && !scrollingLeft && !dragged) {
				dragged = true;
				if (bikeIndex < bikeImages.length - 1) {
					bikeIndex++;
					scrollingRight = true;
					bikeScrollTarget = bikeScroll;
				}
			} else if ((x - pressX) > threshold && !scrollingLeft && !scrollingRight && !dragged) {
				dragged = true;
				if (bikeIndex > 0) {
					bikeIndex--;
					scrollingLeft = true;
					bikeScrollTarget = bikeScroll;
				}
			}

			backButton.handlePointerDragged(x, y, 0);
			nextButton.handlePointerDragged(x, y, 0);
			bikeSelector.handlePointerDragged(x, y, 0);
			if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			}
			break;

		case 20:
			if ((x - pressX) < -threshold && !scrollingRight && !scrollingLeft && !dragged) {
				dragged = true;
				if (colorIndex < bikeImages[bikeIndex].length - 1) {
					colorIndex++;
					scrollingRight = true;
					colorScrollTarget = colorScroll;
				}
			} else if ((x - pressX) > threshold && !scrollingLeft && !scrollingRight && !dragged) {
				dragged = true;
				if (colorIndex > 0) {
					colorIndex--;
					scrollingLeft = true;
					colorScrollTarget = colorScroll;
				}
			}
			backButton.handlePointerDragged(x, y, 0);
			nextButton.handlePointerDragged(x, y, 0);
			bikeSelector.handlePointerDragged(x, y, 0);
			if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			}
			break;

		case 21:
			if ((x - pressX) < -threshold && !scrollingRight && !scrollingLeft && !dragged) {
				dragged = true;
				if (levelIndex < bikeImages[bikeIndex][colorIndex].length - 1) {
					levelIndex++;
					scrollingRight = true;
					levelScrollTarget = levelScroll;
				}
			} else if ((x - pressX) > threshold && !scrollingRight && !scrollingLeft && !dragged) {
				dragged = true;
				if (levelIndex > 0) {
					levelIndex--;
					scrollingLeft = true;
					levelScrollTarget = levelScroll;
				}
			}
			backButton.handlePointerDragged(x, y, 0);
			nextButton.handlePointerDragged(x, y, 0);
			bikeSelector.handlePointerDragged(x, y, 0);
			if (hitTest(x, y, leftArrowX, leftArrowY, leftArrow.getWidth(), leftArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			} else if (hitTest(x, y, rightArrowX, rightArrowY, rightArrow.getWidth(), rightArrow.getHeight()) && !scrollingRight && !scrollingLeft) {
			}
			break;

		case 22:
			noButton.handlePointerDragged(x, y, 0);
			yesButton.handlePointerDragged(x, y, 0);
			break;

		case 23:
			continueButton.handlePointerDragged(x, y, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Loops forever. Work, sleep and repaint happen only while running is true, and hideNotify
	 * clears it while the canvas is hidden.
	 */
	public void run() {
		while (true) {
			if (running) {
				switch (getState()) {
				default:
					break;
				case 10:
					// While the start counter shows, only the lights advance; after that, the race
					// itself updates each tick.
					if (raceScene.m_bShowCounter) {
						raceScene.updateLights();
					} else {
						raceScene.update();
						// In the training walkthrough, after the gear tap (hintStep 2), if 5 s
						// pass, plus any time spent hidden, without a boost, the race switches to
						// the tap-hint state. hintTime then holds the moment the hint appeared.
						if (gearTapTime + 5000 + pauseOffset < System.currentTimeMillis() && raceScene.hintStep == 2 && !boosted) {
							hintTime = 0;
							hintTime = System.currentTimeMillis();
							setState((byte)24);
						}
					}
					break;

				case 1:
					// The logo stays 3000 ms, plus any hidden time, then hands over to the splash.
					// startTime is restamped so the splash gets its own 3000 ms. logoImage is
					// dropped because paint no longer uses it.
					if (startTime + 3000 + pauseOffset < System.currentTimeMillis()) {
						startTime = System.currentTimeMillis();
						setState((byte)0);
						logoImage = null;
					}
					break;

				case 0:
					// After the splash, the main menu opens with music if sound is on, and the
					// splash image is dropped.
					if (startTime + 3000 + pauseOffset < System.currentTimeMillis()) {
						setState((byte)2);
						if (soundEnabled) {
							sounds[0].release();
							sounds[0].play(-1);
						}
						splashImage = null;
					}
					break;
				}
				try {
					// An 18 ms sleep between ticks caps the loop at about 55 repaints a second.
					Thread.sleep(18);
				} catch (Exception ex) {
				}
				repaint();
			}
		}
	}

	protected void showNotify() {
		// hideNotify stored the hide time in pauseOffset. This turns it into the hidden duration on
		// every screen, so time-based checks in run, also of a race resumed from the pause screen,
		// are pushed back by the time spent hidden. For example, hidden at 10000 and shown at 12500
		// gives 2500.
		if (!running)
			pauseOffset = Math.abs(System.currentTimeMillis() - pauseOffset);
		// A race interrupted by hiding resumes on the pause screen, with pressTime stamped as if
		// the player had paused. This way, time-based race checks never run on across the gap.
		if (getState() == 24 || getState() == 10) {
			previousState = getState();
			resumedFromShow = true;
			pressTime = 0;
			pressTime = System.currentTimeMillis();
			setState((byte)16);
		}
		// Restarts the music for the current state. release is called before play so that the
		// track starts again.
		switch (getState()) {
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 12:
		case 16:
		case 17:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
			sounds[0].release();
			sounds[0].play(-1);
			break;
		case 10:
			sounds[1].release();
			sounds[1].play(-1);
			break;
		case 24:
			sounds[1].release();
			sounds[1].play(-1);
			break;
		}
		running = true;
	}

	protected void hideNotify() {
		// Stamps the hide moment into pauseOffset and stops the run loop's work. showNotify turns
		// the stamp into a duration.
		pauseOffset = 0;
		running = false;
		pauseOffset = System.currentTimeMillis();
		// Stops menu music on the menu screens and race music in the race states.
		switch (getState()) {
		case 2:
		case 3:
		case 6:
		case 7:
		case 8:
		case 12:
		case 16:
		case 17:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
			sounds[0].stop();
			break;
		case 10:
			sounds[1].stop();
			break;
		case 24:
			sounds[1].stop();
			break;
		}
	}

	/**
	 * Strict inequalities on a box widened by hitMargin. For example, an image at x 100 with width
	 * 40 accepts px from 91 to 149.
	 */
	private boolean hitTest(int px, int py, int ix, int iy, int iw, int ih) {
		boolean hit = false;
		if (px > ix - hitMargin && px < ix + iw + hitMargin && py > iy - hitMargin && py < iy + ih + hitMargin)
			hit = true;
		return hit;
	}

	private void drawMainMenu(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// The sound icon is drawn under its toggle button, and pointerReleased hit-tests the whole
		// icon area.
		g.drawImage(soundIcon, soundIconX, soundIconY, 0);
		for (int i = 0; i < mainMenuButtons.length; i++)
			mainMenuButtons[i].paint(g);
	}

	private void drawAboutUs(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(pauseTab, screenWidth / 2, titleY - 5, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(aboutUsTitle, screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(aboutUsText, screenWidth / 2, titleY + aboutUsTitle.getHeight(), Graphics.TOP | Graphics.HCENTER);
		backButton.paint(g);
	}

	private void drawHelp(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(pauseTab, screenWidth / 2, titleY - 5, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(helpTitle, screenWidth / 2, titleY, Graphics.TOP | Graphics.HCENTER);

		g.drawImage(helpTexts[helpPage], screenWidth / 2, titleY + helpTitle.getHeight(), Graphics.TOP | Graphics.HCENTER);
		// Arrows appear only when a page exists in that direction, matching the bounds used for
		// taps and swipes.
		if (helpPage > 0) {
			g.drawImage(helpLeftArrow, helpLeftX, helpArrowY, 0);
		}
		if (helpPage < helpTexts.length - 1) {
			g.drawImage(helpRightArrow, helpRightX, helpArrowY, 0);
		}
		backButton.paint(g);
	}

	private void drawMoreGames(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// The anchor centers the info image on (screenHeight − its height) / 2, which puts it
		// above the screen center.
		g.drawImage(moreGamesInfo, screenWidth / 2, (screenHeight - moreGamesInfo.getHeight()) / 2, Graphics.HCENTER | Graphics.VCENTER);
		yesButton.paint(g);
		noButton.paint(g);
	}

	private void drawExitConfirm(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// overlayY is never changed here, so the title sits on the top edge of the centered tab.
		g.drawImage(exitTitle, screenWidth / 2, (screenHeight - tabImage.getHeight()) / 2 + overlayY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(quitInfo, screenWidth / 2, (screenHeight - quitInfo.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		yesButton.paint(g);
		noButton.paint(g);
	}

	private void drawModeSelect(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, topY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(gameModeTitle, screenWidth / 2, topY + 5, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < modeButtons.length; i++)
			modeButtons[i].paint(g);
		g.drawImage(selectRaceTitle, screenWidth / 2, distanceRowY, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < distanceButtons.length; i++)
			distanceButtons[i].paint(g);
		nextButton.paint(g);
		backButton.paint(g);
	}

	private void drawBikeSelect(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, topY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(selectCategoryTitle, screenWidth / 2, topY + 5, Graphics.TOP | Graphics.HCENTER);
		bikeSelector.paint(g);
		// Draws the first image of each bike one selector width apart, shifted by bikeScroll and
		// clipped to the frame, so only the selected bike shows once a slide ends.
		g.setClip(bikeSelector.getX(), bikeSelector.getY(), bikeSelector.getWidth(), bikeSelector.getHeight());
		for (int b = 0; b < bikeImages.length; b++)
			g.drawImage(bikeImages[b][0][ 0], bikeSelector.getX() + bikeSelector.getWidth() / 2 + b * bikeSelector.getWidth() + bikeScroll, bikeSelector.getY() + bikeSelector.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		// Each paint moves the strip 21 px. With a selector 100 px wide, the slide ends after five
		// paints, at 105 px from the target.
		if (scrollingRight)
			bikeScroll -= slideSpeed;
		if (scrollingLeft)
			bikeScroll += slideSpeed;
		if (Math.abs(bikeScroll - bikeScrollTarget) >= bikeSelector.getWidth()) {
			scrollingLeft = false;
			scrollingRight = false;
		}
		// Restores the full clip before drawing arrows and buttons outside the frame.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (bikeIndex != 0)
			g.drawImage(leftArrow, leftArrowX, leftArrowY, 0);
		if (bikeIndex != bikeImages.length - 1)
			g.drawImage(rightArrow, rightArrowX, rightArrowY, 0);
		// Shows the lock on a bike whose first-color record is "false", using the same rule as the
		// next release. The lock is hidden during a slide. The store is opened on every paint of
		// this screen.
		if (bikeIndex != 0) {
			midlet.openStore(recordStoreName);
			if (midlet.readRecord(3 * bikeIndex).equals("false") && !scrollingRight && !scrollingLeft)
				g.drawImage(lockIcon, bikeSelector.getX() + bikeSelector.getWidth() / 2, bikeSelector.getY() + bikeSelector.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			midlet.closeStore();
		}
		nextButton.paint(g);
		backButton.paint(g);
	}

	private void drawColorSelect(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, topY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(selectBikeOn, screenWidth / 2, topY + 5, Graphics.TOP | Graphics.HCENTER);
		bikeSelector.paint(g);
		g.setClip(bikeSelector.getX(), bikeSelector.getY(), bikeSelector.getWidth(), bikeSelector.getHeight());
		// Same strip as bike select, but over the colors of the chosen bike, moved by colorScroll.
		for (int c = 0; c < bikeImages[0].length; c++)
			g.drawImage(bikeImages[bikeIndex][c][ 0], bikeSelector.getX() + bikeSelector.getWidth() / 2 + c * bikeSelector.getWidth() + colorScroll, bikeSelector.getY() + bikeSelector.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (scrollingRight)
			colorScroll -= slideSpeed;
		if (scrollingLeft)
			colorScroll += slideSpeed;
		if (Math.abs(colorScroll - colorScrollTarget) >= bikeSelector.getWidth()) {
			scrollingLeft = false;
			scrollingRight = false;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		if (colorIndex != 0)
			g.drawImage(leftArrow, leftArrowX, leftArrowY, 0);
		if (colorIndex != bikeImages[bikeIndex].length - 1)
			g.drawImage(rightArrow, rightArrowX, rightArrowY, 0);
		// The lock rule matches the release check: first colors never lock, and other colors lock
		// while their record is "false".
		int currentLevel = bikeIndex * 3 + colorIndex;
		midlet.openStore(recordStoreName);
		if ((currentLevel % 3) != 0 && midlet.readRecord(currentLevel).equals("false") && !scrollingRight && !scrollingLeft)
			g.drawImage(lockIcon, bikeSelector.getX() + bikeSelector.getWidth() / 2, bikeSelector.getY() + bikeSelector.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		midlet.closeStore();
		nextButton.paint(g);
		backButton.paint(g);
	}

	private void drawLevelSelect(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, topY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(selectColorTitle, screenWidth / 2, topY + 5, Graphics.TOP | Graphics.HCENTER);
		bikeSelector.paint(g);
		g.setClip(bikeSelector.getX(), bikeSelector.getY(), bikeSelector.getWidth(), bikeSelector.getHeight());
		// Shows the level images of the chosen bike and color. No lock is drawn on this screen.
		for (int l = 0; l < bikeImages[0][0].length; l++)
			g.drawImage(bikeImages[bikeIndex][colorIndex][l], bikeSelector.getX() + bikeSelector.getWidth() / 2 + l * bikeSelector.getWidth() + levelScroll, bikeSelector.getY() + bikeSelector.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (scrollingRight)
			levelScroll -= slideSpeed;
		if (scrollingLeft)
			levelScroll += slideSpeed;
		if (Math.abs(levelScroll - levelScrollTarget) >= bikeSelector.getWidth()) {
			scrollingLeft = false;
			scrollingRight = false;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		if (levelIndex != 0)
			g.drawImage(leftArrow, leftArrowX, leftArrowY, 0);
		if (levelIndex != bikeImages[bikeIndex][colorIndex].length - 1)
			g.drawImage(rightArrow, rightArrowX, rightArrowY, 0);
		nextButton.paint(g);
		backButton.paint(g);
	}

	private void drawRaceResult(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, topY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(congratsImage, screenWidth / 2, topY + 1 * congratsImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		// The completed banner replaces the won banner when a career run reaches 12 completed
		// races.
		if (completedRaces == 12 && gameMode == 3)
			g.drawImage(completedImage, screenWidth / 2, topY + 2 * congratsImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
		else
			g.drawImage(wonImage, screenWidth / 2, topY + 2 * congratsImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
		String userTime = "" + raceScene.playerFinalTime, oppTime = "" + raceScene.oppFinalTime;
		try {
			// Cuts each time to two decimals: "12.3456" has its dot at 2, so substring(0, 5) gives
			// "12.34". With fewer than two decimals, such as "12.5", substring throws and the full
			// text is kept.
			userTime = userTime.substring(0, userTime.indexOf(".") + 3);
			oppTime = oppTime.substring(0, oppTime.indexOf(".") + 3);
		} catch (Exception ex) {
		}
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setColor(0xffffff);
		// Labels are right-aligned and values left-aligned at the same x, so they meet 4 px right
		// of center.
		int leftX = screenWidth / 2 + 4;
		g.drawString("Your Time: ", leftX, topY + 2 * congratsImage.getHeight() + 2 * wonImage.getHeight(), Graphics.RIGHT | Graphics.TOP);
		g.drawString("Opponent Time: ", leftX, topY + 2 * congratsImage.getHeight() + 3 * wonImage.getHeight(), Graphics.RIGHT | Graphics.TOP);
		g.drawString(userTime + " Seconds", leftX, topY + 2 * congratsImage.getHeight() + 2 * wonImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		g.drawString(oppTime + " Seconds", leftX, topY + 2 * congratsImage.getHeight() + 3 * wonImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		menuButton.paint(g);
		continueButton.paint(g);
	}

	private void drawLoseResult(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, topY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(oopsImage, screenWidth / 2, topY + 1 * oopsImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(loseImage, screenWidth / 2, topY + 2 * oopsImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
		String userTime = "" + raceScene.playerFinalTime, oppTime = "" + raceScene.oppFinalTime;
		try {
			userTime = userTime.substring(0, userTime.indexOf(".") + 3);
			oppTime = oppTime.substring(0, oppTime.indexOf(".") + 3);
		} catch (Exception ex) {
		}
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.setColor(0xffffff);
		int leftX = screenWidth / 2 + 4;
		// Uses the win screen's image heights for the text rows so both result screens line the
		// times up identically.
		g.drawString("Your Time: ", leftX, topY + 2 * congratsImage.getHeight() + 2 * wonImage.getHeight(), Graphics.RIGHT | Graphics.TOP);
		g.drawString("Opponent Time: ", leftX, topY + 2 * congratsImage.getHeight() + 3 * wonImage.getHeight(), Graphics.RIGHT | Graphics.TOP);
		g.drawString(userTime + " Seconds", leftX, topY + 2 * congratsImage.getHeight() + 2 * wonImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		g.drawString(oppTime + " Seconds", leftX, topY + 2 * congratsImage.getHeight() + 3 * wonImage.getHeight(), Graphics.LEFT | Graphics.TOP);
		menuButton.paint(g);
		retryButton.paint(g);
	}

	private void drawPause(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(pauseTab, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// Draws the sound icon under the pause toggle. Its area is what the pause release
		// hit-tests.
		g.drawImage(soundIcon, pauseSoundX, pauseSoundY, 0);
		for (int i = 0; i < pauseButtons.length; i++)
			pauseButtons[i].paint(g);
	}

	private void drawRestartConfirm(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// Uses the same layout as the exit confirm, offset by quitInfo's height so the info sits
		// where the exit text would.
		g.drawImage(restartTitle, screenWidth / 2, (screenHeight - tabImage.getHeight()) / 2 + overlayY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(restartInfo, screenWidth / 2, (screenHeight - quitInfo.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		yesButton.paint(g);
		noButton.paint(g);
	}

	private void drawLeaveConfirm(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// The leave confirm shares the exit confirm layout. yes and no already sit on the tab's
		// bottom edge.
		g.drawImage(leaveGameTitle, screenWidth / 2, (screenHeight - tabImage.getHeight()) / 2 + overlayY, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(leaveGameInfo, screenWidth / 2, (screenHeight - quitInfo.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
		yesButton.paint(g);
		noButton.paint(g);
	}

	private void drawUnlock(Graphics g) {
		g.drawImage(background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(tabImage, screenWidth / 2, screenHeight / 2 - unlockOffset, Graphics.HCENTER | Graphics.VCENTER);
		// Shows the first-level image of the newly unlocked level: bike unlockedLevel / 3, color
		// unlockedLevel % 3. For example, 5 shows bike 1, color 2. This screen is entered only
		// while unlockedLevel is at most 11, which keeps both indices inside the array.
		g.drawImage(bikeImages[unlockedLevel / 3][unlockedLevel % 3][0], screenWidth / 2, screenHeight / 2 - unlockOffset + unlockY, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// Level 11 is the last, so that unlock gets the all-bikes message instead.
		if (unlockedLevel < 11)
			g.drawString("You have unlocked a new Bike", screenWidth / 2, screenHeight - 2 * continueButton.getHeight() + unlockY, Graphics.TOP | Graphics.HCENTER);
		else if (unlockedLevel == 11)
			g.drawString("You have unlocked all the Bikes", screenWidth / 2, screenHeight - 2 * continueButton.getHeight() + unlockY, Graphics.TOP | Graphics.HCENTER);
		continueButton.paint(g);
	}
}
