/*
 * Each write overload passes its characters one at a time through write(int), so a '\r' goes
 * before each '\n' whichever overload the caller uses.
 */
package net.milenix.io;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes each '\n' of the text as the PC line end "\r\n".
 */
public class PCWriter extends FilterWriter {

  public PCWriter(Writer out) {
    super(out);
  }

  @Override
  public void write(int c) throws IOException {
    // For example, "a\nb" goes out as "a\r\nb".
    if (c == '\n') {
      out.write('\r');
    }
    out.write(c);
  }

  @Override
  public void write(char[] cbuf, int off, int len) throws IOException {
    for (int i = off; i < off + len; i++) {
      write(cbuf[i]);
    }
  }

  @Override
  public void write(String str, int off, int len) throws IOException {
    for (int i = off; i < off + len; i++) {
      write(str.charAt(i));
    }
  }
}
