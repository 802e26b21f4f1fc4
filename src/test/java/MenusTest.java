/*
 * Drives the title menu, the customize list and the confirm prompt by keys, checking their bounds
 * and idle timeouts; menuDelay and fade are set directly to skip waits.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The title menu, the customize list and the confirm prompt, and each screen's idle timeout. */
class MenusTest extends Game {
  @Test
  void titleKeepsItsMarkInRangeDiscardsAnEarlyEnterAndReplays() {
    toTitle();
    // UP at START stays 0 and three DOWNs stop at 2: the mark clamps rather than wraps.
    keys(UP);
    assertEquals(0, (int) on(() -> sketch.menuSelect));
    keys(DOWN, DOWN, DOWN);
    assertEquals(2, (int) on(() -> sketch.menuSelect));
    // Fade 75 means the menu is still fading in, so this Enter is dropped.
    run(() -> { sketch.menuDelay = 202; sketch.fade = 75; });
    keys(ENTER);
    await("the menu", () -> sketch.fade > 210);
    assertEquals(LEVEL_TITLE, (int) on(() -> sketch.level));
    // 1996 makes the title start over within frames, bringing menuDelay and fade back down.
    run(() -> sketch.menuDelay = 1996);
    await("the replay", () -> sketch.menuDelay < 100);
    assertTrue(on(() -> sketch.fade) < 100);
  }

  @Test
  void layersWrapBothWaysAndEachStepsInsideItsRange() {
    toCustomize();
    keys(DOWN);
    await("the wrap to the scarf", () -> sketch.layerSelect == 13);
    keys(UP);
    await("the wrap to the socks", () -> sketch.layerSelect == 0);
    int[] eachLayer = new int[28];
    // A LEFT on every layer from the socks round to the scarf; none goes below 0.
    for (int i = 0; i < 28; i += 2) { eachLayer[i] = LEFT; eachLayer[i + 1] = UP; }
    keys(eachLayer);
    assertArrayEquals(new int[15], on(MenusTest::calls));
    int[] right = new int[14 * 51];
    // Fifty RIGHTs then an UP per layer; the expected array is where each value stops.
    for (int i = 0; i < right.length; i++) right[i] = i % 51 == 50 ? UP : RIGHT;
    await("the socks", () -> sketch.layerSelect == 0);
    keys(right);
    assertArrayEquals(new int[] {9, 8, 11, 24, 1, 3, 2, 34, 48, 13, 8, 14, 10, 4, 48}, on(MenusTest::calls));
    await("the socks", () -> sketch.layerSelect == 0);
    // Eight UPs reach layer 8, whose LEFT steps collarCall from 48 to 47.
    keys(UP, UP, UP, UP, UP, UP, UP, UP, LEFT);
    assertEquals(47, (int) on(() -> sketch.collarCall));
  }

  /**
   * Read in one task, so all fifteen values come from the same frame, in the order the expected
   * arrays use.
   */
  static int[] calls() {
    RAGZ_R_1_1_0 s = sketch;
    return new int[] {s.sockCall, s.shoeCall, s.undiesCall, s.pantsCall, s.watchCall, s.handsCall, s.hatCall,
        s.underShirtCall, s.overShirtCall, s.tieCall, s.sweaterVestCall, s.jacketCall, s.outerCoatCall,
        s.scarfCall, s.collarCall};
  }

  @Test
  void noGoesBackToTheListAtTheSocks() {
    toCustomize();
    keys(UP, UP, UP);
    keys(ENTER);
    await("the confirm prompt", () -> sketch.choice);
    // DOWN marks no; Enter on it returns to the list at the socks.
    keys(DOWN);
    keys(ENTER);
    await("the list", () -> !sketch.choice);
    assertEquals(0, (int) on(() -> sketch.layerSelect));
    assertEquals(LEVEL_CUSTOMIZE, (int) on(() -> sketch.level));
  }

  /** Each timeout is set just short of its count, then to the count itself: the next frame acts on it. */
  @Test
  void idleScreensGoBackToTheTitle() {
    toCustomize();
    // RIGHT sets sockCall off 0, so its 0 after the timeout shows the outfit was cleared.
    keys(RIGHT);
    run(() -> sketch.menuDelay = 3990);
    assertEquals(LEVEL_CUSTOMIZE, (int) on(() -> sketch.level));
    run(() -> sketch.menuDelay = 4000);
    assertEquals(LEVEL_TITLE, (int) on(() -> sketch.level));
    assertEquals(0, (int) on(() -> sketch.sockCall));

    toLevel();
    // At 744, 432 the player falls below the world and loses a life; the level then idles like the
    // other screens.
    stand(744, 432);
    await("a life lost", () -> sketch.lives == 2);
    run(() -> sketch.menuDelay = 3995);
    assertEquals(LEVEL_GAME, (int) on(() -> sketch.level));
    run(() -> sketch.menuDelay = 4000);
    assertEquals(LEVEL_TITLE, (int) on(() -> sketch.level));
    assertEquals(3, (int) on(() -> sketch.lives), "the next game starts with every life");

    // One DOWN opens how to play, two the credits; both time out between 2290 and 2298.
    for (int downs = 1; downs <= 2; downs++) {
      toTitle();
      for (int i = 0; i < downs; i++) keys(DOWN);
      keys(ENTER);
      await("the screen", () -> sketch.level == LEVEL_HOWTO || sketch.level == LEVEL_CREDITS);
      run(() -> sketch.menuDelay = 2290);
      assertNotEquals(LEVEL_TITLE, (int) on(() -> sketch.level));
      run(() -> sketch.menuDelay = 2298);
      assertEquals(LEVEL_TITLE, (int) on(() -> sketch.level));
      ScreensTest.assertTitleReplays();
    }
  }
}
