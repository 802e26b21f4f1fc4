/*
 * Walks through each screen the way a player does, from the loaded window through title,
 * customize, lead-in, level, game over, how to play and credits, checking the state and music each
 * leaves behind. assertTitleReplays is shared with MenusTest.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import ddf.minim.AudioPlayer;
import ddf.minim.AudioSample;
import org.junit.jupiter.api.Test;
import processing.core.PFont;
import processing.core.PImage;
import processing.opengl.PGraphicsOpenGL;

/** One test for each thing the game does, driven through the keys as a player drives it. */
class ScreensTest extends Game {
  @Test
  void startOpensTheWindowWithEverythingLoaded() throws Exception {
    assertEquals(800, sketch.width);
    assertEquals(600, sketch.height);
    assertTrue(sketch.g instanceof PGraphicsOpenGL);
    // Every declared field of an image, font or sound type, or an array of one, must be loaded,
    // and so must each array element.
    for (Field field : RAGZ_R_1_1_0.class.getDeclaredFields()) {
      Class<?> type = field.getType().isArray() ? field.getType().getComponentType() : field.getType();
      if (type != PImage.class && type != PFont.class && type != AudioSample.class && type != AudioPlayer.class) continue;
      Object value = field.get(sketch);
      assertNotNull(value, field.getName());
      for (int i = 0; field.getType().isArray() && i < Array.getLength(value); i++) {
        assertNotNull(Array.get(value, i), field.getName() + "[" + i + "]");
      }
    }
    assertEquals(19, sketch.characterStart.width);
    assertEquals(47, sketch.characterStart.height);
    int frame = on(() -> sketch.frameCount);
    // Frames still advancing after loading show the draw loop keeps running.
    await("more frames", () -> sketch.frameCount > frame + 5);
  }

  @Test
  void titleFadesInAndItsMenuOpensTheChosenScreen() {
    toTitle();
    // Restarts the fade-in at 75 so the title's animation frames can be watched from 0 to 3.
    run(() -> { sketch.menuDelay = 202; sketch.fade = 75; });
    await("the first title frame", () -> sketch.titleFrame == 0 && sketch.fade < 100);
    await("the second title frame", () -> sketch.titleFrame == 1);
    await("the last title frame and the menu", () -> sketch.titleFrame == 3 && sketch.fade > 200);
    keys(DOWN, DOWN, UP);
    assertEquals(1, (int) on(() -> sketch.menuSelect));
    keys(ENTER);
    await("the how to play screen", () -> sketch.level == LEVEL_HOWTO);
  }

  @Test
  void customizeStepsLayersAndConfirms() {
    toCustomize();
    // RIGHT on the socks sets sockCall 1, UP moves to the shoes, and two RIGHTs set shoeCall 2.
    keys(RIGHT, UP, RIGHT, RIGHT);
    assertEquals(1, (int) on(() -> sketch.sockCall));
    assertEquals(2, (int) on(() -> sketch.shoeCall));
    assertEquals(1, (int) on(() -> sketch.layerSelect));
    keys(ENTER);
    await("the confirm prompt", () -> sketch.choice);
    // DOWN then UP leaves select false, the choice Enter takes as yes, so the lead-in follows and
    // the outfit is kept.
    keys(DOWN, UP);
    assertFalse(on(() -> sketch.select));
    keys(ENTER);
    await("the lead-in", () -> sketch.level == LEVEL_LEADIN);
    assertEquals(1, (int) on(() -> sketch.sockCall));
  }

  @Test
  void leadInGivesWayToTheLevelPast240() {
    toLeadIn();
    // At 236 the next frame is still the lead-in; the count then runs past 240 on its own.
    run(() -> sketch.menuDelay = 236);
    assertEquals(LEVEL_LEADIN, (int) on(() -> sketch.level));
    await("the level", () -> sketch.level == LEVEL_GAME);
  }

  @Test
  void levelRunsJumpsAndTheCameraFollows() {
    toLevel();
    assertEquals(72f, on(() -> player.position.x));
    await("the level's music", () -> sketch.gameMusic.isPlaying());
    hold(RIGHT);
    await("a run to the right", () -> player.position.x > 600);
    release(RIGHT);
    // The camera keeps the player 400 pixels, half the window width, from its left edge.
    await("the camera on the player", () -> Math.abs(sketch.cameraOffsetX - (player.position.x - 400)) < 0.01);
    hold(SPACE);
    await("a jump", () -> !player.isOnGround && player.velocity.y < 0);
    release(SPACE);
    await("the landing", () -> player.isOnGround);
    assertEquals(432f, on(() -> player.position.y));
  }

