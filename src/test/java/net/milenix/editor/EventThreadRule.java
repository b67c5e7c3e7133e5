package net.milenix.editor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Runs each test, with its set-up and clean-up, on the event thread, as Swing needs.
 */
public class EventThreadRule implements TestRule {

  /**
   * Runs one task on the event thread, after the events already queued, and waits for it.
   */
  public static <T> T onEventThread(Callable<T> task) throws Exception {
    FutureTask<T> future = new FutureTask<>(task);
    // invokeLater with a wait: never call this from the event thread, because get() would wait for
    // a task queued behind its caller.
    SwingUtilities.invokeLater(future);
    // A failure of the task comes back wrapped in an ExecutionException.
    return future.get();
  }

  @Override
  public Statement apply(Statement base, Description description) {
    return new Statement() {
      @Override
      public void evaluate() throws Throwable {
        // An array, so the lambda can hand the failure out.
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
          try {
            // The failure is caught here rather than left to invokeAndWait, which would wrap it.
            // This way JUnit reports the original assertion error.
            base.evaluate();
          } catch (Throwable t) {
            failure[0] = t;
          }
        });
        if (failure[0] != null) {
          throw failure[0];
        }
      }
    };
  }
}
