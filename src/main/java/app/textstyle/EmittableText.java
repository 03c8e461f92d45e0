/*
 * Mutable text node holding a string, an optional style, a line limit and a modifier, with a copy
 * operation and a readable toString.
 */
package app.textstyle;

import app.widget.Emittable;
import app.widget.EmptyModifier;
import app.widget.Modifier;
import app.util.CommonUtils;

public final class EmittableText implements Emittable {
    public TextStyle style;
    /**
     * Text starts empty and style starts null, so toString prints style=null until a style is set.
     */
    public String text = "";
    public int maxLines = Integer.MAX_VALUE;
    public Modifier modifier = EmptyModifier.INSTANCE;

    @Override
    public final Emittable copy() {
        // The copy is shallow: it shares the same modifier and style objects, and copies the text
        // and line limit.
        EmittableText c = new EmittableText();
        c.setModifier(this.modifier);
        c.text = this.text;
        c.style = this.style;
        c.maxLines = this.maxLines;
        return c;
    }

    @Override
    public final Modifier getModifier() {
        return this.modifier;
    }

    @Override
    public final void setModifier(Modifier modifier) {
        this.modifier = modifier;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EmittableText(");
        sb.append(this.text);
        sb.append(", style=");
        sb.append(this.style);
        sb.append(", modifier=");
        sb.append(this.modifier);
        sb.append(", maxLines=");
        return CommonUtils.appendIntAndChar(sb, this.maxLines, ')');
    }
}
