/*
 * Checks the boxed console output of Print.s by catching System.out while a nested caller class
 * prints a message with a marker spacer set. The box is read back line by line: a star border, a
 * line naming the calling class, then the message lines, all padded to one width and closed with a
 * bar.
 */
package debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PrintTest {

    /** Stands between the test and Print, so that the test is the caller's caller that Print names. */
    static class Caller {
        static void print(Object msg) {
            Print.s(msg);
        }
    }

    private static String[] printed(Object msg) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Output goes to a buffer, and System.out is put back in finally so that a failing print
        // cannot leave later output swallowed.
        System.setOut(new PrintStream(buffer, true));
        try {
            Caller.print(msg);
        } finally {
            System.setOut(out);
        }
        // Split on line feeds; the checks take the border from lines[1], the class from lines[2]
        // and the message from lines[3] on.
        return buffer.toString().split("\n");
    }

    @Test
    void boxShowsCallerAndMessageBehindTheSpacer() {
        Print.setSpacer(">>");
        try {
            String[] lines = printed("Hallo");
            // The border is the spacer followed by stars up to the width of the content lines.
            assertEquals(">>" + "*".repeat(lines[2].length() - 2), lines[1]);
            assertTrue(lines[2].startsWith(">>| Class: debug.PrintTest "), lines[2]);
            assertTrue(lines[3].startsWith(">>| com.dotremote.Print: Hallo "), lines[3]);
            assertEquals(lines[2].length(), lines[3].length());
            assertTrue(lines[3].endsWith("|"));

            // A message with a line break is shown one part per line, numbered from 0.
            String[] list = printed("eins\nzwei");
            assertTrue(list[3].startsWith(">>| 0: eins "), list[3]);
            assertTrue(list[4].startsWith(">>| 1: zwei "), list[4]);
        } finally {
            // Set in finally so the marker spacer never leaks into later output.
            Print.setSpacer(" ".repeat(74));
        }
    }
}
