/*
 * A plain holder pairing a SQL string with its argument array; both fields start null.
 */
package net.calrorex.notes.database;

/**
 * A query with its selection arguments, handed to SQLiteDatabase.rawQuery.
 */
public class SqlStatement {

    private String sql;
    private String[] data;

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Null until setSql has been called.
     */
    public String getSql() {
        return sql;
    }

    /**
     * The selection arguments for the "?" of the query; null when it has none.
     */
    public String[] getData() {
        return data;
    }
}
