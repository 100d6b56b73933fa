import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The two .lng readers, over tables in each of the three encodings. */
public class StringTableTest {
    private static final byte[] BEETLE_UTF16 = "Жук".getBytes(StandardCharsets.UTF_16LE);
    private static final byte[] BEETLE_UTF8 = "Жук".getBytes(StandardCharsets.UTF_8);
    // One UTF-16LE character and a stray byte, which the readers drop.
    private static final byte[] ODD_UTF16 = {0x16, 0x04, 0x3E};

    /** The data part of a .lng file: encoding, count, N+1 little-endian offsets, then the strings. */
    private static byte[] table(int encoding, byte[]... strings) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(encoding);
        out.write(strings.length);
        out.write(0);
        int offset = 3 + 2 * (strings.length + 1);
        for (int i = 0; i <= strings.length; i++) {
            out.write(offset);
            out.write(offset >> 8);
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

    @Test
    public void atlantisReadsEachEncoding() {
        Atlantis.strings = table(0, ascii("Back"), ascii("Menu"));
        assertEquals("Back", Atlantis.getString2(0));
        assertEquals("Menu", Atlantis.getString2(1));
        Atlantis.strings = table(1, BEETLE_UTF16, ODD_UTF16);
        assertEquals("Жук", Atlantis.getString2(0));
        assertEquals("Ж", Atlantis.getString2(1));
        Atlantis.strings = table(2, new byte[0], BEETLE_UTF8);
        assertEquals("", Atlantis.getString2(0));
        assertEquals("Жук", Atlantis.getString2(1));
        Atlantis.strings = table(3, ascii("Back"));
        assertNull(Atlantis.getString2(0));
    }

    @Test
    public void plutoCrasherReadsEachEncoding() {
        PlutoCrasher.languageData = table(0, ascii("Back"), ascii("Menu"));
        assertEquals("Back", PlutoCrasher.getString(0));
        assertEquals("Menu", PlutoCrasher.getString(1));
        PlutoCrasher.languageData = table(1, BEETLE_UTF16, ODD_UTF16);
        assertEquals("Жук", PlutoCrasher.getString(0));
        assertEquals("Ж", PlutoCrasher.getString(1));
        PlutoCrasher.languageData = table(2, new byte[0], BEETLE_UTF8);
        assertEquals("", PlutoCrasher.getString(0));
        assertEquals("Жук", PlutoCrasher.getString(1));
        PlutoCrasher.languageData = table(3, ascii("Back"));
        assertNull(PlutoCrasher.getString(0));
    }
}
