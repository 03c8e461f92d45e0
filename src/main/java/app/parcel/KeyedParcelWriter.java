/*
 * Lays a Parcel out as keyed entries, each a length int, then its key int, then its body.
 * beginEntry starts entries and backfills the previous one's length, seekKey steps over headers
 * using those lengths, and copy opens a nested writer on the same parcel that shares the three
 * counters.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.util.CommonUtils;
import util.collections.IntCounter;

public final class KeyedParcelWriter extends ParcelWriter {
	/**
	 * Maps a key to the offset of that entry's length int; a repeated key overwrites its earlier
	 * offset.
	 */
	public final SparseIntArray offsets = new SparseIntArray();
	public int openKey = -1;
	public final Parcel parcel;
	public final int start;
	public final int end;
	public int position;
	public int readKey = -1;
	public final String indent;

	@Override
	public final KeyedParcelWriter copy(){
		Parcel p = parcel;
		int skipStart = p.dataPosition();
		int skipEnd = end;
		int skipPosition = position;
		// The copy spans from the parcel's current data position to this writer's position, or to
		// its end if nothing was stepped over yet.
		if( skipPosition == start )
			skipPosition = skipEnd;
		StringBuilder builder = new StringBuilder();
		String str = indent;
		String iString = CommonUtils.appendTwoStrings( str,"  ",builder );
		IntCounter depth = depths;
		IntCounter keys = counts;
		IntCounter indices = marks;
		return new KeyedParcelWriter( p,skipStart,skipPosition,iString,depth,keys,indices );
	}
	// Skips forward entry by entry until the key is found or a greater key has been passed.
	@Override
	public final boolean seekKey( int key ){
		int pos = position;
		int endPos = end;
		String expect;
		while( pos < endPos ){
			int curKey = readKey;
			if( curKey == key )
				return true;
			// Keys are compared as decimal strings: readKey 9 against key 10 stops the walk with
			// false, since "9" sorts after "10".
			int passedBy = String.valueOf( curKey ).compareTo( String.valueOf( key ) );
			if( passedBy > 0 )
				return false;
			endPos = pos;
			Parcel par = parcel;
			par.setDataPosition( endPos );
			int step = par.readInt();
			readKey = par.readInt();
			// Lengths count from the entry's own length int: an entry opened at 100 and closed at
			// 140 stores 40, so position moves to 140, the next header.
			position = endPos + step;
			endPos = end;
			pos = position;
		}
		expect = String.valueOf( key );
		int cmp = String.valueOf( readKey ).compareTo( expect );
		return cmp == 0;
	}
	// Patches the length of the previously open entry, then writes a placeholder length and the new key.
	@Override
	public final void beginEntry( int key ){
		int oKey = openKey;
		SparseIntArray arr = offsets;
		Parcel par = parcel;
		if( oKey >= 0 ){
			int lenPos = arr.get( oKey );
			int currentPos = par.dataPosition();
			par.setDataPosition( lenPos );
			int size = currentPos - lenPos;
			par.writeInt( size );
			par.setDataPosition( currentPos );
		}
		openKey = key;
		int ins = par.dataPosition();
		arr.put( key,ins );
		// This 0 stays until the next beginEntry patches it, so the last entry written keeps
		// length 0.
		par.writeInt( 0 );
		par.writeInt( key );
	}
    public KeyedParcelWriter( Parcel parcel, int start, int end, String indent, IntCounter depths, IntCounter counts, IntCounter marks ){
       super( depths,counts,marks );
       this.parcel = parcel;
       this.start = start;
       this.end = end;
       this.position = start;
       this.indent = indent;
    }
    public KeyedParcelWriter( Parcel parcel ){
       this( parcel,parcel.dataPosition(),parcel.dataSize(),"",new IntCounter( 0 ),new IntCounter( 0 ),new IntCounter( 0 ) );
    }
}
