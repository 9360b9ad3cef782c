/*
 * Contract for a component that claims the back key while isActive is true and deals with it in
 * handleBack.
 */
package back;

/**
 * Something on screen that takes the back key before the activity does, such as an open picker.
 */
public interface BackHandler {
    boolean isActive();

    void handleBack();
}
