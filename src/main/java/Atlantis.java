/*
 * Runs the game's menus and screens as a numbered state machine. changeState calls leaveState,
 * which saves what the old screen held (options, form text, list position), then enterState, which
 * builds the new screen from the packed screenTable through buildScreen and shows it. Commands
 * from lists and soft keys arrive in commandAction as a 14-bit code. handleCommand routes that
 * code to a push-and-change, a screen shown on top, a game start, a score reset, a resume from
 * pause or a pop back through screenStack. Strings are decoded from a language resource by
 * getString, options and the best score persist in record stores, and playMusic hands track
 * requests to MusicThread.
 */
import com.siemens.mp.game.Light;
import com.siemens.mp.media.Player;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// Main MIDlet class: state machine, screen/menu building from packed data,
// dialogs, commands, RMS persistence, localization and music.

public class Atlantis
        extends MIDlet
        implements CommandListener {
    /**
     * One player per music track, created and prefetched by the MusicThread constructor and
     * indexed by track number.
     */
    Player[] players;

    public int[][] walkerPositions = {
            {0, 0}, {0, 0}, {0, 0}, {0, 0}};
    public int[] enemyX = {0, 0};
    public int[][] missilePositions = {
            {0, 0}, {0, 0}};
    public int[] bubbleY = {0, 0};

    /**
     * Current state index. It is -1 until the first startApp, and state 1 shows the game canvas
     * instead of a table-built screen.
     */
    private int state;

    /**
     * TransitionThread sets this to 4 when a game ends; command 8 goes to state 10 when this is 10
     * and to state 4 otherwise.
     */
    public int menuState;
    private List menuList;
    private static Random rng;
    private Form form;
    /**
     * Two text slots that outlive forms: buildScreen seeds each text field from its slot and
     * leaveState copies the edited text back.
     */
    public String[] fieldValues;
    /**
     * One packed entry per text field on the current form, with the form item position in the low
     * 8 bits and the fieldValues slot above.
     */
    private Vector fieldIndexes;
    /**
     * Command codes of the current list's items in item order, so a selected index maps straight
     * to a code.
     */
    private Vector listCodes;
    /**
     * Remembered list positions, one per state, each packed as index | state << 8.
     */
    private Vector savedSelections;
    /**
     * States to return to: handleCommand pushes the current state before a 0x400 jump and pops it
     * on back.
     */
    private Vector screenStack;

    /**
     * Descriptor of the last Form, List or GameCanvas built. Its low nibble is the record type and
     * bits 4-7 the list style, which leaveState and buildScreen read back; alerts leave it
     * unchanged.
     */
    public int screenCode;
    // Packed screen descriptors: pairs of (descriptor, extra) words.
    private int[] screenTable = {
            0, 4097, 163990, 2,
            16390, 5, 177, 3,
            16908323, 3, 33751139, 1027,
            97, 12, -16776939, 12,
            16826579, 12, 33653107, 12,
            2066, 4, -16744091, 4,
            -16727883, 1028, -16678667, 1028,
            -16744299, 2052, -16695291, 2052,
            -16727803, 4, 2066, 10,
            16777251, 10, -16760539, 10,
            -16727883, 1034, -16678667, 1034,
            -16744299, 2058, -16727803, 10,
            3890, 6, 16777251, 6,
            -16711339, 6, -16711483, 6,
            -16711355, 6, 49152144, 1031,
            49152064, 1033
    };

    /**
     * Read by the GameCanvas loop: running keeps it looping and updateEnabled gates each update
     * call. Every GameCanvas constructor sets both to true.
     */
    public boolean running;
    public boolean updateEnabled;

    Image exitImage = null;
    Image titleImage = null;

    /**
     * Language data without its two-byte length header. Byte 0 selects the encoding and is
     * followed by little-endian string offsets into this same array.
     */
    public static byte[] strings;
    /**
     * Flags shared with the options checklist: index 0 enables music and index 1 the backlight.
     */
    public static boolean[] options;
    public GameCanvas2 gameView;
    public MusicThread musicThread;
    /**
     * The screen enterState last showed; commandAction drops commands from any other displayable.
     */
    public Displayable currentDisplay;

    public Atlantis() {
        // Strings must be loaded before any screen is built, since every title and item label goes
        // through getString.
        loadLanguage("ru");
        musicThread = new MusicThread(this, this);
        musicThread.start();
        state = -1;
        screenStack = new Vector();
        savedSelections = new Vector();
        fieldValues = new String[2];
        // Options live in record 3 of the game's store; missing data turns every flag on.
        options = loadOptions(3, 3);
        if (options[1]) {
            Light.setLightOn();
        } else {
            Light.setLightOff();
        }
    }

    protected void startApp() {
        // Only the first start opens the title; a resume keeps the screen that was paused.
        if (state == -1) {
            changeState(7);
        }
    }

    protected void pauseApp() {
        if (gameView != null) {
            gameView.stopTicker();
        }
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    // Command dispatch.

    public void commandAction(Command c, Displayable d) {
        // Commands from a screen that is no longer current are ignored, and so are commands from
        // one shown by showScreen, which does not update currentDisplay.
        if (d != currentDisplay) {
            return;
        }
        if (c == List.SELECT_COMMAND) {
            handleCommand(((Integer) listCodes.elementAt(menuList.getSelectedIndex())).intValue() & 0x3fff, false);
        } else {
            // A soft-key code is unpacked from the command priority and cut to 14 bits. Only
            // BACK-type commands set cancel, which sends handleCommand down its pop path.
            handleCommand(c.getPriority() & 0x7F | (c.getPriority() & 0xFFFFFC0) << 3 & 0x3fff, c.getCommandType() == Command.BACK);
        }
    }

    private int findSelectionIndex(int id) {
        for (int i = 0; i < savedSelections.size(); i++) {
            // The state id sits above bit 8, so the shifted value finds that state's single entry.
            if (((Integer) savedSelections.elementAt(i)).intValue() >>> 8 == id) {
                return i;
            }
        }
        return -1;
    }

    private void putSelection(int id, int index) {
        // Example: state 6 with index 2 gives 2 | 6 << 8 = 1538. The index must stay below 256 to
        // keep out of the id bits.
        int entry = index | id << 8;
        // Overwrites an existing entry, so each state keeps at most one remembered position.
        int pos = findSelectionIndex(id);
        if (pos == -1) {
            savedSelections.addElement(new Integer(entry));
        } else {
            savedSelections.setElementAt(new Integer(entry), pos);
        }
    }

    private int getSelection(int id) {
        int pos = findSelectionIndex(id);
        if (pos == -1) {
            // A state that was never recorded starts at the first item.
            return 0;
        }
        return ((Integer) savedSelections.elementAt(pos)).intValue() & 0xff;
    }

    // Screen stack / state machine.

    public void pushScreen(int index) {
        screenStack.addElement(new Integer(index));
    }

    private int popScreen() {
        // Precondition: the stack must not be empty, because Vector.lastElement throws
        // NoSuchElementException otherwise.
        int last = ((Integer) screenStack.lastElement()).intValue();
        screenStack.removeElement(screenStack.lastElement());
        return last;
    }

    public void changeState(int index) {
        // leaveState must run while state still names the old screen, because it saves that
        // screen's data.
        leaveState();
        state = index;
        enterState();
    }

    // Screen construction from the packed screen descriptor table.

    private Displayable buildScreen(int[] table, int findState) {
        Displayable screen = null;
        // Every record whose extra word has findState in its low 10 bits is applied in table
        // order. A screen record must therefore come before the commands, fields and items that
        // attach to it.
        for (int i = 0; i < table.length; i += 2) {
            int desc = table[i];
            int extra = table[i + 1];
            if (findState == (extra & 0x3ff)) {
                switch (desc & 0xf) {
                    case 0:
                        // The wait time is desc >>> 14. The flags join extra bits 10-13 with the
                        // 10-bit target in desc bits 4-13, and bit 0x1000 selects GameCanvas's
                        // looping mode.
                        screen = new GameCanvas(this, desc >>> 14, (extra & 0x3c00) | desc >> 4 & 0x3ff);
                        screen.setCommandListener(this);
                        screenCode = desc;
                        break;
                    case 1:
                        form = new Form(getString(desc >> 4 & 0x3ff));
                        screen = form;
                        screen.setCommandListener(this);
                        fieldIndexes = new Vector();
                        screenCode = desc;
                        break;
                    case 2:
                        int listStyle;
                        // Bits 4-7 hold the list style and bits 8-17 the title string; a style
                        // outside 1-3 becomes 0.
                        switch (desc >> 4 & 0xf) {
                            case 1:
                                listStyle = List.IMPLICIT;
                                break;
                            case 2:
                                listStyle = List.EXCLUSIVE;
                                break;
                            case 3:
                                listStyle = List.MULTIPLE;
                                break;
                            default:
                                listStyle = 0;
                                break;
                        }
                        menuList = new List(getString(desc >> 8 & 0x3ff), listStyle);
                        listCodes = new Vector();
                        screen = menuList;
                        screen.setCommandListener(this);
                        screenCode = desc;
                        break;
                    case 3:
                        // The command code is stored in the priority with bits 3 and up shifted
                        // right by 3, the inverse of the unpacking in commandAction; bit 24 picks
                        // BACK over SCREEN.
                        screen.addCommand(new Command(getString(desc >> 4 & 0x3ff), (desc >> 24 & 1) == 1 ? Command.BACK : Command.SCREEN, desc >>> 25 << 13 | extra & 0x3c00 | desc >> 14 & 0x3ff & 0x7f | (desc >>> 25 << 13 | extra & 0x3c00 | desc >> 14 & 0x3ff & 0xfffffc0) >> 3));
                        break;
                    case 4:
                        int constraints;
                        // Maps the 3-bit kind in the top bits to TextField constraints; anything
                        // unknown falls back to ANY.
                        switch (desc >>> 22) {
                            case 0:
                                constraints = TextField.ANY;
                                break;
                            case 1:
                                constraints = TextField.EMAILADDR;
                                break;
                            case 2:
                                constraints = TextField.NUMERIC;
                                break;
                            case 3:
                                constraints = TextField.PASSWORD;
                                break;
                            case 4:
                                constraints = TextField.PHONENUMBER;
                                break;
                            case 5:
                                constraints = TextField.URL;
                                break;
                            default:
                                constraints = TextField.ANY;
                                break;
                        }
                        // form.size() taken before the append is the position the new field will
                        // occupy. It is packed with the slot extra >>> 10, which must be 0 or 1
                        // for fieldValues.
                        fieldIndexes.addElement(new Integer(form.size() | extra >>> 10 << 8));
                        // The maximum length comes from desc bits 14-21, and the initial text is
                        // the slot's last saved value.
                        form.append(new TextField(getString(desc >> 4 & 0x3ff), fieldValues[extra >>> 10], desc >> 14 & 0xff, constraints));
                        break;
                    case 5:
                        // A text record goes onto the current form if there is one. Otherwise it
                        // becomes a list item whose code is desc bits 14-23 plus extra bits 10-13.
                        if (form != null) {
                            form.append(getString(desc >> 4 & 0x3ff));
                            break;
                        }
                        if (menuList != null) {
                            menuList.append(getString(desc >> 4 & 0x3ff), null);
                            listCodes.addElement(new Integer(desc >> 14 & 0x3ff | extra & 0x3c00));
                        }
                        break;
                    case 6:
                        Alert a = new Alert(getString(desc >> 4 & 0x3ff));
                        // State 5's alert gets a fixed extra line appended to its body.
                        if (findState == 5) {
                            a.setString(getString(desc >> 14 & 0x3ff) + "\n3.4");
                        } else {
                            a.setString(getString(desc >> 14 & 0x3ff));
                        }
                        // The top descriptor byte counts 50 ms units; 0 becomes Alert.FOREVER.
                        int timeout = (desc >>> 24) * 50;
                        a.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
                        screen = a;
                }
            }
        }
        // Only IMPLICIT lists restore a remembered position. For example, a saved 5 on a
        // three-item list is clamped to 2; an empty list gives -1, whose exception is swallowed.
        if (screen instanceof List && (screenCode >> 4 & 0xf) == 1) {
            int sel = getSelection(findState);
            if (sel >= menuList.size()) {
                sel = menuList.size() - 1;
            }
            try {
                menuList.setSelectedIndex(sel, true);
            } catch (Exception e) {
            }
        }
        return screen;
    }

    private void showScreen(int findState) {
        // Builds and shows findState's screen without changing state, screenStack or
        // currentDisplay; handleCommand uses it for 0x800 codes.
        Display.getDisplay(this).setCurrent(buildScreen(screenTable, findState));
    }

    private void enterState() {
        Displayable screen;
        // State 1 reuses the game canvas that handleCommand created instead of building a screen
        // from the table.
        if (state == 1) {
            screen = gameView;
        } else {
            screen = buildScreen(screenTable, state);
        }
        switch (state) {
            case 6:
                // The checklist boxes take the option flags here, and leaveState reads them back.
                menuList.setSelectedFlags(options);
                break;
            case 7:
                playMusic(0);
                try {
                    titleImage = Image.createImage("/24.png");
                } catch (Exception e) {
                }
                break;
            case 9:
                try {
                    exitImage = Image.createImage("/23.png");
                } catch (Exception e) {
                }
                break;
            case 3:
                // Appends the best score from record store S under string 3.
                form.append(getString(3) + "\n" + loadBestScore("S"));
                break;
        }
        // A null screen leaves the display unchanged. That happens in state 1 before any game
        // canvas exists, or for a state with no table records.
        if (screen != null) {
            currentDisplay = screen;
            Display.getDisplay(this).setCurrent(screen);
        }
    }

    private void leaveState() {
        switch (state) {
            case 6:
                // Reads the checklist back into options, applies the backlight flag at once and
                // stores every flag in record 3.
                menuList.getSelectedFlags(options);
                if (options[1]) {
                    Light.setLightOn();
                } else {
                    Light.setLightOff();
                }
                saveOptions(options, 3);
                break;
        }
        // Saves what the last built screen held, chosen by the type in screenCode's low nibble.
        switch (screenCode & 0xf) {
            case 1:
                for (int i = 0; i < fieldIndexes.size(); i++) {
                    int index = ((Integer) fieldIndexes.elementAt(i)).intValue();
                    fieldValues[index >> 8] = ((TextField) form.get(index & 255)).getString();
                }
                fieldIndexes = null;
                form = null;
                break;
            case 2:
                // Only IMPLICIT lists remember their position. handleCommand's back path clears
                // bits 4-7 first, so its reset to 0 is not overwritten here.
                if ((screenCode >> 4 & 0xf) == 1) {
                    putSelection(state, menuList.getSelectedIndex());
                }
                menuList = null;
                listCodes = null;
                break;
        }
    }

    public void handleCommand(int cmd, boolean cancel) {
        // Bit 0x400 pushes the current state and changes to the state in the low 10 bits. Bit
        // 0x800 shows that screen on top without changing state.
        if ((cmd & 0x400) != 0) {
            pushScreen(state);
            changeState(cmd & 0x3ff);
        } else if ((cmd & 0x800) != 0) {
            showScreen(cmd & 0x3ff);
        } else if (cmd == 8) {
            if (menuState == 10) {
                changeState(10);
            } else {
                changeState(4);
            }
            // Non-back commands (and any command while paused) run their action;
            // otherwise the previous screen is restored from the stack.
        } else if (!cancel && cmd != 0 || state == 10) {
            // Code 0 in state 10 resumes the paused game by returning to the canvas and restarting
            // its ticker.
            if (state == 10 && cmd == 0) {
                changeState(1);
                gameView.startTicker();
                return;
            }
            switch (cmd & 0x3ff) {
                case 1:
                case 2:
                    // Codes 1 and 2 both start a fresh game. The canvas and its sprites are built
                    // only the first time and then kept; any failure while building is swallowed.
                    System.gc();
                    if (gameView == null) {
                        try {
                            gameView = new GameCanvas2(this);
                            gameView.loadSprites();
                        } catch (Exception e) {
                        }
                    }
                    if (state == 10) {
                        gameView.startTicker();
                    }
                    // Sets the intro fields that TransitionThread checks, then runs the reset
                    // calls before switching to state 1.
                    gameView.introOffset = -132;
                    gameView.introPending = true;
                    gameView.clearBubbles();
                    gameView.hideArrows();
                    gameView.hideAllEnemies();
                    gameView.resetGame();
                    gameView.resetLevel();
                    changeState(1);
                    break;
                case 3:
                    destroyApp(true);
                    break;
                case 6:
                    try {
                        // Passing -1 bypasses the best-score comparison and stores 0; state 3 then
                        // shows the result.
                        saveBestScore("S", -1);
                    } catch (Exception e) {
                    }
                    changeState(3);
                    break;
            }
        } else {
            // Back or code 0 forgets this state's list position and clears bits 4-7 (-241 is
            // ~0xF0) so leaveState does not record it again. It then returns to the popped state.
            putSelection(state, 0);
            screenCode = screenCode & -241;
            changeState(popScreen());
        }
    }

    public void update() {
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void paintState(Graphics g) {
        switch (state) {
            case 9:
                g.setColor(0xFFFFFF);
                // The exit screen fills the 176x208 area white, draws the exit image and then
                // drops both image references.
                g.fillRect(0, 0, 176, 208);
                g.drawImage(exitImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                exitImage = null;
                titleImage = null;
                break;
            case 7:
                g.setColor(0xFFFFFF);
                g.drawImage(titleImage, 6, 16, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    private boolean[] loadOptions(int record, int length) {
        boolean[] flags = new boolean[length];
        try {
            // Opens without creating, so on a first run the open throws and every flag falls back
            // to true.
            RecordStore recordStore = RecordStore.openRecordStore("Atlantis2097", false);
            byte[] data = recordStore.getRecord(record);
            for (int i = 0; i < length; ++i) {
                // Stored bytes are inverted, with 0 meaning on; {0, 1, 0} gives {true, false,
                // true}.
                if (data[i] != 0) continue;
                flags[i] = true;
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            for (int i = 0; i < length; ++i) {
                flags[i] = true;
            }
        }
        return flags;
    }

    private void saveOptions(boolean[] flags, int record) {
        byte[] data = new byte[flags.length];
        for (int i = 0; i < flags.length; ++i) {
            data[i] = flags[i] ? (byte) 0 : 1;
        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("Atlantis2097", true);
            // Adds one-byte placeholder records until the target record exists. On a new store
            // this adds four, because the loop runs while the count is 3 or less.
            while (recordStore.getNumRecords() <= record) {
                recordStore.addRecord(data, 0, 1);
            }
            recordStore.setRecord(record, data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            // recordStore is still null if the open failed; the exception that close then raises
            // is caught as well.
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeException) {
            }
        }
    }

    private void loadLanguage(String language) {
        DataInputStream inputStream = null;
        try {
            // readFully, since one read may return fewer bytes than asked for.
            inputStream = new DataInputStream(this.getClass().getResourceAsStream("/" + language + ".lng"));
            byte[] header = new byte[2];
            inputStream.readFully(header, 0, 2);
            // The header is a little-endian length that counts its own two bytes, hence the minus
            // 2. (b + 256) % 256 turns a signed byte into 0-255, so bytes 0x34, 0x12 give 0x1234 -
            // 2 = 4658.
            int length = ((header[1] + 256) % 256 << 8 | (header[0] + 256) % 256) - 2;
            byte[] data = new byte[length];
            inputStream.readFully(data);
            // On any failure, strings keeps its previous value.
            strings = data;
        } catch (Exception exception) {
        } finally {
            try {
                inputStream.close();
            } catch (Exception exception) {
            }
        }
    }

    // Encoding flag in strings[0]: 0 = plain bytes, 1 = UTF-16LE, 2 = modified UTF-8.
    public static String getString(int index) {
        // String i starts at the little-endian word in bytes 2i+3 and 2i+4, and ends where string
        // i+1 starts, at bytes 2i+5 and 2i+6. For example, index 0 reads its start from bytes 3-4
        // and its end from bytes 5-6.
        int offset = index + 1 << 1;
        int end = (strings[offset + 4] + 256) % 256 << 8 | (strings[offset + 3] + 256) % 256;
        int start = (strings[offset + 2] + 256) % 256 << 8 | (strings[offset + 1] + 256) % 256;
        byte[] bytes = new byte[end - start];
        System.arraycopy(strings, start, bytes, 0, bytes.length);
        switch (strings[0]) {
            case 0:
                // Flag 0 decodes with the platform's default encoding.
                return new String(bytes, 0, bytes.length);
            case 1:
                StringBuffer stringBuffer = new StringBuffer(bytes.length / 2);
                int i = 0;
                // Characters are read as little-endian byte pairs; an odd final byte is ignored.
                while (i < bytes.length - 1) {
                    stringBuffer.append((char) ((bytes[i + 1] + 256) % 256 << 8 | (bytes[i] + 256) % 256));
                    i += 2;
                }
                return stringBuffer.toString();
            case 2:
                // readUTF expects a two-byte big-endian length prefix, so one is added here.
                byte[] utf = new byte[bytes.length + 2];
                utf[0] = (byte) (bytes.length >>> 8);
                utf[1] = (byte) bytes.length;
                System.arraycopy(bytes, 0, utf, 2, bytes.length);
                try {
                    return new DataInputStream(new ByteArrayInputStream(utf)).readUTF();
                } catch (Exception exception) {
                }
                break;
            default:
                break;
        }
        // Returns null for an unknown flag or a failed decode.
        return null;
    }

    static {
        rng = new Random();
        options = new boolean[3];
    }

    public static int randomInt(int limit) {
        // Folds a negative remainder to positive, giving 0 to limit - 1: a draw of -7 with limit 5
        // gives -2, returned as 2. A zero limit throws ArithmeticException.
        int n = rng.nextInt() % limit;
        if (n < 0) {
            n = -n;
        }
        return n;
    }

    public void saveBestScore(String name, int value) {
        // Only a score higher than the one in store S is written; -1 skips that check and stores
        // 0.
        if (value <= loadBestScore("S") && value != -1) {
            return;
        }
        int stored = value;
        if (stored == -1) {
            stored = 0;
        }
        // Stored as two big-endian bytes, so only the low 16 bits survive; 300 becomes {1, 44}.
        byte[] data = new byte[2];
        data[0] = (byte) (stored >> 8 & 255);
        data[1] = (byte) (stored & 255);
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(name, true);
            // Record 1 is added on first use and overwritten after that.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeException) {
            }
        }
    }

    public int loadBestScore(String name) {
        try {
            // Opening with create set lets a missing store read as score 0 instead of failing.
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            byte[] data = recordStore.getNumRecords() == 0 ? null : recordStore.getRecord(1);
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
            int value = 0;
            if (data != null) {
                value = (data[0] + 256) % 256 << 8 | (data[1] + 256) % 256;
            }
            return value;
        } catch (Exception exception) {
            return 0;
        }
    }

    public void playMusic(int track) {
        // Requests are dropped while the music option is off. Otherwise the track is set under the
        // thread's monitor, and MusicThread's run loop picks it up.
        if (options[0]) {
            synchronized (musicThread) {
                musicThread.nextTrack = track;
            }
        }
    }
}
