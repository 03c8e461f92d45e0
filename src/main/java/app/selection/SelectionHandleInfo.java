/*
 * Immutable value describing one selection handle for semantics: which handle it is, its packed
 * position, its anchor side and whether it is visible. equals compares handle, anchor and visible
 * by value, and compares the position through PackedOffset.isEqual. toString prints the position
 * through PackedOffset.describe instead of as a raw long.
 */
package app.selection;

import app.geometry.PackedOffset;
import app.pages.HandleType;
import app.text.HashUtil;
import app.util.CommonUtils;

public final class SelectionHandleInfo {
    public final HorizontalSide anchor;
    public final HandleType handle;
    public final long position;
    public final boolean visible;

    public SelectionHandleInfo(HandleType handleType, long j, HorizontalSide horizontalSide, boolean z) {
        this.handle = handleType;
        this.position = j;
        this.anchor = horizontalSide;
        this.visible = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectionHandleInfo)) {
            return false;
        }
        SelectionHandleInfo selectionHandleInfo = (SelectionHandleInfo) obj;
        return this.handle == selectionHandleInfo.handle && PackedOffset.isEqual(this.position, selectionHandleInfo.position) && this.anchor == selectionHandleInfo.anchor && this.visible == selectionHandleInfo.visible;
    }

    public final int hashCode() {
        // Folds handle, position, anchor and visible in that order, multiplying by 31 between
        // steps. These are the same fields that equals compares.
        int f = CommonUtils.combineLongHash(this.handle.hashCode() * 31, 31, this.position);
        int i = (this.anchor.hashCode() + f) * 31;
        return Boolean.hashCode(this.visible) + i;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SelectionHandleInfo(handle=");
        sb.append(this.handle);
        sb.append(", position=");
        sb.append((Object) PackedOffset.describe(this.position));
        sb.append(", anchor=");
        sb.append(this.anchor);
        sb.append(", visible=");
        return HashUtil.appendAndClose(sb, this.visible, ')');
    }
}
