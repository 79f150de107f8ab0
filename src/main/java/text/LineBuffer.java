/*
 * Accumulates bytes from successive reads and splits off each complete newline-ended line,
 * dropping a trailing carriage return and decoding as UTF-8. The unfinished tail is moved to the
 * front and waits for the next append.
 */
package text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.text.Charsets;

/** Collects a stream's bytes and hands back its complete lines, without the line ends. */
public final class LineBuffer {
    public Object data = new byte[256];
    public int count;

    public List<String> append(byte[] bytes, int length) {
        ArrayList<String> lines = new ArrayList<>();
        byte[] buffer = (byte[]) data;
        if (count + length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, count + length));
            data = buffer;
        }
        System.arraycopy(bytes, 0, buffer, count, length);
        int end = count + length;
        int start = 0;
        // Scanning starts at the old count because any earlier newline would already have been
        // split off.
        for (int i = count; i < end; i++) {
            if (buffer[i] == '\n') {
                // For bytes a, \r, \n the line is "a"; a lone \r\n at the start gives an empty
                // line.
                int lineEnd = i > start && buffer[i - 1] == '\r' ? i - 1 : i;
                lines.add(new String(buffer, start, lineEnd - start, Charsets.UTF_8));
                start = i + 1;
            }
        }
        count = end - start;
        System.arraycopy(buffer, start, buffer, 0, count);
        return lines;
    }
}
