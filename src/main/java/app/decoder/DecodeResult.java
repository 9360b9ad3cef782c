/*
 * Immutable outcome of a decoding step: the bit position reached, the text so far and an optional
 * leftover digit.
 */
package app.decoder;

/**
 * Text decoded up to a bit position, with a digit left over when a numeric pair ended early.
 */
final class DecodeResult {
   /**
    * -1 can never be a digit, so it means no remainder; getRemainder is meaningful only when
    * hasRemainder is true.
    */
   private static final int NO_REMAINDER = -1;

   private final int position;
   private final String text;
   private final int remainder;

   DecodeResult(int position, String text) {
      this(position, text, NO_REMAINDER);
   }

   DecodeResult(int position, String text, int remainder) {
      this.position = position;
      this.text = text;
      this.remainder = remainder;
   }

   int getPosition() {
      return position;
   }

   String getText() {
      return text;
   }

   boolean hasRemainder() {
      return remainder != NO_REMAINDER;
   }

   int getRemainder() {
      return remainder;
   }
}
