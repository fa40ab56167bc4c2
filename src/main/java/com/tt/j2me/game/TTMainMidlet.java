/*
 * Starts the game the first time startApp runs by creating the GameCanvas, showing it, and running
 * it on its own thread. It also wraps one static MIDP RecordStore with open, close, add, set and
 * read helpers. Each helper prints any exception and swallows it. openStore must run before the
 * other store calls, because they all use the shared static recordStore.
 */
package com.tt.j2me.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.GameCanvas;

public class TTMainMidlet extends MIDlet {
  public static RecordStore recordStore;

  public static GameCanvas gameView;

  public TTMainMidlet() {
  }

  public void startApp() {
    // The null check means a resume after pauseApp does not build a second canvas or start a
    // second game thread.
    if (gameView == null) {
      gameView = new GameCanvas(this);
      Display.getDisplay(this).setCurrent(gameView);
      Thread thread = new Thread(gameView);
      thread.start();
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {

  }

  public void exitApp() {
    destroyApp(false);
    notifyDestroyed();
  }

  public boolean hasRecords() {
    boolean hasRecords = false;
    try {
      if (recordStore.getNumRecords() > 0) {
        hasRecords = true;
      }
    }
    catch (Exception exception) {
      System.out.println("Exception at adding data into RecordStore: "
          + exception.toString());
    }
    // This is also false when the store is empty or has not been opened, because the resulting
    // exception is caught above.
    return hasRecords;
  }

  public void openStore(String recordName) {
    try {
      // The true argument creates the store if it does not exist yet.
      recordStore = RecordStore.openRecordStore(recordName, true);
    }
    catch (Exception exception) {
      System.out.println("Exception at opening RecordStore: "
                + exception.toString());
    }

  }

  public void closeStore() {
    try {
      recordStore.closeRecordStore();
    } catch (Exception exception) {
      System.out.println("Exception at closing RecordStore: "
                + exception.toString());
    }
  }

  /**
   * Add data into RecordStore in form of one row
   * @param rowStringData data of the row
   */
  public void addRecord(String rowStringData) {
    // getBytes uses the platform default encoding, and readRecord decodes with the same default.
    byte[] byteArray = rowStringData.getBytes();
    try {
      recordStore.addRecord(byteArray, 0, byteArray.length);
    }
    catch (Exception exception) {
      System.out.println("Exception at adding data into RecordStore: "
          + exception.toString());
      System.out.println("HERE  >>>  Exception at adding data into RecordStore: " + exception.toString());
    }
  }

  public void setRecord(int idx,String rowStringData) {
    byte[] byteArray = rowStringData.getBytes();
    try {
      // idx is an RMS record ID, and RMS record IDs start at 1.
      recordStore.setRecord(idx,byteArray, 0, byteArray.length);
    }
    catch (Exception exception) {
      System.out.println("Exception at adding data into RecordStore: "
          + exception.toString());
    }
  }

  /**
   * Reading one row data from store.
   * @param rowIndex index of a row
   * @return string form of data.
   */
  public String readRecord(int rowIndex) {
    String rowStringData = null;
    try {
      // The buffer starts at 5 bytes and is replaced only for larger records. For example, a
      // 12-byte record gets a 12-byte array.
      byte[] byteArray = new byte[5];
      if (recordStore.getRecordSize(rowIndex) > byteArray.length) {
        byteArray = new byte[recordStore.getRecordSize(rowIndex)];
      }

      int readBytes = recordStore.getRecord(rowIndex, byteArray, 0);
      // readBytes bounds the string, so a 3-byte record read into the 5-byte buffer gives 3
      // characters' worth of bytes, not 5.
      rowStringData = new String(byteArray, 0, readBytes);
    }
    catch (Exception exception) {
      System.out.println("Exception at reading one row data from RecordStore = " + exception.toString());
    }
    // This stays null if any RMS call above failed.
    return rowStringData;
  }
}
