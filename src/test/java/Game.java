/*
 * Starts the real sketch once and runs test code on its animation thread: on() queues a FutureTask
 * that the draw hook runs, while the test thread blocks on its result. Keys are posted from inside
 * such tasks, and await polls a condition once a frame. The navigation helpers chain both to reach
 * a known screen from wherever the last test left the game.
 */
import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import processing.core.PApplet;
import processing.event.KeyEvent;

/**
 * The real sketch, started once for the test run as the program starts it. Tests press keys as
 * Processing delivers them and read or set its state on the animation thread, one task a frame,
 * after that frame's keys have been handled.
 */
abstract class Game {
  static final int ENTER = 10, SPACE = 32, LEFT = 37, UP = 38, RIGHT = 39, DOWN = 40;
  static final int LEVEL_TITLE = RAGZ_R_1_1_0.LEVEL_TITLE, LEVEL_CUSTOMIZE = RAGZ_R_1_1_0.LEVEL_CUSTOMIZE,
      LEVEL_LEADIN = RAGZ_R_1_1_0.LEVEL_LEADIN, LEVEL_GAME = RAGZ_R_1_1_0.LEVEL_GAME,
      LEVEL_GAMEOVER = RAGZ_R_1_1_0.LEVEL_GAMEOVER, LEVEL_HOWTO = RAGZ_R_1_1_0.LEVEL_HOWTO,
      LEVEL_CREDITS = RAGZ_R_1_1_0.LEVEL_CREDITS;
  /**
   * Shared by every test class; player and world are read from it once, when the class loads.
   */
  static final RAGZ_R_1_1_0 sketch = new RAGZ_R_1_1_0();
  static final RAGZ_R_1_1_0.Player player = sketch.thePlayer;
  static final RAGZ_R_1_1_0.World world = sketch.theWorld;
  private static final ConcurrentLinkedQueue<FutureTask<?>> tasks = new ConcurrentLinkedQueue<>();

  private static boolean started;

  /**
   * JUnit calls this once per test class; the flag, under synchronized, launches the sketch only
   * for the first.
   */
  @BeforeAll
  static synchronized void start() {
    if (started) return;
    started = true;
    sketch.registerMethod("draw", new Hook());
    PApplet.runSketch(new String[] {"RAGZ_R_1_1_0"}, sketch);
    await("the first frames", () -> sketch.frameCount > 3);
  }

  public static final class Hook {
    /** Called by Processing after each frame's draw() and key events. */
    public void draw() {
      // At most one task a frame, so every on() call costs at least one frame.
      FutureTask<?> task = tasks.poll();
      if (task != null) task.run();
    }
  }

  static <T> T on(Callable<T> what) {
    FutureTask<T> task = new FutureTask<>(what);
    tasks.add(task);
    try {
      // A timeout and an exception from the task both become this AssertionError, with the cause
      // attached.
      return task.get(10, TimeUnit.SECONDS);
    } catch (Exception e) {
      throw new AssertionError("the animation thread did not run the task", e);
    }
  }

  static void run(Runnable what) {
    on(() -> { what.run(); return null; });
  }

  static void await(String state, Callable<Boolean> reached) {
    // Each on() takes a frame, so this checks once a frame for up to 20 seconds.
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      if (on(reached)) return;
    }
    fail("never reached: " + state);
  }

  private static void post(int action, int keyCode) {
    // Arrows carry key CODED with their keyCode, as Processing delivers them; Enter and space
    // carry their characters.
    char key = keyCode == ENTER ? '\n' : keyCode == SPACE ? ' ' : PApplet.CODED;
    sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, keyCode));
  }

  /** Presses and releases each key in turn; the next frame handles them all, after its draw(). */
  static void keys(int... keyCodes) {
    // One task posts the whole sequence in a single frame, so the sketch handles the keys in this
    // order.
    run(() -> {
      for (int keyCode : keyCodes) {
        post(KeyEvent.PRESS, keyCode);
        post(KeyEvent.RELEASE, keyCode);
      }
    });
  }

  /**
   * A press without a release keeps the key down across frames until release() runs.
   */
  static void hold(int keyCode) {
    run(() -> post(KeyEvent.PRESS, keyCode));
  }

  static void release(int keyCode) {
    run(() -> post(KeyEvent.RELEASE, keyCode));
  }

  /** Back to the title menu through the game's own ways out of each screen. */
  static void toTitle() {
    for (int level; (level = on(() -> sketch.level)) != LEVEL_TITLE; ) {
      if (level == LEVEL_HOWTO || level == LEVEL_CREDITS) {
        keys(ENTER);
        continue;
      }
      // Other screens move on by themselves once menuDelay passes a count, so it is set just
      // beyond: 502 for game over, 242 for the lead-in, 4000 for the rest.
      int skipTo = level == LEVEL_GAMEOVER ? 502 : level == LEVEL_LEADIN ? 242 : 4000;
      run(() -> sketch.menuDelay = skipTo);
    }
    // Skips the title fade-in; two UPs bring the mark to START from any of the three items.
    run(() -> { sketch.menuDelay = 202; sketch.fade = 201; });
    keys(UP, UP);
    await("the title menu at START", () -> sketch.menuSelect == 0 && sketch.fade > 200);
  }

  static void toCustomize() {
    toTitle();
    keys(ENTER);
    await("the customize screen", () -> sketch.level == LEVEL_CUSTOMIZE);
  }

  /** Dresses the player with the keys given in the customize screen and confirms: the lead-in. */
  static void toLeadIn(int... outfitKeys) {
    toCustomize();
    if (outfitKeys.length > 0) keys(outfitKeys);
    keys(ENTER);
    await("the confirm prompt", () -> sketch.choice);
    keys(ENTER);
    await("the lead-in", () -> sketch.level == LEVEL_LEADIN);
  }

  static void toLevel(int... outfitKeys) {
    toLeadIn(outfitKeys);
    run(() -> sketch.menuDelay = 242);
    await("the level", () -> sketch.level == LEVEL_GAME);
  }

  /** Stands the player at a point in the level, still and in the air. */
  static void stand(float x, float y) {
    run(() -> {
      player.position.set(x, y);
      player.velocity.set(0, 0);
      player.isOnGround = false;
    });
  }
}
