package se.datadosen.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Turns the bytes of a text file into text, telling the encoding that the bytes themselves show:
 * a byte order mark, or valid UTF-8 holding non-ASCII characters.
 */
public class StringCodec {

  /**
   * Parallel to BYTE_ORDER_MARK_ENCODINGS: mark i means encoding i.
   */
  private static final byte[][] BYTE_ORDER_MARKS = {
    {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, {(byte) 0xFE, (byte) 0xFF}, {(byte) 0xFF, (byte) 0xFE}
  };
  private static final String[] BYTE_ORDER_MARK_ENCODINGS = {"UTF-8", "UTF-16BE", "UTF-16LE"};

  private String detectedEncoding;

  /**
   * Decodes in the detected encoding, without its byte order mark. Bytes that show no encoding
   * are decoded as ISO-8859-1, one character a byte.
   */
  public String decode(byte[] raw) {
    for (int i = 0; i < BYTE_ORDER_MARKS.length; i++) {
      byte[] mark = BYTE_ORDER_MARKS[i];
      // The length check keeps a short input, such as a single byte, from being compared past its
      // end.
      if (raw.length >= mark.length && Arrays.equals(raw, 0, mark.length, mark, 0, mark.length)) {
        detectedEncoding = BYTE_ORDER_MARK_ENCODINGS[i];
        // The mark is dropped from the text: EF BB BF 41 gives "A".
        return new String(raw, mark.length, raw.length - mark.length, Charset.forName(detectedEncoding));
      }
    }
    try {
      // A new decoder reports malformed input rather than replacing it, so invalid UTF-8 ends up
      // in the catch.
      String text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(raw)).toString();
      // Plain ASCII is valid in most encodings, so it shows none.
      detectedEncoding = text.chars().allMatch(c -> c < 0x80) ? null : "UTF-8";
      return text;
    } catch (CharacterCodingException ex) {
      // Cleared so that an earlier decode's result does not linger.
      detectedEncoding = null;
      // Every byte maps to one character, so this cannot fail. The bytes 63 61 66 E9 give "café".
      return new String(raw, StandardCharsets.ISO_8859_1);
    }
  }

  /**
   * The encoding shown by the bytes last decoded, or null when they show none.
   */
  public String getDetectedEncoding() {
    return detectedEncoding;
  }

  /**
   * Whether the encoding can hold every character of the text. An unknown encoding holds none.
   */
  public static boolean isEncodable(String text, String encoding) {
    try {
      // An unsupported or malformed name, and a null one, throw IllegalArgumentException or a
      // subclass of it.
      return Charset.forName(encoding).newEncoder().canEncode(text);
    } catch (IllegalArgumentException ex) {
      return false;
    }
  }
}
