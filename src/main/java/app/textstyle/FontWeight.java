/*
 * Wraps an int weight as a value object: two instances are equal exactly when their values match,
 * and both the hash and the text form follow that value.
 */
package app.textstyle;

public final class FontWeight {
    public final int value;

    public FontWeight(int i) {
        this.value = i;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof FontWeight) && this.value == ((FontWeight) obj).value;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "FontWeight(value=" + this.value + ')';
    }
}
