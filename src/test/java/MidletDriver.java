/*
 * Starts a MIDlet in MicroEmulator with no window and acts on its screens from the test thread, as
 * a user would. start returns the MIDlet the emulator reports as current. The await methods poll a
 * condition every 20 ms for up to 15 s and fail the test when it never holds. select and press
 * call the MIDlet's or the screen's CommandListener directly, as a list selection or soft key
 * would. The screen helpers read the screen through Display.getCurrent, so callers await the
 * screen they expect before acting on it.
 */
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/** Starts a MIDlet headless in MicroEmulator and drives its screens as a user does. */
final class MidletDriver {
    private MidletDriver() {
    }

    static MIDlet start(String midlet) {
        // Record stores are kept in memory and the MIDlet's classes come from the test class path,
        // so tests can read the MIDlet's fields; the MIDlet is then read back from MIDletBridge.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", midlet});
        return MIDletBridge.getCurrentMIDlet();
    }

    static void await(String what, BooleanSupplier condition) {
        // The deadline is 15 s after the first check, and the condition runs on this thread, so it
        // should only read state.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so callers need not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    static Displayable current(MIDlet midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    static <T extends Displayable> T awaitCurrent(MIDlet midlet, Class<T> type) {
        await("a " + type.getSimpleName() + " on screen", () -> type.isInstance(current(midlet)));
        // The screen is read again for the return value, so it is whatever is current after the
        // wait.
        return type.cast(current(midlet));
    }

    static Displayable awaitTitle(MIDlet midlet, String title) {
        // The null check comes first, so getTitle is not called while nothing is shown.
        await("the screen " + title, () -> current(midlet) != null && title.equals(current(midlet).getTitle()));
        return current(midlet);
    }

    static List awaitMenu(MIDlet midlet, int size) {
        // Lists are told apart by their size, 6 for a main menu and 5 for a game's menu in these
        // tests.
        await("a menu of " + size, () -> current(midlet) instanceof List && ((List) current(midlet)).size() == size);
        return (List) current(midlet);
    }

    /** Waits for the list titled {@code title} and picks item {@code index}. */
    static void select(MIDlet midlet, String title, int index) {
        List list = (List) awaitTitle(midlet, title);
        // The item is selected before SELECT_COMMAND is sent so that the handler sees it; the
        // MIDlet itself must be the CommandListener.
        list.setSelectedIndex(index, true);
        ((CommandListener) midlet).commandAction(List.SELECT_COMMAND, list);
    }

    /** Presses the command labelled {@code label} on the current screen, as its soft key does. */
    static void press(MIDlet midlet, String label) throws Exception {
        Displayable screen = current(midlet);
        // The emulator's Displayable keeps its commands and listener behind non-public methods,
        // reached here by reflection with setAccessible.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        // The first command whose label matches is fired on the screen's own listener; if none
        // matches, the test fails naming the screen.
        for (Object command : (Vector) commands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                ((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    static boolean destroyed(MIDlet midlet) {
        // A MIDlet counts as ended once the emulator reports a different current MIDlet, or none.
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }
}
