/*
 * Checks Streams, which connects Gson's streaming JsonReader and JsonWriter with element trees. A
 * parsed object written back must give the same text, and an empty input must parse to JsonNull.
 * Malformed text must fail with JsonSyntaxException, and a failing Reader with JsonIOException.
 * writerForAppendable must hand a Writer back as is and wrap any other Appendable.
 */
package f4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamsTest {
    private static JsonReader reader(String json) {
        return new JsonReader(new StringReader(json));
    }

    @Test
    public void readsAnElementAndWritesItBack() throws IOException {
        StringWriter out = new StringWriter();
        // The integer 1 must come back as 1, not 1.0, so the round trip keeps numbers as written.
        Streams.write(Streams.parse(reader("{\"lick\":[1,2.5,\"x\"]}")), new JsonWriter(out));
        assertEquals("{\"lick\":[1,2.5,\"x\"]}", out.toString());
    }

    @Test
    public void emptyInputIsJsonNull() {
        assertSame(JsonNull.INSTANCE, Streams.parse(reader("")));
    }

    @Test(expected = JsonSyntaxException.class)
    public void truncatedDocumentIsASyntaxError() {
        // The text stops right after the key's colon, so the value is missing.
        Streams.parse(reader("{\"lick\":"));
    }

    @Test(expected = JsonIOException.class)
    public void readFailureIsAnIoError() {
        // Every read throws, so parsing fails on its first read, and the checked IOException must
        // surface as the unchecked JsonIOException.
        Streams.parse(new JsonReader(new Reader() {
            @Override public int read(char[] buffer, int offset, int length) throws IOException {
                throw new IOException("gone");
            }

            @Override public void close() {
            }
        }));
    }

    @Test
    public void wrapsAnAppendableButPassesAWriterThrough() throws IOException {
        StringWriter writer = new StringWriter();
        assertSame(writer, Streams.writerForAppendable(writer));
        StringBuilder text = new StringBuilder();
        Writer wrapped = Streams.writerForAppendable(text);
        // Offset 2 and length 3 of "abcdef" write c, d and e; the single char then adds "!",
        // giving "cde!".
        wrapped.write("abcdef".toCharArray(), 2, 3);
        wrapped.write('!');
        assertEquals("cde!", text.toString());
    }
}
