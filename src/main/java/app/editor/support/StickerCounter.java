package app.editor.support;

/**
 * The number of stickers that stand on the editor's picture.
 */
public class StickerCounter {

    public static int count = 0;
}
