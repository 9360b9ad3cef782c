/*
 * Walks the text from the front: two digits give the AI's length, the AI gives its fixed data
 * length, then "(AI)data" is appended and the walk moves past it. A variable-length AI takes
 * everything left, so only one can occur and only last. Any unreadable spot throws instead of
 * returning partial output.
 */
package app.decoder;

import java.util.Arrays;

/**
 * Turns the text of a general-purpose field into its GS1 element string, each application
 * identifier (AI) in brackets before its data: "0112345678901231" gives "(01)12345678901231". A
 * fixed-length AI may be followed by another; a variable-length one takes the rest of the text.
 */
final class CharMapper {
   /** First two digits of AIs that have two, three or four digits. */
   private static final String TWO_DIGIT = "00 01 02 10 11 12 13 15 16 17 20 21 22 30 37 90 91 92 93 94 95 96 97 98 99";
   /**
    * Each list is split on single spaces at every lookup, so entries have to be exactly two
    * characters separated by one space.
    */
   private static final String THREE_DIGIT = "23 24 25 40 41 42 71";
   private static final String FOUR_DIGIT = "31 32 33 34 35 36 39 70 72 80 81 82";

   private CharMapper() {
   }

   /**
    * @return the element string, or null for empty text
    * @throws IllegalArgumentException for an unknown AI or a fixed-length field cut short
    */
   static String map(String text) {
      if (text == null || text.isEmpty()) {
         return null;
      }
      StringBuilder elements = new StringBuilder();
      int i = 0;
      while (i < text.length()) {
         // A lone trailing character, such as text "1", cannot begin an AI and ends the walk with
         // an exception.
         if (text.length() - i < 2) {
            throw new IllegalArgumentException("No AI at " + i + " in " + text);
         }
         int aiLength = aiLength(text.substring(i, i + 2));
         // Catches both an unlisted prefix (length 0) and an AI longer than what remains, such as
         // "31" with only "310" left.
         if (aiLength == 0 || text.length() - i < aiLength) {
            throw new IllegalArgumentException("Unknown AI at " + i + " in " + text);
         }
         String ai = text.substring(i, i + aiLength);
         int dataLength = fixedDataLength(ai);
         // For "10ABC" the AI "10" has no fixed length, so end is the text's end and the result is
         // "(10)ABC".
         int end = dataLength > 0 ? i + aiLength + dataLength : text.length();
         if (end > text.length()) {
            throw new IllegalArgumentException("AI " + ai + " needs " + dataLength + " characters");
         }
         elements.append('(').append(ai).append(')').append(text, i + aiLength, end);
         i = end;
      }
      return elements.toString();
   }

   private static int aiLength(String prefix) {
      if (Arrays.asList(TWO_DIGIT.split(" ")).contains(prefix)) {
         return 2;
      }
      if (Arrays.asList(THREE_DIGIT.split(" ")).contains(prefix)) {
         return 3;
      }
      return Arrays.asList(FOUR_DIGIT.split(" ")).contains(prefix) ? 4 : 0;
   }

   /**
    * @return the data length of a fixed-length AI, 0 for a variable-length one
    */
   private static int fixedDataLength(String ai) {
      // Only the first two digits decide, so every four-digit AI starting "31" carries six
      // characters.
      switch (ai.substring(0, 2)) {
         case "00":
            return 18;
         case "01":
         case "02":
            return 14;
         case "11":
         case "12":
         case "13":
         case "15":
         case "16":
         case "17":
         case "31":
         case "32":
         case "33":
         case "34":
         case "35":
         case "36":
            return 6;
         case "20":
            return 2;
         case "41":
            return 13;
         default:
            return 0;
      }
   }
}
