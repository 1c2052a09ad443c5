package app.callback;

/**
 * Positive action of a dialog with an input field (app.ui.dialog.DialogHelper): it gets the typed
 * text before it runs.
 */
public interface TextCallback extends Runnable {
    void setText(String text);
}
