/*
 * The MIDlet that loads a string table, builds the menus, keeps three settings flags and a best
 * score in record stores, and routes every menu command. getString reads the static languageData,
 * so loadLanguage must run before initMenus and anything else that needs text. settingFlags is the
 * shared copy of the settings. applySettings marks changes, and showMainMenu or destroyApp
 * persists them. Menu choices create or restart GameScreen2 and show alerts, the settings list or
 * the game canvas.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class PlutoCrasher extends MIDlet
  implements CommandListener
{
  private List lastList;

  /**
   * One shared generator for randomInt.
   */
  private static Random random = new Random();
  public List gameMenu;
  public List mainMenu;
  public List settingsList;
  private static String[] gameMenuItems;
  private static String[] mainMenuItems;
  private static String[] settingsItems;
  /**
   * Index 0 is sound, 1 is backlight, 2 is vibration, matching settingsItems. These defaults hold
   * until loadSettings finds a stored record.
   */
  public static boolean[] settingFlags = { true, false, true };
  public boolean soundEnabled;
  public boolean vibrationEnabled;
  private boolean settingsChanged = false;
  public GameScreen2 game = null;

  public SplashScreen splash;
  Command playCommand;
  Command backToMainCommand;
  Command backToGameMenuCommand;

  public int[][] padPositions = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

  public int[] obstacleX = { 0, 0 };

  public int[][] bulletPositions = { { 0, 0 }, { 0, 0 } };

  public int[] bubbleY = { 0, 0 };
  /**
   * Holds the string table from the .lng resource after its two-byte length prefix is removed.
   */
  public static byte[] languageData;
  public Sound sound;

  public PlutoCrasher()
  {
    // Any exception here abandons the remaining steps silently.
    try {
      loadLanguage("en");
      initMenus();
      this.splash = new SplashScreen(this);
      loadSettings();
      if (settingFlags[0])
        this.soundEnabled = true;
      else {
        this.soundEnabled = false;
      }

      if (settingFlags[1])
        try {
          // Light 0 at level 100 keeps the display backlight on; level 0 switches it off.
          DeviceControl.setLights(0, 100);
        }
        catch (Exception e) {
        } else {
        try {
          DeviceControl.setLights(0, 0);
        }
        catch (Exception e) {
        }
      }
      if (settingFlags[2])
        this.vibrationEnabled = true;
      else {
        this.vibrationEnabled = false;
      }

      // Plays the start tune only if soundEnabled, which was set just above.
      playSound(0);
      System.gc();
    }
    catch (Exception e)
    {
    }
  }

  public void initMenus()
  {
    gameMenuItems = new String[5];
    gameMenuItems[0] = new String(getString(15));
    gameMenuItems[1] = new String(getString(10));
    gameMenuItems[2] = new String(getString(13));
    gameMenuItems[3] = new String(getString(8));
    gameMenuItems[4] = new String(getString(14));
    mainMenuItems = new String[6];
    mainMenuItems[0] = new String(getString(18));
    mainMenuItems[1] = new String(getString(10));
    mainMenuItems[2] = new String(getString(13));
    mainMenuItems[3] = new String(getString(8));
    mainMenuItems[4] = new String(getString(0));
    mainMenuItems[5] = new String(getString(14));
    // Three separate Command objects share one label so commandAction can tell them apart by
    // identity.
    this.playCommand = new Command(getString(2), Command.BACK, 1);
    this.backToGameMenuCommand = new Command(getString(2), Command.BACK, 1);
    this.backToMainCommand = new Command(getString(2), Command.BACK, 1);
    settingsItems = new String[3];
    // Item positions match the settingFlags indices, so setSelectedFlags and getSelectedFlags map
    // directly.
    settingsItems[1] = new String(getString(11));
    settingsItems[2] = new String(getString(16));
    settingsItems[0] = new String(getString(17));
    // Implicit lists, so selecting an item fires commandAction directly.
    this.gameMenu = new List(getString(7), List.IMPLICIT, gameMenuItems, null);
    this.gameMenu.addCommand(this.playCommand);
    this.mainMenu = new List(getString(7), List.IMPLICIT, mainMenuItems, null);
  }

  public void playSound(int index)
  {
    // Sound failures, including a missing resource whose null stream throws on read, are swallowed
    // so play continues.
    if (this.soundEnabled)
      try {
        String path = index + ".ott";

        InputStream is = getClass().getResourceAsStream(path);
        byte[] sound_buffer;
        // Fixed buffers: tune 0 gets 150 bytes, others 100. One read fills as much as it returns,
        // and unused bytes stay zero.
        if (index == 0)
          sound_buffer = new byte[150];
        else {
          sound_buffer = new byte[100];
        }
        is.read(sound_buffer);
        is.close();
        this.sound = new Sound(sound_buffer, 1);
        this.sound.setGain(80);
        this.sound.play(1);
      }
      catch (Exception e)
      {
      }
  }

  public void saveSettings()
  {
    // Each flag is stored as 11 or 0. loadSettings treats any non-zero byte as true.
    byte[] store = new byte[3];
    if (settingFlags[0])
      store[0] = 11;
    else {
      store[0] = 0;
    }
    if (settingFlags[1])
      store[1] = 11;
    else {
      store[1] = 0;
    }
    if (settingFlags[2])
      store[2] = 11;
    else
      store[2] = 0;
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore("O", true);
      // Keeps a single record: the first save adds it, and later saves overwrite record id 1.
      if (rs.getNumRecords() == 0)
        rs.addRecord(store, 0, store.length);
      else {
        rs.setRecord(1, store, 0, store.length);
      }
      rs.closeRecordStore();
    } catch (Exception e) {
      // On failure settingsChanged stays set, so the next main-menu visit or exit tries to save
      // again; the store is closed if it was opened.
      try {
        // If opening failed, rs is null and this throws, which the inner catch absorbs.
        rs.closeRecordStore();
      } catch (Exception e2) {
      }
      return;
    }
    this.settingsChanged = false;
  }

  public void loadSettings()
  {
    RecordStore rs = null;
    byte[] store = null;
    try {
      rs = RecordStore.openRecordStore("O", true);

      // With no record or on an error, store stays null and settingFlags keeps its current values.
      if (rs.getNumRecords() == 0)
        store = null;
      else {
        store = rs.getRecord(1);
      }
      if (rs != null) {
        rs.closeRecordStore();
      }
    }
    catch (Exception e) {
    }
    if (store != null) {
      if (store[0] == 0)
        settingFlags[0] = false;
      else {
        settingFlags[0] = true;
      }
      if (store[1] == 0)
        settingFlags[1] = false;
      else {
        settingFlags[1] = true;
      }
      if (store[2] == 0)
        settingFlags[2] = false;
      else
        settingFlags[2] = true;
    }
    rs = null;
    // Freshly loaded values count as saved.
    this.settingsChanged = false;
  }

  public void saveBestScore(int score)
  {
    // Writes only a higher score, and reading the stored best costs one extra store open.
    if (score > getBestScore()) {
      byte[] store = new byte[2];
      // Big-endian 16-bit: 300 becomes 0x01, 0x2C. Scores above 65535 keep only their low 16 bits.
      store[0] = (byte)(score >> 8 & 0xFF);
      store[1] = (byte)(score & 0xFF);
      RecordStore rs = null;
      try {
        rs = RecordStore.openRecordStore("S", true);
        if (rs.getNumRecords() == 0)
          rs.addRecord(store, 0, store.length);
        else {
          rs.setRecord(1, store, 0, store.length);
        }
        rs.closeRecordStore();
      } catch (Exception e) {
        try {
          rs.closeRecordStore();
        } catch (Exception e2) {
        }
      }
    }
  }

  public int getBestScore() {
    RecordStore rs = null;
    byte[] store = null;
    try {
      rs = RecordStore.openRecordStore("S", true);

      if (rs.getNumRecords() == 0)
        store = null;
      else {
        store = rs.getRecord(1);
      }
      if (rs != null) {
        rs.closeRecordStore();
      }

      if (store != null) {
        // Adding 256 and taking % 256 turns a signed byte into 0–255, so 0x01, 0x2C reads back as
        // 300.
        return ((store[0] + 256) % 256 << 8 | (store[1] + 256) % 256);
      }
      return 0;
    } catch (Exception e) {
    }
    // Returns 0 when there is no record or reading fails.
    return 0;
  }

  protected void destroyApp(boolean unconditional)
  {
    // Pending settings changes are saved here if showMainMenu did not already save them.
    if (this.settingsChanged)
      saveSettings();
    notifyDestroyed();
  }

  private void loadLanguage(String language)
  {
    DataInputStream is = null;
    try {
      String path = language + ".lng";
      // readFully, since one read may return fewer bytes than asked for.
      is = new DataInputStream(getClass().getResourceAsStream(path));

      byte[] len = new byte[2];
      is.readFully(len, 0, 2);
      // The prefix is little-endian and counts its own two bytes: 0x10, 0x01 gives 272, so 270
      // bytes are read.
      int count = (len[1] + 256) % 256 << 8 | (len[0] + 256) % 256;
      count -= 2;
      byte[] temporaryLanguageData = new byte[count];
      // A truncated file leaves languageData as it was.
      is.readFully(temporaryLanguageData);
      languageData = temporaryLanguageData;
      temporaryLanguageData = null;
    } catch (Exception e) {
    } finally {
      try {
        is.close();
      } catch (Exception e) {
      }
    }
  }

  // languageData[0] is the encoding; a table of little-endian offsets follows
  public static String getString(int index) {
    // The start offset of string i sits in bytes offset+1 and offset+2, and the next entry holds
    // its end. For index 0, the start comes from bytes 3–4 and the end from 5–6.
    int offset = (index + 1) * 2;
    int pos2 = (languageData[(offset + 4)] + 256) % 256 << 8 | (languageData[(offset + 3)] + 256) % 256;

    int pos1 = (languageData[(offset + 2)] + 256) % 256 << 8 | (languageData[(offset + 1)] + 256) % 256;

    byte[] data = new byte[pos2 - pos1];

    System.arraycopy(languageData, pos1, data, 0, data.length);
    switch (languageData[0]) {
    case 0:
      // Encoding 0 uses the platform's default charset.
      return new String(data, 0, data.length);
    case 1:
      StringBuffer sb = new StringBuffer(data.length / 2);
      for (int i = 0; i < data.length - 1; i += 2) {
        // Encoding 1 pairs the bytes low first, high second. An odd trailing byte is dropped.
        sb.append((char)((data[(i + 1)] + 256) % 256 << 8 | (data[i] + 256) % 256));
      }
      return sb.toString();
    case 2:
      byte[] utf8 = new byte[data.length + 2];
      // readUTF expects a big-endian length before the modified UTF-8 bytes, so one is prepended.
      utf8[0] = (byte)(data.length >>> 8);
      utf8[1] = (byte)data.length;
      System.arraycopy(data, 0, utf8, 2, data.length);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(utf8));
      try {
        return dis.readUTF();
      } catch (Exception e) {
      }
    }

    // Reached for an unknown encoding byte or a failed UTF decode.
    return null;
  }
  public void startApp() throws MIDletStateChangeException {
    // The splash screen and its SplashThread lead on to the main menu.
    Display.getDisplay(this).setCurrent(this.splash);
  }

  public void pauseApp() {
    // Stops game ticks while paused. The game is null until the first start.
    if (this.game != null)
      this.game.stopTimer();
  }

  public void showSettings() {
    // Built fresh after applySettings discards it, so it picks up the current flags.
    if (this.settingsList == null) {
      // Multiple selection, one checkbox per flag.
      this.settingsList = new List(getString(13), List.MULTIPLE, settingsItems, null);
    }

    this.settingsList.setSelectedFlags(settingFlags);
    this.settingsList.setCommandListener(this);
    Display.getDisplay(this).setCurrent(this.settingsList);
    // The back command returns to whichever list opened settings.
    if (this.lastList == this.mainMenu)
      this.settingsList.addCommand(this.backToMainCommand);
    else
      this.settingsList.addCommand(this.backToGameMenuCommand);
  }

  public void showMainMenu()
  {
    // Drops the splash screen so it and its images can be collected.
    this.splash = null;
    if (this.settingsChanged) {
      saveSettings();
    }
    this.mainMenu.setCommandListener(this);
    Display.getDisplay(this).setCurrent(this.mainMenu);
  }

  public void showGameMenu() {
    this.gameMenu.setCommandListener(this);
    Display.getDisplay(this).setCurrent(this.gameMenu);
  }

  public void showGame() {
    Display.getDisplay(this).setCurrent(this.game);
  }

  /**
   * The alert stays until dismissed, then the display goes to nextMenu. The text is string 3
   * followed by the stored best.
   */
  public void showScore(List nextMenu) { Alert scoreAlert = new Alert(getString(10));
	    scoreAlert.setTimeout(Alert.FOREVER);
	    scoreAlert.setString(getString(3) + 
	        getBestScore());
	    Display.getDisplay(this).setCurrent(scoreAlert, nextMenu); }

  public void applySettings()
  {
    boolean[] tempSettingsFlags = new boolean[3];
    this.settingsList.getSelectedFlags(tempSettingsFlags);
    // Only a real difference marks the settings for saving, and the save itself waits for
    // showMainMenu or destroyApp.
    if ((tempSettingsFlags[0] != settingFlags[0]) || 
      (tempSettingsFlags[1] != settingFlags[1]) || 
      (tempSettingsFlags[2] != settingFlags[2])) {
      this.settingsChanged = true;
      settingFlags[0] = tempSettingsFlags[0];
      settingFlags[1] = tempSettingsFlags[1];
      settingFlags[2] = tempSettingsFlags[2];
    }
    // Sound, backlight and vibration are re-applied whether or not anything changed.
    if (settingFlags[0])
      this.soundEnabled = true;
    else {
      this.soundEnabled = false;
    }
    if (settingFlags[1])
      try {
        DeviceControl.setLights(0, 100);
      }
      catch (Exception e) {
      } else {
      try {
        DeviceControl.setLights(0, 0);
      }
      catch (Exception e) {
      }
    }
    if (settingFlags[2])
      this.vibrationEnabled = true;
    else
      this.vibrationEnabled = false;
    tempSettingsFlags = null;
    // Dropped so the next showSettings builds a new list.
    this.settingsList = null;
  }

  public void commandAction(Command command, Displayable displayable)
  { int index;
    // Commands are matched by identity before list selections. playCommand resumes the game from
    // the game menu.
    if (command == this.playCommand) {
      if (!this.game.paused)
        System.gc();
      this.game.startTimer();
      Display.getDisplay(this).setCurrent(this.game);
      return;
    }
    if (command == this.backToMainCommand) {
      applySettings();
      Display.getDisplay(this).setCurrent(this.mainMenu);
      return;
    }
    if (command == this.backToGameMenuCommand) {
      applySettings();
      Display.getDisplay(this).setCurrent(this.gameMenu);
      return;
    }

    // A selection index means different things per list. 0 starts a game and 1 shows the score. 2
    // opens settings and 3 shows info. 4 is the info alert on the main menu but exit on the game
    // menu. 5 exits from the main menu.
    if ((displayable == this.gameMenu) || (displayable == this.mainMenu))
    {
      if (displayable == this.mainMenu) {
        index = this.mainMenu.getSelectedIndex();
        this.lastList = this.mainMenu;
      }
      else {
        index = this.gameMenu.getSelectedIndex();
        this.lastList = this.gameMenu;
      }
      switch (index) {
      case 0:
        if (displayable == this.gameMenu) {
          this.game.startTimer();
        }
        // The game screen is created and its images loaded only once, then reused for every later
        // start.
        if (this.game == null) {
          try {
            this.game = new GameScreen2(this);
            this.game.loadImages();
          } catch (Exception e) {
          }
        }
        // Every start, including a restart from the game menu, slides the intro in and clears
        // state before startLevel.
        this.game.scroll = -148;
        this.game.introPending = true;
        this.game.clearBubbles();
        this.game.hideSparks();
        this.game.hideAllObstacles();
        this.game.resetGame();
        this.game.startLevel();
        showGame();
        break;
      case 1:
        showScore(this.lastList);
        break;
      case 2:
        showSettings();
        break;
      case 3:
        Alert infoAlert = new Alert(getString(8));
        infoAlert.setTimeout(Alert.FOREVER);
        infoAlert.setString(getString(9));
        Display.getDisplay(this).setCurrent(infoAlert, this.lastList);
        break;
      case 4:
        if (displayable == this.mainMenu) {
          infoAlert = new Alert(getString(0));
          infoAlert.setTimeout(Alert.FOREVER);
          // The about text is string 1 with the version on a new line.
          infoAlert.setString(getString(1) + "\n" + "2.2");
          Display.getDisplay(this).setCurrent(infoAlert);
        }
        else {
          destroyApp(true);
        }
        break;
      case 5:
        if (displayable == this.mainMenu)
          destroyApp(true);
        break;
      }
    }
  }

  public static int randomInt(int bound)
  {
    // The remainder can be negative, so it is negated: -7 % 5 is -2, giving 2. Results fall in 0
    // to bound-1, and a bound of 0 throws ArithmeticException.
    int x = random.nextInt() % bound;
    if (x < 0)
      x = -x;
    return x;
  }
}
