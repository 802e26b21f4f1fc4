/*
 * Puts the player at chosen points of the level and checks landing, ceilings, walls, running
 * speed, jumping, coins and lost lives, frame by frame.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The player in the level: floors, ceilings, walls, running, jumping, coins and lives. */
class PlayerTest extends Game {
  @BeforeEach
  void inTheLevel() {
    // Tests share one game: the level is entered only if an earlier test left it, and keys an
    // earlier test held are released.
    if (on(() -> sketch.level) != LEVEL_GAME) toLevel();
    release(LEFT);
    release(RIGHT);
    release(SPACE);
  }

  @Test
  void fallsAndLandsOnTopOfAFloor() {
    stand(200, 300);
    await("the landing", () -> player.isOnGround);
    // Feet land on 432, the top of the floor square, with the fall speed zeroed.
    assertEquals(432f, on(() -> player.position.y));
    assertEquals(0f, on(() -> player.velocity.y));
  }

  @Test
  void aCeilingStopsTheRiseBelowIt() {
    stand(200, 60);
    run(() -> player.velocity.y = -10);
    await("the end of the rise", () -> player.velocity.y >= 0);
    float y = on(() -> player.position.y);
    assertTrue(y >= 47 && y < 49, "head below the top of the world, feet at " + y);
  }

  @Test
  void aWallPushesThePlayerBack() {
    stand(5016, 384);
    await("the step", () -> player.isOnGround);
    hold(LEFT);
    await("the wall", () -> player.position.x == 5001);
    // Five more frames at 5001 show the held key never pushes the player into the wall.
    for (int i = 0; i < 5; i++) assertEquals(5001f, on(() -> player.position.x));
  }

  @Test
  void leftWinsAndRunningSettlesAtSixAFrame() {
    stand(300, 432);
    await("the floor", () -> player.isOnGround);
    hold(RIGHT);
    hold(LEFT);
    await("a run to the left at full speed", () -> player.velocity.x < -5.99);
    assertTrue(on(() -> player.velocity.x) >= -6);
  }

  @Test
  void aJumpStartsOnlyFromTheGround() {
    // SPACE is held before the player is put in the air, so the first frame already tests a jump
    // off the ground.
    hold(SPACE);
    stand(200, 300);
    assertTrue(on(() -> player.velocity.y) > 0, "no jump in the air");
    await("the landing", () -> player.isOnGround);
    await("a jump from the floor", () -> player.velocity.y < 0);
  }

  /** Centre of the player on the coin in row 4, column 55, over the floor in row 9. */
  static void standInTheCoin() {
    // x 2664 is the middle of column 55 with 48-pixel squares; y is row 4's middle plus 23.5, half
    // the 47-pixel sprite height, since position marks the feet.
    stand(55 * 48 + 24, 4 * 48 + 24 + 23.5f);
  }

  @Test
  void aCoinIsTakenOnce() {
    int coins = on(() -> player.coinsCollected);
    standInTheCoin();
    await("the coin", () -> player.coinsCollected == coins + 1);
    assertEquals(0, (int) on(() -> world.worldGrid[4][55]));
    await("the landing", () -> player.isOnGround);
    // Still one more after landing: the emptied square cannot be taken again.
    assertEquals(coins + 1, (int) on(() -> player.coinsCollected));
  }

  @Test
  void fallingBelowTheWorldCostsALifeAndReloadsTheLevel() {
    standInTheCoin();
    await("the coin", () -> world.worldGrid[4][55] == 0);
    int lives = on(() -> sketch.lives);
    stand(744, 432);
    await("a life lost", () -> sketch.lives == lives - 1);
    // Losing a life reloads the level: the player back at x 72, the count cleared and the coin
    // square back to 2.
    assertEquals(72f, on(() -> player.position.x));
    assertEquals(0, (int) on(() -> player.coinsCollected));
    assertEquals(2, (int) on(() -> world.worldGrid[4][55]));
  }
}
