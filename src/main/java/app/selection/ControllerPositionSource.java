/*
 * Adapts a SelectionController to HandlePositionSource. Each read asks the controller for the
 * position picked by the stored flag, so one controller can feed two sources that differ only in
 * that flag.
 */
package app.selection;

public final class ControllerPositionSource implements HandlePositionSource {
    public final SelectionController controller;
    public final boolean startOffset;

    public ControllerPositionSource(SelectionController selectionController, boolean z) {
        this.controller = selectionController;
        this.startOffset = z;
    }

    @Override // app.selection.HandlePositionSource
    public final long currentPosition() {
        return this.controller.currentPosition(this.startOffset);
    }
}
