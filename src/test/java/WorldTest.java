/*
 * Calls the World's grid lookups and edits directly on the animation thread, checking what lies
 * outside the grid, the pixel edges of a square and what reload restores.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import processing.core.PVector;

/** The level's grid: what lies outside it, the edges of its squares, and reloading it. */
class WorldTest extends Game {
  @Test
  void outsideTheGridLeftRightAndTopAreSolidAndBelowKills() {
    assertEquals(1, (int) on(() -> world.worldSquareAt(new PVector(-1, 440))));
    assertEquals(1, (int) on(() -> world.worldSquareAt(new PVector(5760, 440))));
    assertEquals(1, (int) on(() -> world.worldSquareAt(new PVector(100, -1))));
    assertEquals(3, (int) on(() -> world.worldSquareAt(new PVector(100, 624))));
    // Inside the grid the real square comes back: 10 at x 47, y 479.
    assertEquals(10, (int) on(() -> world.worldSquareAt(new PVector(47, 623 - 48 * 3))));
  }

  @Test
  void squareEdgesAndTheirGuardsForNegativeCoordinates() {
    PVector inside = new PVector(100, 430);
    // With 48-pixel squares, 100, 430 falls in column 2 and row 8, whose edges are 96, 144, 384
    // and 432.
    assertEquals(384f, on(() -> world.topOfSquare(inside)));
    assertEquals(432f, on(() -> world.bottomOfSquare(inside)));
    assertEquals(96f, on(() -> world.leftOfSquare(inside)));
    assertEquals(144f, on(() -> world.rightOfSquare(inside)));
    assertEquals(0f, on(() -> world.bottomOfSquare(new PVector(100, -10))));
    assertEquals(0f, on(() -> world.rightOfSquare(new PVector(-10, 100))));
  }

  @Test
  void settingASquareOutsideTheGridChangesNothing() {
    // Snapshot of the whole grid as text, compared after the writes.
    String before = on(() -> java.util.Arrays.deepToString(world.worldGrid));
    run(() -> {
      for (PVector outside : new PVector[] {new PVector(-100, 100), new PVector(5800, 100),
          new PVector(100, -100), new PVector(100, 700)}) {
        world.setSquareAtToThis(outside, 7);
      }
    });
    assertEquals(before, on(() -> java.util.Arrays.deepToString(world.worldGrid)));
  }

  @Test
  void reloadPutsThePlayerAtTheStartAndTheCoinsBack() {
    // A point inside row 4, column 55, the coin square PlayerTest uses.
    PVector coin = new PVector(55 * 48 + 1, 4 * 48 + 1);
    run(() -> {
      world.setSquareAtToThis(coin, 0);
      player.position.set(3000, 100);
      world.reload();
    });
    assertEquals(2, (int) on(() -> world.worldSquareAt(coin)));
    // Row 8, column 1 holds the start point 72, 432 and is empty.
    assertEquals(0, (int) on(() -> world.worldGrid[8][1]));
    assertEquals(new PVector(72, 432), on(() -> player.position.copy()));
    assertEquals(37, (int) on(() -> world.coinsInStage));
  }
}
