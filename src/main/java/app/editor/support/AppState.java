package app.editor.support;

/**
 * State that the screens share.
 */
public class AppState {

    /**
     * true while the chosen suit is shown mirrored.
     */
    public static boolean suitFlipped = false;
}
