/*
 * Checks the string-table readers of both MIDlets against tables built here. table lays out the
 * bytes, and assertReadsEachEncoding loads them through a setter and reads them back through
 * getString. bothMidletsLoadTheirTablesFromShortReads loads each game's classes in a new class
 * loader whose resource streams return at most one byte per read. That way the game's own table
 * must still come out whole when reads fall short.
 */
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.IntFunction;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The two .lng readers, over tables in each of the three encodings. */
public class StringTableTest {
    /**
     * The same word in UTF-16LE and UTF-8 checks both multi-byte encodings against one expected
     * string.
     */
    private static final byte[] BEETLE_UTF16 = "Жук".getBytes(StandardCharsets.UTF_16LE);
    private static final byte[] BEETLE_UTF8 = "Жук".getBytes(StandardCharsets.UTF_8);
    // One UTF-16LE character and a stray byte, which the readers drop.
    private static final byte[] ODD_UTF16 = {0x16, 0x04, 0x3E};

    /** The data part of a .lng file: encoding, count, N+1 little-endian offsets, then the strings. */
    private static byte[] table(int encoding, byte[]... strings) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(encoding);
        // The count takes two bytes, low byte first, and the high byte is always 0 here.
        out.write(strings.length);
        out.write(0);
        // Offsets count from the start of these data, past the 3-byte header and N + 1 two-byte
        // offsets; for two strings the first is 3 + 2 * 3 = 9.
        int offset = 3 + 2 * (strings.length + 1);
        for (int i = 0; i <= strings.length; i++) {
            // Each offset is written low byte first, since write keeps only the low 8 bits of its
            // argument.
            out.write(offset);
            out.write(offset >> 8);
            // Entry i is where string i starts, and entry N is the end of the data, so string i
            // lies between entries i and i + 1.
            offset += i < strings.length ? strings[i].length : 0;
        }
        for (byte[] string : strings) {
            out.write(string, 0, string.length);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Loads four tables in turn, for encoding bytes 0 to 3: ASCII text, UTF-16LE, UTF-8 with an
     * empty first string, and 3, for which getString returns null.
     */
    private static void assertReadsEachEncoding(Consumer<byte[]> load, IntFunction<String> read) {
        load.accept(table(0, ascii("Back"), ascii("Menu")));
        assertEquals("Back", read.apply(0));
        assertEquals("Menu", read.apply(1));
        load.accept(table(1, BEETLE_UTF16, ODD_UTF16));
        assertEquals("Жук", read.apply(0));
        assertEquals("Ж", read.apply(1));
        load.accept(table(2, new byte[0], BEETLE_UTF8));
        assertEquals("", read.apply(0));
        assertEquals("Жук", read.apply(1));
        load.accept(table(3, ascii("Back")));
        assertNull(read.apply(0));
    }

    @Test
    public void atlantisReadsEachEncoding() {
        // Both readers are static and read the static table field, so no MIDlet needs to be
        // started.
        assertReadsEachEncoding(table -> Atlantis.strings = table, Atlantis::getString);
    }

    @Test
    public void plutoCrasherReadsEachEncoding() {
        assertReadsEachEncoding(table -> PlutoCrasher.languageData = table, PlutoCrasher::getString);
    }

    /** Loads the game's classes afresh, with resource streams that hand over one byte a read. */
    private static Class<?> loadWithOneByteReads(String midlet) throws Exception {
        ClassLoader parent = StringTableTest.class.getClassLoader();
        return new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // The game's default-package classes are defined here, so their resources come
                // through this loader; the rest comes from the parent.
                if (name.indexOf('.') >= 0) {
                    return super.loadClass(name, resolve);
                }
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                // The class bytes are read from the parent's stream and defined here, so
                // default-package classes they refer to are loaded through this loader as well.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = parent.getResourceAsStream(name + ".class")) {
                    for (int b = in.read(); b != -1; b = in.read()) {
                        bytes.write(b);
                    }
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                return defineClass(name, bytes.toByteArray(), 0, bytes.size());
            }

            @Override
            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(parent.getResourceAsStream(name)) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        // At most one byte comes back per request, so only a reader that keeps
                        // reading until its buffer is full gets the whole table.
                        return super.read(b, off, Math.min(len, 1));
                    }
                };
            }
        }.loadClass(midlet);
    }

    @Test
    public void bothMidletsLoadTheirTablesFromShortReads() throws Exception {
        Class<?> atlantis = loadWithOneByteReads("Atlantis");
        // The constructor loads the game's table through this loader's one-byte streams, and
        // newInstance needs a public no-argument constructor.
        atlantis.newInstance();
        // Index 22 in the Atlantis table and 18 in the PlutoCrasher table hold the first main-menu
        // items, as the start tests show.
        assertEquals("Новая игра", atlantis.getMethod("getString", int.class).invoke(null, 22));
        Class<?> plutoCrasher = loadWithOneByteReads("PlutoCrasher");
        plutoCrasher.newInstance();
        assertEquals("New game", plutoCrasher.getMethod("getString", int.class).invoke(null, 18));
    }
}
