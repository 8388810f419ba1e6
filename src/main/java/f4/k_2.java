package f4;

import d4.r_2;

import g4.n_2;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

/**
 * Commonly used methods for Json parsing/de-serialization
 */
public final class k_2 {

  /**
   * Reads the next Json element from the specified reader.
   *
   * @param reader a reader of Json data
   * @return a parsed Json element, or the Json null element if the reader is empty
   */
  public static d4.j_2 a(k4.a_2 reader) {
    // Stays true only if e0() throws, so the EOF handler can tell empty input from input that ends
    // partway through an element.
    boolean isEmpty = true;
    try {
      reader.e0();
      // Cleared before delegating, so an EOFException from the element parse itself is rethrown
      // instead of becoming the null element.
      isEmpty = false;
      return n_2.X.b(reader);
    } catch (EOFException e) {
      // An empty document is read as the Json null element.
      if (isEmpty) {
        return d4.l_2.a;
      }
      throw new r_2(e);
    } catch (k4.d_2 e) {
      throw new r_2(e);
    } catch (IOException e) {
      throw new d4.k_2(e);
    } catch (NumberFormatException e) {
      throw new r_2(e);
    }
  }

  public static void b(d4.j_2 jsonElement, k4.c_2 writer)
      throws IOException {
    n_2.X.d(writer,jsonElement);
  }

  public static Writer c(Appendable appendable) {
    // A Writer is returned as is; any other Appendable is wrapped.
    return appendable instanceof Writer ? (Writer) appendable : new a_2(appendable);
  }

  private static final class a_2 extends Writer {
       private final Appendable a;
    /**
     * One reusable sequence is pointed at each caller's array, so write() builds no String of its
     * own.
     */
    private final a_3 b = new a_3();

    a_2(Appendable appendable) {
      this.a = appendable;
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
      b.a = chars;
      // Appendable.append takes start and end indexes; offset 2 with length 3 appends chars 2 to
      // 4, end 5.
      a.append(b, offset, offset + length);
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}

    @Override
    public void write(int c) throws IOException {
      a.append((char) c);
    }

     static class a_3 implements CharSequence {
        char[] a;
      @Override
      public int length() {
        // Reports the whole array length; the written range comes only from the bounds passed to
        // append.
        return a.length;
      }
      @Override
      public char charAt(int i) {
        return a[i];
      }
      @Override
      public CharSequence subSequence(int start, int end) {
        return new String(a, start, end - start);
      }
    }
  }
}
