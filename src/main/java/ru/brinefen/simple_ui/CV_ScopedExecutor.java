package ru.brinefen.simple_ui;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/** Executes {@link Runnable}s on another {@link Executor} self-cancellable way. */
public class CV_ScopedExecutor implements Executor {
  private final Executor executor;
  private final AtomicBoolean shutdown = new AtomicBoolean();

  public CV_ScopedExecutor(Executor executor) {
    this.executor = executor;
  }

  @Override
  public void execute(Runnable runnable) {
    // Checked at submit and again at run, so tasks queued before shutdown are dropped too.
    if (shutdown.get()) {
      return;
    }
    executor.execute(
        () -> {
          if (shutdown.get()) {
            return;
          }
          runnable.run();
        });
  }

  /**
   * Prevents {@link Runnable}s previously scheduled via {@link #execute} from executing, and
   * prevents {@link Runnable}s subsequently scheduled via {@link #execute} from executing.
   */
  public void shutdown() {
    // One-way; a task that is already running is not interrupted.
    shutdown.set(true);
  }
}
