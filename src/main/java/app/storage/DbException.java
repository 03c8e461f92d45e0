package app.storage;

/**
 * Exception with information about the query that caused it
 */
public final class DbException extends RuntimeException {
	public final SqlQuery query;
	public final Throwable cause;

	/**
	 * Keeps the failing query next to its cause so handlers can report which statement failed.
	 */
	public DbException(SqlQuery query, Throwable cause) {
		super(cause);
		this.query = query;
		this.cause = cause;
	}

	@Override
	public final Throwable getCause() {
		return cause;
	}	
}
