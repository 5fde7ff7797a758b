/*
 * Passes database work to the shared I/O executor that ExecutorFactory provides.
 */
package net.calrorex.notes.database;

import com.lb.library.executor.ExecutorFactory;

public class DBExecutor {

  public static void execute(Runnable runnable) {
    ExecutorFactory.io().execute(runnable);
  }
}
