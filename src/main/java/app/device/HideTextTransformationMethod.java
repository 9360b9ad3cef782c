/*
 * Swaps the password transformation for a view over the source that reports the same length but
 * answers '*' at every index. The source is kept by reference, so the stars grow and shrink with
 * it.
 */
package app.device;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows each typed character as '*'; the field's text itself is left as typed.
 */
public class HideTextTransformationMethod extends PasswordTransformationMethod {
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new Hidden(source);
    }

    private static class Hidden implements CharSequence {
        private final CharSequence source;

        Hidden(CharSequence source) {
            this.source = source;
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Wrapping the sub-range keeps a slice masked too, at the slice's length.
            return new Hidden(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // As many stars as the source is long: "abc" prints as "***".
            for (int i = 0; i < length(); i++) {
                builder.append('*');
            }
            return builder.toString();
        }
    }
}
