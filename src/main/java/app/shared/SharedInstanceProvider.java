/*
 * Lazily creates one LocalDatabase while holding a lock on the shared instance, so concurrent
 * first calls build it only once and every later call returns the same object.
 */
package app.shared;

import android.content.Context;

import app.ui.compose2.LocalDatabase;

/**
 * Holds one shared instance, created lazily from the application context.
 */
public final class SharedInstanceProvider {
	public static final SharedInstanceProvider instance = new SharedInstanceProvider();
	public LocalDatabase database;

	public static LocalDatabase getDatabase( Context context ){
		synchronized( instance ){
			if( instance.database == null ){
				Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
				instance.database = new LocalDatabase( appContext,1 );
			}
			return instance.database;
		}
	}
}
