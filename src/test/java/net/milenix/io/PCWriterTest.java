/*
 * Checks that PCWriter writes every newline as CR LF, whether it arrives as a string, a char array
 * or a single char.
 */
package net.milenix.io;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

public class PCWriterTest {

  @Test
  public void writesEachLineEndAsCarriageReturnLineFeed() throws Exception {
    StringWriter out = new StringWriter();
    try (PCWriter writer = new PCWriter(out)) {
      writer.write("a\nb\n");
      writer.write(new char[] {'c', '\n'});
      writer.write('\n');
    }
    assertEquals("a\r\nb\r\nc\r\n\r\n", out.toString());
  }
}
