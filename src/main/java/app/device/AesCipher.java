/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without padding, using one class key and
 * an IV built the same way in both methods, so decrypt reverses encrypt. encrypt zero-fills input
 * up to a whole block itself, and decrypt returns that padded length unchanged.
 */
package app.device;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
  // placeholder AES-128 key
  private static final byte[] key = new byte[16];

  /**
   * The input length must be a multiple of 16, because NoPadding never pads.
   */
  public static byte[] decrypt(byte[] encrypted) {
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      IvParameterSpec paramSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, paramSpec);

      return cipher.doFinal(encrypted);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public static byte[] encrypt(byte[] data) {
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      IvParameterSpec paramSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, paramSpec);

      // Example: 20 bytes become (20/16 + 1) * 16 = 32, with zeros after the data; empty input
      // becomes one 16-byte block.
      if (data.length < 16 || data.length % 16 != 0) {
        byte[] target = new byte[(data.length / 16 + 1) * 16];
        System.arraycopy(data, 0, target, 0, data.length);

        return cipher.doFinal(target);
      }

      return cipher.doFinal(data);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