  @Test
  void lastLifeLostShowsGameOverThenTheTitle() {
    // Dressed with RIGHT, UP, RIGHT, so shoeCall is 1 before play and its reset after game over
    // can be seen.
    toLevel(RIGHT, UP, RIGHT);
    assertEquals(1, (int) on(() -> sketch.shoeCall));
    // One fall per pass; each wait also ends on a change of screen, which is how the loop sees the
    // last life go.
    while (on(() -> sketch.level) == LEVEL_GAME) {
      int lives = on(() -> sketch.lives);
      stand(744, 432);
      await("a life lost", () -> sketch.lives != lives || sketch.level != LEVEL_GAME);
    }
    assertEquals(LEVEL_GAMEOVER, (int) on(() -> sketch.level));
    // Game over restores three lives, no coins and outfit values of 0 for the next game.
    assertEquals(3, (int) on(() -> sketch.lives));
    assertEquals(0, (int) on(() -> player.coinsCollected));
    assertEquals(0, (int) on(() -> sketch.sockCall + sketch.shoeCall));
    await("the game-over music", () -> sketch.gameOver.isPlaying());
    // Cued 200 ms before its end so the track finishes soon; ten later frames still at the end
    // show it does not loop.
    run(() -> sketch.gameOver.cue(sketch.gameOver.length() - 200));
    await("the end of the game-over music", () -> sketch.gameOver.position() >= sketch.gameOver.length());
    for (int i = 0; i < 10; i++) {
      assertTrue(on(() -> sketch.gameOver.position() >= sketch.gameOver.length()), "played once");
    }
    // At 498 game over still holds for a frame, then gives way to the title.
    run(() -> sketch.menuDelay = 498);
    assertEquals(LEVEL_GAMEOVER, (int) on(() -> sketch.level));
    await("the title", () -> sketch.level == LEVEL_TITLE);
  }

  @Test
  void howToPlayReturnsToTheTitleOnEnter() {
    toTitle();
    keys(DOWN);
    keys(ENTER);
    await("the how to play screen", () -> sketch.level == LEVEL_HOWTO);
    keys(ENTER);
    await("the title", () -> sketch.level == LEVEL_TITLE);
    assertTitleReplays();
  }

  @Test
  void creditsReturnToTheTitleOnEnter() {
    toTitle();
    keys(DOWN, DOWN);
    keys(ENTER);
    await("the credits", () -> sketch.level == LEVEL_CREDITS);
    keys(ENTER);
    await("the title", () -> sketch.level == LEVEL_TITLE);
    assertTitleReplays();
  }

  /** Back from how to play or the credits: the title fades in again from 200 with START marked. */
  static void assertTitleReplays() {
    assertEquals(0, (int) on(() -> sketch.menuSelect));
    assertTrue(on(() -> sketch.menuDelay >= 200 && sketch.menuDelay < 240 && sketch.fade < 120));
  }

  @Test
  void eachScreenPlaysItsOwnTrack() {
    toTitle();
    await("the title music", () -> sketch.titleMusic.isPlaying());
    // Unlike the game-over track, the title music is cued near its end and must wrap back to the
    // start while still playing.
    run(() -> sketch.titleMusic.cue(sketch.titleMusic.length() - 200));
    await("the title music looping", () -> sketch.titleMusic.isPlaying() && sketch.titleMusic.position() < 1000);
    keys(ENTER);
    await("the customize music", () -> sketch.customizeMusic.isPlaying());
    // Leaving a screen stops its track and rewinds it to 0.
    assertFalse(on(() -> sketch.titleMusic.isPlaying()));
    assertEquals(0, (int) on(() -> sketch.titleMusic.position()));
    toTitle();
    keys(DOWN);
    keys(ENTER);
    await("the how to play music", () -> sketch.howToCredits.isPlaying());
    assertFalse(on(() -> sketch.customizeMusic.isPlaying()));
    assertEquals(0, (int) on(() -> sketch.customizeMusic.position()));
  }
}
