/*
 * Checks StringCodec: a byte order mark sets the detected encoding and is stripped, and valid
 * UTF-8 with non-ASCII text reports UTF-8. Other input still decodes but reports no encoding, and
 * isEncodable needs every character to fit.
 */
package se.datadosen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StringCodecTest {

  @Test
  public void byteOrderMarkShowsEncodingAndIsDropped() {
    StringCodec codec = new StringCodec();
    assertEquals("h\u00e9", codec.decode(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', (byte) 0xC3, (byte) 0xA9}));
    assertEquals("UTF-8", codec.getDetectedEncoding());
    assertEquals("hi", codec.decode(new byte[] {(byte) 0xFF, (byte) 0xFE, 'h', 0, 'i', 0}));
    assertEquals("UTF-16LE", codec.getDetectedEncoding());
  }

  @Test
  public void onlyValidUtf8WithNonAsciiShowsUtf8() {
    StringCodec codec = new StringCodec();
    codec.decode("gr\u00f6n".getBytes(StandardCharsets.UTF_8));
    assertEquals("UTF-8", codec.getDetectedEncoding());
    assertEquals("plain", codec.decode("plain".getBytes(StandardCharsets.US_ASCII)));
    // Each decode resets the detected encoding, and pure ASCII gives none.
    assertNull(codec.getDetectedEncoding());
    // In ISO-8859-1 the ö is one byte that is not valid UTF-8, yet the text still decodes.
    assertEquals("gr\u00f6n", codec.decode("gr\u00f6n".getBytes(StandardCharsets.ISO_8859_1)));
    assertNull(codec.getDetectedEncoding());
  }

  @Test
  public void encodableOnlyWhenTheEncodingHoldsEveryCharacter() {
    assertTrue(StringCodec.isEncodable("caf\u00e9", "ISO-8859-1"));
    assertFalse(StringCodec.isEncodable("5 \u20ac", "ISO-8859-1"));
    // An unknown charset name gives false.
    assertFalse(StringCodec.isEncodable("a", "no-such-encoding"));
  }
}
