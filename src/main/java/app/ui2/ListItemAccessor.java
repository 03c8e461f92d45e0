/*
 * Function object that reads items at an integer index and always returns null.
 */
package app.ui2;

import java.util.ArrayList;

public final class ListItemAccessor implements kotlin.jvm.functions.Function1 {
	public final int kind;
	public final ArrayList items;

	public ListItemAccessor(int kind, ArrayList items) {
		this.kind = kind;
		this.items = items;
	}

	@Override
	public final Object invoke(Object obj) {
		// Both branches do the same thing whatever kind holds. A null obj throws
		// NullPointerException, and an index outside the list throws IndexOutOfBoundsException
		// from get.
		switch (kind) {
			case 0:
				{
					int index = ((Number) obj).intValue();
					items.get(index);
					return null;
				}
			default:
				{
					int index = ((Number) obj).intValue();
					items.get(index);
					return null;
				}
		}
	}
}
