package f4;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

/**
 * Commonly used methods for Json parsing/de-serialization
 */
public final class Streams {

  /**
   * Reads the next Json element from the specified reader.
   *
   * @param reader a reader of Json data
   * @return a parsed Json element, or the Json null element if the reader is empty
   */
  public static JsonElement parse(JsonReader reader) {
    // Stays true only if peek() throws, so the EOF handler can tell empty input from input that ends
    // partway through an element.
    boolean isEmpty = true;
    try {
      reader.peek();
      // Cleared before delegating, so an EOFException from the element parse itself is rethrown
      // instead of becoming the null element.
      isEmpty = false;
      return TypeAdapters.JSON_ELEMENT.read(reader);
    } catch (EOFException e) {
      // An empty document is read as the Json null element.
      if (isEmpty) {
        return JsonNull.INSTANCE;
      }
      throw new JsonSyntaxException(e);
    } catch (MalformedJsonException e) {
      throw new JsonSyntaxException(e);
    } catch (IOException e) {
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }

  public static void write(JsonElement jsonElement, JsonWriter writer)
      throws IOException {
    TypeAdapters.JSON_ELEMENT.write(writer,jsonElement);
  }

  public static Writer writerForAppendable(Appendable appendable) {
    // A Writer is returned as is; any other Appendable is wrapped.
    return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
  }

  private static final class AppendableWriter extends Writer {
       private final Appendable appendable;
    /**
     * One reusable sequence is pointed at each caller's array, so write() builds no String of its
     * own.
     */
    private final CurrentWrite currentWrite = new CurrentWrite();

    AppendableWriter(Appendable appendable) {
      this.appendable = appendable;
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
      currentWrite.chars = chars;
      // Appendable.append takes start and end indexes; offset 2 with length 3 appends chars 2 to
      // 4, end 5.
      appendable.append(currentWrite, offset, offset + length);
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}

    @Override
    public void write(int c) throws IOException {
      appendable.append((char) c);
    }

     static class CurrentWrite implements CharSequence {
        char[] chars;
      @Override
      public int length() {
        // Reports the whole array length; the written range comes only from the bounds passed to
        // append.
        return chars.length;
      }
      @Override
      public char charAt(int i) {
        return chars[i];
      }
      @Override
      public CharSequence subSequence(int start, int end) {
        return new String(chars, start, end - start);
      }
    }
  }
}
