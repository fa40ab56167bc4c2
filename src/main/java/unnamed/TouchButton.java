package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A two-frame button whose image holds both frames side by side; frame 0 is the normal look and
 * frame 1 the pressed or toggled look.
 */
public class TouchButton {
  // reference to GameCanvas class.
  private GameCanvas gameCanvas;

  // reference to Sprite class.
  private Sprite currentSprite;

  //Variable for buttons position on screen.
  private int locX, locY;

  //Variable for defining width and height of button.
  private int buttonWidth, buttonHeight;

  /**
   * Declaring private default constructor to prevent unwanted creation of
   * object for this class.
   */
  private TouchButton() {

  }

  /**
   * Constructor for creating touch button object.
   * @param canvas class reference.
   * @param containingImage image is to contain button.
   */
  public TouchButton(GameCanvas canvas, Image containingImage) {
    gameCanvas = canvas;
    currentSprite = new Sprite(containingImage, containingImage.getWidth() / 2,
                               containingImage.getHeight());
    currentSprite.setFrame(0);
    buttonWidth = currentSprite.getWidth();
    buttonHeight = currentSprite.getHeight();
  }

  /**
   * To paint buttons on graphics.
   * @param graphics graphics on which button images  are painted.
   */
  public void paint(Graphics graphics) {
    currentSprite.paint(graphics);
  }

  /**
   * To check whether a point lies over button or not.
   * @param touchX position of pointer on X-axis.
   * @param touchY position of pointer on Y-axis.
   * @param buttonType 1 for a toggle, any other value for a push button.
   * @return <b>true</b> if touch position is over button.
   * <b>false</b> if touch position is out side button.
   */
  public boolean handlePointerPressed(int touchX, int touchY, int buttonType) {
    boolean touched = false;
    if ((currentSprite != null) && (contains(touchX, touchY))) {
      // A toggle (type 1) keeps its frame on a press; any other button shows frame 1.
      if ((buttonType == 1)
          || (buttonType == 1)) {
      }
      else {
        currentSprite.setFrame(1);
      }

      if (buttonType != 1) {
        currentSprite.setFrame(1);
      }
      touched = true;
    }
    return touched;
  }

  /**
   * @param touchX position of pointer on X-axis.
   * @param touchY position of pointer on Y-axis.
   * @param buttonType 1 for a toggle, any other value for a push button.
   */
  public void handlePointerDragged(int touchX, int touchY, int buttonType) {
    // Except for a toggle (type 1), dragging off the button restores frame 0 and dragging back on
    // shows frame 1 again.
    if ((buttonType == 1)
        || (buttonType == 1)) {
    }
    else {
      if  (contains(touchX, touchY)) {
        if (currentSprite.getFrame() == 0) {
          currentSprite.setFrame(1);
        }
      }
      else {
        if (currentSprite.getFrame() == 1) {
          currentSprite.setFrame(0);
        }
      }
    }
  }

  /**
   * To set the images of button on released position of pointer.
   * @param touchX position of pointer on X-axis.
   * @param touchY position of pointer on Y-axis.
   * @param buttonType 1 for a toggle, any other value for a push button.
   * @return <b>true</b> to handle pointer released event from current button.
   * <b>false</b> to pass pointer released event to next buttons.
   */
  public boolean handlePointerReleased(int touchX, int touchY, int buttonType) {
    boolean touched = false;
    if (contains(touchX, touchY)) {
      // A release inside the button toggles the frame for every type. After a press-driven
      // frame 1 this returns to 0; on a toggle (type 1) each tap flips the state.
      if ((buttonType != 1)
          && (buttonType == 1)) {
        currentSprite.setFrame(0);
      }
      else {
        if (currentSprite.getFrame() == 0) {
          currentSprite.setFrame(1);
        }
        else {
          currentSprite.setFrame(0);
        }
      }
      touched = true;
    }
    return touched;
  }

  /**
   * Set the x and y position of button.
   * @param positionX - x position of button
   * @param positionY - y position of button
   */
  public void setPosition(int positionX, int positionY) {
    // locX and locY are the hit-test origin; they change only together with the sprite, so the hit
    // area keeps matching what is drawn.
    if (currentSprite != null) {
      locX = positionX;
      locY = positionY;
      currentSprite.setPosition(locX, locY);
    }
  }

  /**
   * Returning whether  button containing given position or not.
   * @param positionX - x position to be checked.
   * @param positionY - y position to be checked.
   * @return <b>true</b> if button contain position.
   * <b>false</b> button not contain posion.
   */
  private boolean contains(int positionX, int positionY) {
    boolean containsPosition = false;
    // The left and top edges count as inside; locX + width and locY + height lie just past the
    // button.
    if (((positionX >= locX) && (positionX < (locX + buttonWidth)))
        && ((positionY >= locY) && (positionY < (locY + buttonHeight)))) {
      containsPosition = true;
    }
    return containsPosition;
  }

  /**
   * Getting the x position of button.
   * @return the X - position of the button.
   */
  public int getX() {
    return locX;
  }

  /**
   * Getting the y position of button.
   * @return the Y - position of the button.
   */
  public int getY() {
    return locY;
  }

  /**
   * Getting the width of button,
   * @return the width of button.
   */
  public int getWidth() {
    return buttonWidth;
  }

  /**
   * Getting the height of button.
   * @return the height of button.
   */
  public int getHeight() {
    return buttonHeight;
  }

  /**
   * Setting frame of button when button touched
   * @param frameNumber number of the frame which is be set.
   */
  public void setFrame(int frameNumber) {
    if (currentSprite != null) {
      currentSprite.setFrame(frameNumber);
    }
  }

  /**
   * Getting the frame number.
   * @return thr frame number.
   */
  public int getFrame() {
    return currentSprite.getFrame();
  }
}
