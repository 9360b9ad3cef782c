/*
 * Immutable pair of digits plus the bit position after them; either digit can be TERMINATOR
 * instead of 0 to 9, which the two checks detect.
 */
package app.decoder;

/**
 * Two digits read from one numeric value; the value 10 stands for the terminator (FNC1).
 */
final class NumericResult {
   /**
    * 10 lies just past the digits 0 to 9, so it cannot clash with a real digit.
    */
   static final int TERMINATOR = 10;

   private final int position;
   private final int firstDigit;
   private final int secondDigit;

   NumericResult(int position, int firstDigit, int secondDigit) {
      this.position = position;
      this.firstDigit = firstDigit;
      this.secondDigit = secondDigit;
   }

   int getPosition() {
      return position;
   }

   int getFirstDigit() {
      return firstDigit;
   }

   int getSecondDigit() {
      return secondDigit;
   }

   boolean isFirstTerminator() {
      return firstDigit == TERMINATOR;
   }

   boolean isSecondTerminator() {
      return secondDigit == TERMINATOR;
   }
}
