/*
 * Links a StickerView to BgStickerActivity. A delete click removes the view from its parent and
 * lowers the shared StickerCounter.count. An edit call turns off edit mode on the sticker selected
 * before, then records the new one in activity.selectedSticker.
 */
package app.editor.support;

import android.view.ViewGroup;

import com.norberel.menphotoeditor.BgStickerActivity;

/**
 * Deletes a sticker from the editor's picture, and keeps one sticker in edit mode at a time.
 */
public class StickerOperationListener implements StickerView.OperationListener {

    private final BgStickerActivity activity;
    private final StickerView stickerView;

    public StickerOperationListener(BgStickerActivity activity, StickerView stickerView) {
        this.activity = activity;
        this.stickerView = stickerView;
    }

    @Override
    public void onDeleteClick() {
        ((ViewGroup) stickerView.getParent()).removeView(stickerView);
        StickerCounter.count--;
    }

    @Override
    public void onEdit(StickerView stickerView) {
        // A sticker touched again while already selected keeps its edit mode; only a different
        // sticker switches the old one off.
        if (activity.selectedSticker != null && activity.selectedSticker != stickerView) {
            activity.selectedSticker.setInEdit(false);
        }
        activity.selectedSticker = stickerView;
    }
}
