/*
 * Adapts an Android SQLiteStatement to SqlStatementApi, passing it to StatementBase and also
 * keeping it in the statement field.
 */
package app.storage;

import android.database.sqlite.SQLiteStatement;

import app.database.SqlStatementApi;

public final class SqliteStatementWrapper extends StatementBase implements SqlStatementApi {
	public final SQLiteStatement statement;

	public SqliteStatementWrapper(final SQLiteStatement statement) {
		super(statement);
		this.statement = statement;
	}

}
