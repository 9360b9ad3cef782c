/*
 * Callback that tells the feedback screen whether its submission succeeded.
 */
package contract;

public interface FeedbackView {
    void showSubmitResult(boolean success);
}
