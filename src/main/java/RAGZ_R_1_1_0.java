/*
 * A Processing sketch, with Minim for sound, that runs a dress-up screen followed by a
 * side-scrolling platformer. draw() is a state machine keyed on `level`: it moves through the
 * title, customize, lead-in, game, game-over, how-to and credits screens, and input handlers
 * change that state between frames. keyPressed and keyReleased set flags (start, choice, select,
 * the holding* keys) and the per-layer *Call indices, which draw(), menuDisplay() and Player.draw
 * read on the next frame. During play, Player reads the holding flags, moves, and resolves
 * collisions by probing tile codes through World.worldSquareAt. World copies its live grid from a
 * fixed template in reload(), which also places the player. menuDelay is a shared idle counter:
 * timed screen changes compare against it, and input resets it.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.AudioSample;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;
import processing.opengl.PGraphicsOpenGL;

/**
 * All state lives in fields of the applet. The inner classes Player and World read and write these
 * fields directly (images, sounds, level, lives, the *Call indices, blink) instead of receiving
 * them as parameters.
 */
public class RAGZ_R_1_1_0 extends PApplet {

//IMAGES*****************************************************
PImage painter, iconHead;
/**
 * Parallax strips tiled along the bottom of the game screen. worldBackground scrolls by 5% of the
 * player's x and worldBackgroundFar by 1%, so the far strip drifts five times more slowly.
 */
PImage worldBackground;
PImage worldBackgroundFar;

//background
PImage ground;
/**
 * Each tile image here is drawn by World.render for one TILE_ code. cloud is also reused for the
 * scrolling sky in the game case of draw().
 */
PImage grass;
PImage killBlock;
PImage earth;
PImage cloud;
PImage cloudFar;
/**
 * curveRight comes from "curveR.gif" and is drawn for TILE_CURVER; curveLeft comes from
 * "curve.gif" and is drawn for TILE_CURVEL.
 */
PImage curveRight;
PImage curveLeft;
PImage groundEdgeL;
PImage groundEdgeR;
PImage bottomEarth;
/**
 * sideL is loaded from "wall.gif" and drawn for TILE_SIDEL; sideR is loaded from "wallR.gif" and
 * drawn for TILE_SIDER.
 */
PImage sideL;
PImage sideR;
PImage wallThin;
PImage solidThin;

//character and clothing layers
PImage characterStart;
/**
 * The base body, leg poses and eyelid overlay are drawn under every clothing layer.
 * characterStart's pixel width and height also size the collision probes in Player, even though
 * the sprite is drawn scaled to characterGameSizeX by characterGameSizeY.
 */
PImage characterLegs;
PImage characterLegsRun1;
PImage characterLegsRun2;
PImage characterEyelids;

//titles and items
static final int coinCount = 4;
static final int titleCount = 4;
PImage[]coin = new PImage[coinCount];
PImage[]ragzTitle = new PImage[titleCount];

//loop arrays for clothing layers
static final int sockCount = 10;
static final int shoeCount = 9;
static final int undiesCount = 12;
static final int pantsCount = 25;  
static final int watchCount = 2;
static final int handsCount = 4;
static final int hatCount = 3;
static final int underShirtCount = 35;
static final int overShirtCount = 49;
static final int tieCount = 14;
static final int sweaterVestCount = 9;
static final int collarCount = 49;
static final int jacketCount = 15;
static final int outerCoatCount = 11;
static final int scarfCount = 5;

/**
 * Each array is indexed by the matching *Call field, for example sock[sockCall], so the selected
 * option is simply the array slot.
 */
PImage[]sock = new PImage[sockCount];
PImage[]shoe = new PImage[shoeCount];
PImage[]undies = new PImage[undiesCount];
PImage[]pants = new PImage[pantsCount];
PImage[]underShirt = new PImage[underShirtCount];
PImage[]watch = new PImage[watchCount];
PImage[]hands = new PImage[handsCount];
PImage[]hat = new PImage[hatCount];
PImage[]overShirt = new PImage[overShirtCount];
PImage[]tie = new PImage[tieCount];
PImage[]sweaterVest = new PImage[sweaterVestCount];
PImage[]collar = new PImage[collarCount];
PImage[]jacket = new PImage[jacketCount];
PImage[]outerCoat = new PImage[outerCoatCount];
PImage[]scarf = new PImage[scarfCount];

//clothing animation layers
PImage[]sockRun1 = new PImage[sockCount];
PImage[]sockRun2 = new PImage[sockCount];
PImage[]shoeRun1 = new PImage[shoeCount];
PImage[]shoeRun2 = new PImage[shoeCount];
PImage[]undiesRun1 = new PImage[undiesCount];
PImage[]undiesRun2 = new PImage[undiesCount];
PImage[]pantsRun1 = new PImage[pantsCount];  
PImage[]pantsRun2 = new PImage[pantsCount];

//SOUND*****************************************************
Minim minim;

/**
 * AudioSample objects are short effects fired with trigger() and may overlap. AudioPlayer objects
 * are the music tracks, which musicControl starts, pauses and rewinds each frame according to
 * `level`.
 */
AudioSample sndJump, sndCoin, life, click, tick;
AudioPlayer titleMusic, customizeMusic, gameMusic, gameOver, howToCredits;
//FONTS*****************************************************
PFont bitFont;
//USER_INTERFACE********************************************
String versionNumber = "VERSION: R-1.1.0";

/**
 * start is set by Enter in keyPressed and cleared by whichever screen acts on it. choice switches
 * the customize screen between the layer menu (false) and the confirm prompt (true). select picks
 * the confirm answer: false is YES and true is NO.
 */
boolean start,select,choice,pause;
/**
 * These flags are set to true only while level is LEVEL_GAME, and any key pressed on another
 * screen clears them. inputCheck treats holdingUp like holdingSpace as a jump key.
 */
boolean holdingUp, holdingRight, holdingLeft;
boolean holdingSpace = false;

/**
 * layerSelect chooses which clothing row the customize menu edits: 0 socks, 1 shoes, 2 undies, 3
 * pants, 4 watch, 5 gloves, 6 hat, 7 undershirt, 8 overshirt, 9 tie, 10 vest, 11 jacket, 12 coat,
 * 13 scarf. menuDisplay wraps it within 0..13.
 */
int layerSelect = 0;
/**
 * These are the selected image index per clothing layer. As int fields they all start at 0, not
 * only scarfCall. collarCall has no menu row and moves together with overShirtCall.
 */
int sockCall, shoeCall, undiesCall, pantsCall, underShirtCall, watchCall, handsCall, hatCall, overShirtCall, tieCall, sweaterVestCall, collarCall, jacketCall, outerCoatCall, scarfCall=0;

/**
 * Customize preview size in pixels. The menu boxes in draw() are sized as offsets from these
 * values.
 */
static final int characterSizeX = 114;
static final int characterSizeY = 256;
  
/**
 * On-screen size of the in-game sprite, one third of the preview size in each axis.
 */
static final int characterGameSizeX = 38;
static final int characterGameSizeY = 86;
//GAMEPLAY**************************************************
final float GRAVITY_POWER = 0.5F;

/**
 * World x coordinate shown at the left screen edge. The game case translates the world by its
 * negative.
 */
float cameraOffsetX;

/**
 * blink advances by 2 per frame in draw(), and again inside Player.draw on the customize screen,
 * so there it rises by 4. Both steps keep it on even whole numbers from 0, which lets the exact
 * test against 1000 fire. The eyelid overlay shows while blink is strictly between 190 and 200 or
 * between 970 and 980.
 */
float blink = 0.0F;
float blinker;

/**
 * flash is the alpha for blinking text: 255 or 0, chosen from blinker each frame.
 */
int flash;
/**
 * fade drives the title animation. It starts at 75, rises by 2 per frame once menuDelay passes 200
 * and is clamped at 255. The menu text appears and accepts Enter only once fade exceeds 200.
 */
int fade = 75;
int titleFrame;
/**
 * Lives are clamped to 0..3 each frame. checkForWallBumping removes one on a kill tile, and
 * reaching 0 in the game case ends the run.
 */
int lives = 3;
/**
 * menuDelay rises by 2 per frame at 30 fps outside the game and by 1 per frame at 60 fps in it, so
 * it counts about 60 per second everywhere. Input resets it to 0, so it measures idle time. For
 * example, 4000 is about 67 seconds on both the customize and game screens.
 */
int menuDelay=0;
/**
 * Title menu cursor: 0 is START, 1 is HOW TO PLAY and 2 is CREDITS. It is clamped to 0..2 on the
 * title screen.
 */
int menuSelect = 0;
//LEVEL_MANAGEMENT*************************************************
//GAME_VARIABLES
int level=0;

/**
 * Values of `level` dispatched by the switch in draw(). musicControl and the key handlers also
 * branch on them.
 */
static final int LEVEL_TITLE = 0;
static final int LEVEL_CUSTOMIZE = 1;
static final int LEVEL_LEADIN = 2;
static final int LEVEL_GAME = 3;
static final int LEVEL_GAMEOVER = 4;
static final int LEVEL_HOWTO = 5;
static final int LEVEL_CREDITS = 6;

/**
 * World.reload writes thePlayer.position, so both objects must exist before setup calls resetGame.
 */
Player thePlayer = new Player();
World theWorld = new World();

//SETUP*******************************************************
public void setup() {
  //images
  ((PGraphicsOpenGL)g).textureSampling(3);
  // The pixel font is created at size 20 without smoothing and made current. Later textSize calls
  // rescale it.
  bitFont = createFont("ARCADEPIX.TTF", 20, false);
  textFont(bitFont);

  painter = loadImage("painter.gif");
  iconHead = loadImage("iconHead.gif");

  ground = loadImage("ground.gif");
  grass = loadImage("grass.gif");
  killBlock = loadImage("killBlock.gif");
  earth = loadImage("earth.gif");
  cloud = loadImage("cloud.gif");
  cloudFar = loadImage("cloudFar.gif");
  curveLeft = loadImage("curve.gif");
  curveRight = loadImage("curveR.gif");
  groundEdgeL = loadImage("groundEdgeL.gif");
  groundEdgeR = loadImage("groundEdgeR.gif");
  bottomEarth = loadImage("bottomEarth.gif");
  sideL = loadImage("wall.gif");
  sideR = loadImage("wallR.gif");
  wallThin = loadImage("wallThin.gif");
  solidThin = loadImage("solidThin.gif");

  characterStart = loadImage("character.gif");
  characterLegs = loadImage("characterLegs.gif");
  characterLegsRun1 = loadImage("characterLegsRun1.gif");
  characterLegsRun2 = loadImage("characterLegsRun2.gif");
  characterEyelids = loadImage("characterEyelids.gif");

  worldBackground = loadImage("worldBackground.gif");
  worldBackgroundFar = loadImage("worldBackgroundFar.gif");
    
  // Files are loaded by index, for example sock_0.gif ... sock_9.gif plus sockRun1_i and
  // sockRun2_i. Every index below the count must have a file for the draw code to index safely.
  for (int i=0; i<sockCount; i++) {
    sock[i] = loadImage("sock_" + i + ".gif");
    sockRun1[i] = loadImage("sockRun1_" + i + ".gif");
    sockRun2[i] = loadImage("sockRun2_" + i + ".gif");
  }
  for (int i=0; i<shoeCount; i++) {
    shoe[i] = loadImage("shoe_" + i + ".gif");
    shoeRun1[i] = loadImage("shoeRun1_" + i + ".gif");
    shoeRun2[i] = loadImage("shoeRun2_" + i + ".gif");
  }
  for (int i=0; i<undiesCount; i++) {
    undies[i] = loadImage("undies_" + i + ".gif");
    undiesRun1[i] = loadImage("undiesRun1_" + i + ".gif");
    undiesRun2[i] = loadImage("undiesRun2_" + i + ".gif");
  }
  for (int i=0; i<pantsCount; i++) {    
    pants[i] = loadImage("pants_" + i + ".gif");
    pantsRun1[i] = loadImage("pantsRun1_" + i + ".gif");
    pantsRun2[i] = loadImage("pantsRun2_" + i + ".gif");
  }
  for (int i=0; i<handsCount; i++) {
    hands[i] = loadImage("hands_" + i + ".gif");
  }
  for (int i=0; i<watchCount; i++) {
    watch[i] = loadImage("watch_" + i + ".gif");
  }
  for (int i=0; i<hatCount; i++) {
    hat[i] = loadImage("hat_" + i + ".gif");
  }
  for (int i=0; i<underShirtCount; i++) {
    underShirt[i] = loadImage("underShirt_" + i + ".gif");
  }
  for (int i=0; i<overShirtCount; i++) {
    overShirt[i] = loadImage("overShirt_" + i + ".gif");
  }
  for (int i=0; i<tieCount; i++) {
    tie[i] = loadImage("tie_" + i + ".gif");
  }
  for (int i=0; i<collarCount; i++) {
    collar[i] = loadImage("collar_" + i + ".gif");
  }
  for (int i=0; i<sweaterVestCount; i++) {
    // The vest layer is loaded from files named "vest_" + i, not "sweaterVest_".
    sweaterVest[i] = loadImage("vest_" + i + ".gif");
  }
  for (int i=0; i<jacketCount; i++) {
    jacket[i] = loadImage("jacket_" + i + ".gif");
  }
  for (int i=0; i<outerCoatCount; i++) {
    outerCoat[i] = loadImage("outerCoat_" + i + ".gif");
  }
  for (int i=0; i<scarfCount; i++) {
    scarf[i] = loadImage("scarf_" + i + ".gif");
  }
  for (int i=0; i<coinCount; i++) {
    coin[i] = loadImage("coin_" + i + ".gif");
  }
  for (int i=0; i<titleCount; i++) {
    ragzTitle[i] = loadImage("ragzTitle_" + i + ".gif");
  }
  //inititliaze audio
  minim = new Minim(this);
  // Effects are loaded as samples, so trigger() can replay them instantly, even while a previous
  // play is still sounding.
  sndJump = minim.loadSample("jump.wav");
  sndCoin = minim.loadSample("coin.wav");
  life = minim.loadSample("life.wav");
  click = minim.loadSample("click.wav");
  tick = minim.loadSample("tick.wav");

  // Music is loaded as streamed players, which musicControl controls with play, pause and rewind.
  titleMusic = minim.loadFile("titleMusic.mp3");
  customizeMusic = minim.loadFile("customizeMusic.mp3");
  gameMusic = minim.loadFile("gameMusic.mp3");
  gameOver = minim.loadFile("gameOver.mp3");
  howToCredits = minim.loadFile("howToCredits.mp3");

  // The head image is drawn at 32x32 into an offscreen Java2D buffer, and that buffer's image
  // becomes the window icon.
  PGraphics icon = createGraphics(32,32,"processing.awt.PGraphicsJava2D");
  icon.beginDraw();
  icon.image(iconHead,0,0,32,32);
  icon.endDraw();
  frame.setIconImage(icon.image);
  // resetGame fills the world grid and places the player on the start tile. cameraOffsetX starts
  // at 0 until the first game frame recomputes it.
  resetGame();
  cameraOffsetX = 0;
}
//game initilization functions
public void resetGame() {
  // Player.reset clears velocity, animation and coins but leaves position alone. World.reload then
  // supplies the position from the start tile.
  thePlayer.reset();
  theWorld.reload();
} 
/**
 * Sets the fill to white and leaves it that way, so drawing after this call inherits white.
 */
public void whiteText(String sayThis,float atX,float atY) {
  fill(255);
  text(sayThis, atX, atY);
}
/**
 * Centres the camera on the player and clamps it to the world. With an 800 px window, rightEdge =
 * 120*48 - 800 = 4960. A player at x = 100 gives -300, clamped to 0. A player at x = 5500 gives
 * 5100, clamped to 4960.
 */
public void updateCameraPosition() {
  // Calculate camera position based on player's position
  // The camera will move to keep the player centered on screen
  float leftEdge = 0;
  float rightEdge = theWorld.GRID_UNITS_WIDE*theWorld.GRID_UNIT_SIZE - width;
  cameraOffsetX = thePlayer.position.x - width * 0.5F;

  if(cameraOffsetX < leftEdge)
    cameraOffsetX = leftEdge;
  if(cameraOffsetX > rightEdge)
    cameraOffsetX = rightEdge;
}
//GAME_LOOP
public void draw() {
  // draw() runs once per frame. It updates shared counters, applies timeouts and clamps, then
  // renders the screen chosen by `level`.
  noCursor();

  // Reset every frame because the game case switches to CORNER modes, and pushMatrix/popMatrix
  // restore only the transform. The key handlers and menuDisplay also change textAlign.
  imageMode(CENTER);
  rectMode(CENTER);
  textAlign(CENTER);

  //DEBUG OUTPUT
  println("layerSelect = " + layerSelect,
    "level = " + level,
    "menuDelay = " +  menuDelay,
    "FR = " + frameRate,
    "menuSelect = " + menuSelect);
  
  // Console trace of camera and ground state, printed every frame alongside the line above.
  println("camera = " + cameraOffsetX,
    "isOnGround = " + thePlayer.isOnGround);
  
  //FLASH AND BLINK COUNTERS
  blinker -= 8.4F;
  // Blinker cycle: starting at 255 and dropping 8.4 per frame, it stays above 125 for 16 frames
  // (flash 255) and then falls below 0 after 15 more (flash 0). That makes a 31-frame blink, about
  // one per second at 30 fps.
  if(blinker < 0)
    blinker = 255;
  if(blinker > 125)
    flash=255;
  else
    flash=0;
  // Wraps the eyelid timer. Because blink only ever holds even whole numbers, the equality test is
  // reached.
  blink += 2;
  if(blink == 1000)
    blink = 0;
  //RESET TIMER BACK TO TITLE SCREEN
  if(menuDelay==4000 && level==LEVEL_CUSTOMIZE
  || menuDelay==4000 && level==LEVEL_GAME
  || menuDelay>500 && level==LEVEL_GAMEOVER) {
    // Idle timeout back to the title. Customize (step 2) and game (step 1) must hit exactly 4000,
    // which both step sizes do from 0. Game over waits for any value above 500, about 8 seconds.
    // Every selection, life and layer index is reset, and the world is reloaded.
    level=LEVEL_TITLE;
    start=false;
    choice=false;
    select=false;
    menuDelay=0;
    fade=75;
    lives=3;
    layerSelect=0;
    scarfCall=0;
    outerCoatCall=0;
    jacketCall=0;
    collarCall=0;
    sweaterVestCall=0;
    tieCall=0;
    overShirtCall=0;
    hatCall=0;
    handsCall=0;
    watchCall=0;
    underShirtCall=0;
    pantsCall=0;
    undiesCall=0;
    shoeCall=0;
    sockCall=0;
    thePlayer.reset();
    theWorld.reload();
  }
  //CONSTRAINTS_FEEDBACK LOOP
  {
    // Keeps every index inside its array each frame, using count-1 as the upper bound. The key
    // handlers already stop at these limits, but the overshirt keys also move collarCall, and this
    // clamp holds collarCall to 0..48 as well.
    lives=constrain(lives,0,3);
    sockCall=constrain(sockCall,0,9);
    shoeCall=constrain(shoeCall,0,8);
    undiesCall=constrain(undiesCall,0,11);
    pantsCall=constrain(pantsCall,0,24);
    watchCall=constrain(watchCall,0,1);
    handsCall=constrain(handsCall,0,3);
    hatCall=constrain(hatCall,0,2);
    underShirtCall=constrain(underShirtCall,0,34);
    overShirtCall=constrain(overShirtCall,0,48);
    tieCall=constrain(tieCall,0,13);
    sweaterVestCall=constrain(sweaterVestCall,0,8);
    collarCall=constrain(collarCall,0,48);
    jacketCall=constrain(jacketCall,0,14);
    outerCoatCall=constrain(outerCoatCall,0,10);
    scarfCall=constrain(scarfCall,0,4);
  }

  // Music follows the current level before the frame rate and counter for this frame are set.
  musicControl();
  //FRAMERATE_TIMING
  if(level!=LEVEL_GAME){
    {
      // Menus run at 30 fps with menuDelay +2 and the game runs at 60 fps with +1, so menuDelay
      // thresholds mean the same time on every screen.
      frameRate(30);
      menuDelay=menuDelay+2;
    }    
  }
  else{
    {
      frameRate(60);
      menuDelay=menuDelay + 1;
    }
  }
  //
  //
  //GAME_LEVELS
  switch(level) {
    //-----
    //TITLE
    //-----
  case LEVEL_TITLE:{
    // Title screen. A splash is shown first, then the title art animates in, then the menu appears
    // and Enter is accepted.
    background(0,255,0);
    
    menuSelect=constrain(menuSelect,0,2);
    
    // The splash shows while menuDelay is between 22 and 174, frames 11 to 87 at +2 per frame,
    // about 2.5 seconds.
    if(menuDelay>20 && menuDelay < 175) {
      noStroke();
      fill(255,84,0);
      rect(width*0.5F,height*0.5F+2,width,3);
      textSize(20);
      fill(255);
      text("BRIGHT TILE\u00AE",width*0.5F,height*0.5F);
      text("\nPresents",width*0.5F,height*0.5F-10);
    }
    //RAGZ_TITLE_SCREEN
    if(menuDelay > 200){
      // fade rises 2 per frame from 75, reaching 201 (menu visible) after 63 frames, about 2
      // seconds at 30 fps.
      fade+=2;
      fade=constrain(fade,0,255);
      
      image(painter,width*0.5F,height*0.33F,450,300);

      // Picks the title frame from fade. fade takes odd values 77, 79, ..., so at exactly 107, 139
      // or 171, and at the clamped 255, no branch matches and the previous titleFrame is kept.
      if(fade>75&&fade<107)
        titleFrame=0;
      else if(fade>107&&fade<139)
        titleFrame=1;
      else if(fade>139&&fade<171)
        titleFrame=2;
      else if(fade>171&&fade<255)
        titleFrame=3;
      tint(255);
      image(ragzTitle[titleFrame],width*0.5F,height*0.33F,450,300);
      // Drops any Enter pressed before the menu is visible, so an early press does not carry over
      // into a selection.
      if(start&&fade<200)
        start=false;
      if(fade>200){
        textSize(30);
        fill(255);
        text("START\nHOW TO PLAY\nCREDITS",width*0.5F,height*0.64F);
        textSize(20);
        text("TM AND \u00A9 1986 BRIGHT TILE\u00AE",width*0.5F,height*0.88F);
        textSize(30);
        // The newline prefixes push the "<" marker down one or two lines so it sits beside the
        // chosen entry in the three-line menu text.
        if(menuSelect == 0)
          text("<",width*0.7F,height*0.64F);
        else if(menuSelect == 1)
          text("\n<",width*0.7F,height*0.64F);
        else if(menuSelect == 2)
          text("\n\n<",width*0.7F,height*0.64F);
        // Enter consumes start, resets the idle counter and jumps to the screen for the
        // highlighted entry.
        if(start)
        {
          menuDelay=0;
          start=false;
          if(menuSelect==0)
            level=LEVEL_CUSTOMIZE;
          if(menuSelect==1)
            level=LEVEL_HOWTO;
          if(menuSelect==2)
            level=LEVEL_CREDITS;
        }
      }
      // With no input, menuDelay reaches 2000 after 1000 frames, about 33 seconds. It then
      // restarts at 0 with fade at 75, which replays the splash and the title animation.
      if(menuDelay==2000){
        menuDelay=0;
        fade=75;
      }
    }
    break;
  }
    //-------------
    //CUSTOMIZE RAG
    //-------------
  case LEVEL_CUSTOMIZE:{
    // Customize screen: two bordered boxes, the clothing menu from menuDisplay and the layered
    // preview from Player.draw.
    background(0,255,0);
    //drawing the character box and the menu box
    {
      // Each box is drawn twice: an outer rect, then one 6 px smaller on top, leaving a 3 px
      // border. The left box is (114+92) x (256+200) = 206 x 456 around the preview.
      fill(228,0,96);
      rect(width*0.2F,height*0.52F,characterSizeX+92,characterSizeY+200);
      fill(228,96,24);
      rect(width*0.2F,height*0.52F,characterSizeX+86,characterSizeY+194);
      fill(252,56,0);
      rect(width*0.66F,height*0.52F,characterSizeX+312,characterSizeY+200);
      fill(88,248,156);
      rect(width*0.66F,height*0.52F,characterSizeX+306,characterSizeY+194);

      fill(255,flash);
      textSize(30);
      text("CUSTOMIZE THE PLAYER CHARACTER!",width*0.5F,45);
      menuDisplay();
    }

    //drawing character layers in order
    thePlayer.draw();
    break;
  }
    //---------
    //GAME LEAD
    //---------
  case LEVEL_LEADIN:{
    // Lead-in card. It switches to the game once menuDelay passes 240, about 121 frames or 4
    // seconds.
    background(0,255,0);
    textSize(30);
    fill(255);
    text("LEVEL 1-1\n\n\nCOLLECT THE FUNDZ",width*0.5F,height*0.4F);
    if(menuDelay>240){
      start=false;
      level=LEVEL_GAME;
      menuDelay=0;
    }
    break;
  }
  //
  //
  //-----------
  //GAME METHOD
  //-----------  
  case LEVEL_GAME:{
    //BACKGROUND
    {
      // Sky layers scroll against player x by parallax: near clouds at 5%, far clouds at 1%. With
      // width 800 the loop draws copies at i = 0, 400, 800 and 1200.
      background(0,255,255);
      tint(255);
      for(int i = 0; i < width*2; i+=400){
        image(cloud,width*0.5F-(thePlayer.position.x*0.05F)+i,48,48,48);
        image(cloudFar,width*0.2F-(thePlayer.position.x*0.01F)+i-100,192,48,48);
      }
      // Ground strips every 192 px for i < 1200, which is 7 copies at i = 0 ... 1152.
      for(int i = 0; i < width*1.5F; i+=192){
        image(worldBackgroundFar,96-(thePlayer.position.x*0.01F)+i,510,192,192);
        image(worldBackground,96-(thePlayer.position.x*0.05F)+i,510,192,192);
      }
      
      // The world and player are drawn in world coordinates: shifted left by the camera and down
      // 24 px to clear the HUD bar.
      pushMatrix();
        
      // updateCameraPosition runs after this translate, so the offset applied here is the one
      // computed on the previous frame.
      translate(-cameraOffsetX,24);
      
      //the world and the player are drawn from their corners
      rectMode(CORNER);
      // Tiles and the sprite are placed by their top-left corner. This mode stays active after
      // popMatrix until draw() resets it next frame.
      imageMode(CORNER);
      
      updateCameraPosition();
      theWorld.render();
      //PLAYER MOVEMENT, AND INPUT DETECTION
      {
        // Order per frame: read input into velocity, draw at the current position, then move and
        // resolve collisions. The sprite therefore shows the position from before this frame's
        // move.
        thePlayer.inputCheck();
        thePlayer.draw();
        thePlayer.move();
      }

      // Back in screen coordinates for the HUD. rectMode is still CORNER from above.
      popMatrix();
      
      noStroke();      
      fill(255,84,0);
      // With CORNER mode still active, this bar spans from (0,0) across the full width and 24 px
      // down.
      rect(0,0, width, 24);
      
      textAlign(LEFT);
      // The text baseline at y = 24 sits on the bottom edge of the 24 px bar.
      whiteText("Coins: " + thePlayer.coinsCollected, 9,24);
      
      textAlign(RIGHT);
      whiteText("Lives: " + lives, width-9,24);

      // Out of lives: coins are cleared and the game-over screen is entered with lives refilled.
      // The title timeout in the next frames handles the rest of the reset.
      if(lives == 0){
        {
          thePlayer.coinsCollected=0;
          level=LEVEL_GAMEOVER;
          lives = 3;
          menuDelay=0;
          start=false;
        }
      }
    }
    break;
  }
    //--------
    //GAMEOVER
    //--------
  case LEVEL_GAMEOVER:{
    // Game-over screen. Clothing indices are zeroed every frame here, and the >500 check at the
    // top of draw() returns to the title after about 8 seconds.
    background(0,255,0);
    fill(255,flash);
    text("GAME OVER",width*0.5F,height*0.5F);
    scarfCall=0;
    outerCoatCall=0;
    jacketCall=0;
    collarCall=0;
    sweaterVestCall=0;
    tieCall=0;
    overShirtCall=0;
    hatCall=0;
    handsCall=0;
    watchCall=0;
    underShirtCall=0;
    pantsCall=0;
    undiesCall=0;
    shoeCall=0;
    sockCall=0;    
    break;
  }
    //------
    //HOW TO
    //------
  case LEVEL_HOWTO:{
    // How-to screen: a bordered box and wrapped text. The four-argument text call wraps within
    // 650x400 around the given centre.
    background(0,255,0);
    noStroke();
    fill(255,84,0);
    rect(width*0.5F,height*0.55F,681,436);
    fill(0,255,0);
    rect(width*0.5F,height*0.55F,675,430);
    textSize(30);
    fill(255);
    text("HOW TO PLAY",width*0.5F,height*0.1F);
    textSize(20);
    text("Dress the artist in his RAGZ before you head out into the wasteland to collect funding!\n\n"+
    "Navigate the customization screen with the ARROW KEYS/JOYSTICK/D-PAD and when you are all set, press the ENTER/RETURN/A BUTTON to confirm you selection.\n\n"+
    "Once in the RAGZ wasteland, move around with the ARROW KEYS/JOYSTICK/D-PAD and jump by pressing the SPACEBAR/A BUTTON.\n\n"+
    "Can you gather up all of the grant money to make better art, or will you fall to your death without any coin!?",width*0.5F,height*0.58F,650,400);
    // Leaving sets menuDelay to 200, so the title skips the splash and shows its art on the next
    // frame. fade is set to 75 so the title animation restarts.
    if(start==true){
      level=LEVEL_TITLE;
      menuDelay=200;
      fade=75;
      start=false;
      menuSelect=0;
    }
    else if(menuDelay==2300){
      level=LEVEL_TITLE;
      menuDelay=200;
      fade=75;
      start=false;
      menuSelect=0;
    }
    break;
  }
    //-------
    //CREDITS
    //-------
  case LEVEL_CREDITS:{
    // Credits screen, laid out like the how-to screen, with the version string at the bottom.
    background(0,255,0);
    noStroke();
    fill(255,84,0);
    rect(width*0.5F,height*0.5F,681,406);
    fill(0,255,0);
    rect(width*0.5F,height*0.5F,675,400);
    textSize(30);
    fill(255);
    text("CREDITS",width*0.5F,height*0.1F);
    textSize(20);
    text("-PROGRAMMING & GRAPHICS-\n"+
      "JORDAN ELLSWORTH\n"+
      "PLATFORMER ENGINE MODIFIED FROM CODE\nBY Sam Porter",width*0.5F,height*0.25F);
    text("-AUDIO-\n"+
      "NYAN CAT 8-BIT by KORVEX\n"+
      "CUSTOMIZATION MUSIC - The Goonies II (KONAMI)\n"+
      "BED INTRUDER 8-BIT by Dana Whitfield\n"+
      "HOW TO AND CREDITS MUSIC - Rainbow Islands:\nThe Story of Bubble Bobble 2 (Taitos)\n"+
      "GAMEOVER MUSIC - Double Dragon II: The Revenge\n(Technos Japan) ",width*0.5F,height*0.47F);
    text(versionNumber,width*0.5F,height*0.95F);
    // Same return path as the how-to screen: Enter or the 2300 timeout goes back to the title art
    // with the menu cursor on START.
    if(start==true){
      level=LEVEL_TITLE;
      menuDelay=200;
      fade=75;
      start=false;
      menuSelect=0;
    }
    else if(menuDelay==2300){
      level=LEVEL_TITLE;
      menuDelay=200;
      fade=75;
      start=false;
      menuSelect=0;
    }
    break;
  }
  }
}
/**
 * The player is a bottom-centre point with a velocity. inputCheck, move and draw are called in
 * that order once per game frame, and draw also renders the customize preview.
 */
class Player {
  
  /**
   * position is the point at the middle of the player's feet. reload sets it to the horizontal
   * centre and bottom edge of the start tile, and every collision probe is measured up or sideways
   * from it.
   */
  PVector position;
  PVector velocity;

  /**
   * Boxed Booleans. The == false tests unbox them, which works while they are never null, and
   * every assignment shown sets true or false.
   */
  Boolean isOnGround = false;
  Boolean facingRight = true;

  /**
   * animDelay counts down frames between run poses. animFrame selects between Run1 (0) and Run2
   * (1).
   */
  int animDelay;
  int animFrame;
  
  int coinsCollected;

  /**
   * A jump sets vy to -10, and gravity adds 0.5 per frame. The rise lasts 20 frames and climbs 10
   * + 9.5 + ... + 0.5 = 105 px, just over two 48 px tiles.
   */
  static final float JUMP_POWER = 10;
  /**
   * With friction applied after each push, ground speed settles where v = (v + 4) * 0.6, so v = 6
   * px per frame. In the air, v = (v + 1) * 0.85 gives about 5.67.
   */
  static final float RUN_SPEED = 4;
  static final float AIR_RUN_SPEED = 1;
  static final float SLOWDOWN_PERC = 0.6f;
  static final float AIR_SLOWDOWN_PERC = 0.85f;
  static final int RUN_ANIMATION_DELAY = 4;
  /**
   * Below this horizontal speed the sprite keeps its facing and uses the standing pose rather than
   * the run cycle.
   */
  static final float TRIVIAL_SPEED = 1;

  /**
   * Both vectors are created before reset(), which writes into velocity.
   */
  Player() {
    position = new PVector();
    velocity = new PVector();
    reset();
  }

  /**
   * position is left unchanged. World.reload sets it from the start tile when the game is reset.
   */
  void reset() {
    animDelay = 0;
    animFrame = 0;
    
    velocity.x = 0;
    velocity.y = 0;

    coinsCollected = 0;
    
    facingRight = true;
  }
  
  /**
   * Left wins if both left and right are held. Friction runs every frame, so without input the
   * speed decays 6 -> 3.6 -> 2.16 -> 1.3 -> 0.78 and drops below TRIVIAL_SPEED in 4 frames.
   */
  void inputCheck() {
    // Handle player input
    float speedHere = isOnGround ? RUN_SPEED : AIR_RUN_SPEED;
    float frictionHere = isOnGround ? SLOWDOWN_PERC : AIR_SLOWDOWN_PERC;
    if(holdingLeft) {
      velocity.x -= speedHere;
    } else if(holdingRight) {
      velocity.x += speedHere;
    }
  
    velocity.x *= frictionHere;
    // Jumping needs ground contact. Clearing isOnGround here makes checkForFalling apply gravity
    // from this frame on.
    if(isOnGround && (holdingSpace||holdingUp)) {
      sndJump.trigger();
      velocity.y = -JUMP_POWER;
      isOnGround = false;
    }
  }
  
  /**
   * Probes six points around the player. Any kill tile costs a life and resets the world.
   * Otherwise a blocking tile above, beside-high or beside-low stops or pushes the player out.
   * Only tile codes 1, 16, 9 and 10 block here; earth, curves, sides, walls and grass are passed
   * through.
   */
  void checkForWallBumping() {

    // create variables for repeated use below
    int guyWidth = characterStart.width;
    int guyHeight = characterStart.height;

    // Half the source image width, truncated to an int, gives the sideways reach of the wall
    // probes from the centre x.
    int wallProbeDistance = parseInt(guyWidth * 0.5F);
    int ceilingProbeDistance = guyHeight;
    PVector leftSideHigh = new PVector();
    PVector rightSideHigh = new PVector();
    PVector leftSideLow = new PVector();
    PVector rightSideLow = new PVector();

    PVector topSide = new PVector();

    // The side probes sit at x ± half width. The low pair is 20% of the height above the feet and
    // the high pair 80%. The top probe is straight above the centre at the full image height.
    leftSideHigh.x = leftSideLow.x = position.x - wallProbeDistance;
    rightSideHigh.x = rightSideLow.x = position.x + wallProbeDistance;

    leftSideLow.y = rightSideLow.y = position.y - 0.2F*guyHeight;
    leftSideHigh.y = rightSideHigh.y = position.y - 0.8F*guyHeight;

    topSide.x = position.x;
    topSide.y = position.y - ceilingProbeDistance;

    // touching a kill tile costs a life and restarts the level
    if(theWorld.worldSquareAt(topSide)    == World.TILE_KILLBLOCK
    || theWorld.worldSquareAt(leftSideHigh)   == World.TILE_KILLBLOCK
    || theWorld.worldSquareAt(leftSideLow)    == World.TILE_KILLBLOCK
    || theWorld.worldSquareAt(rightSideHigh)  == World.TILE_KILLBLOCK
    || theWorld.worldSquareAt(rightSideLow)   == World.TILE_KILLBLOCK
    || theWorld.worldSquareAt(position)       == World.TILE_KILLBLOCK) 
    {
      // resetGame reloads the grid (restoring coins), returns the player to the start tile and
      // zeroes coinsCollected, then one life is removed. Spike tiles (15) are not tested here and
      // checkForFalling treats them as air, so a player over spikes drops through rows 11 and 12
      // and is caught at y >= 13*48 = 624, where worldSquareAt reports TILE_KILLBLOCK. The return
      // skips the remaining checks for this frame.
      resetGame();
      lives--;
      life.trigger();
      return;
    }


    // Check for collision above
    else if(theWorld.worldSquareAt(topSide)     == World.TILE_SOLID
    || theWorld.worldSquareAt(topSide)          == World.TILE_SOLIDTHIN
    || theWorld.worldSquareAt(topSide)          == World.TILE_EDGEL
    || theWorld.worldSquareAt(topSide)          == World.TILE_EDGER) {
    
        // in the event we are inside of a block, undo this step's movement (i.e., keep from walking up walls)
        if(theWorld.worldSquareAt(position)     == World.TILE_SOLID
        || theWorld.worldSquareAt(position)     == World.TILE_SOLIDTHIN
        || theWorld.worldSquareAt(position)     == World.TILE_EDGEL
        || theWorld.worldSquareAt(position)     == World.TILE_EDGER) {
          // The head and the feet are both inside blocking tiles, so this frame's whole step is
          // undone and all motion stops.
          position.sub(velocity);
          velocity.x = 0;
          velocity.y = 0;
        }
        else{
          // Places the head exactly on the ceiling tile's lower edge. For example, a top probe at
          // y = 100 lies in row 2 (96..144), so the feet go to 144 plus the full height.
          position.y = theWorld.bottomOfSquare( topSide ) + ceilingProbeDistance;
          if(velocity.y < 0) 
            velocity.y = 0; // Stop upward movement
        }
    } 

    // Check for collision on left
    if((theWorld.worldSquareAt(leftSideLow) == World.TILE_SOLID
    || theWorld.worldSquareAt(leftSideLow)  == World.TILE_SOLIDTHIN
    || theWorld.worldSquareAt(leftSideLow)  == World.TILE_EDGEL
    || theWorld.worldSquareAt(leftSideLow)  == World.TILE_EDGER)
    && velocity.x < 0) {
      // The low probes only cancel motion into the wall and never move the player. The high probes
      // below also push the player out.
      velocity.x = 0; 
    }

    // A blocking tile at head height on the left pushes the player right. For example, a probe at
    // x = 130 lies in column 2, whose right edge is 144, so position.x becomes 144 plus half the
    // width.
    if(theWorld.worldSquareAt(leftSideHigh) == World.TILE_SOLID
    || theWorld.worldSquareAt(leftSideHigh) == World.TILE_SOLIDTHIN
    || theWorld.worldSquareAt(leftSideHigh) == World.TILE_EDGEL
    || theWorld.worldSquareAt(leftSideHigh) == World.TILE_EDGER) {
      // Move left edge of guy to the right of the offending square
      position.x = theWorld.rightOfSquare(leftSideHigh) + wallProbeDistance;
      // If moving left then adjust the 
      //   velocity to 0
      if(velocity.x < 0) {
        velocity.x = 0; // Stop leftward movement
      }
    }

    // Check for collision on right
    if((theWorld.worldSquareAt(rightSideLow) == World.TILE_SOLID
    || theWorld.worldSquareAt(rightSideLow)  == World.TILE_SOLIDTHIN
    || theWorld.worldSquareAt(rightSideLow)  == World.TILE_EDGEL
    || theWorld.worldSquareAt(rightSideLow)  == World.TILE_EDGER)
    && velocity.x > 0) {
      velocity.x = 0;  
    }
  
    // Mirror of the left case. A probe at x = 150 lies in column 3, whose left edge is 144, so
    // position.x becomes 144 minus half the width.
    if(theWorld.worldSquareAt(rightSideHigh) == World.TILE_SOLID
    || theWorld.worldSquareAt(rightSideHigh) == World.TILE_SOLIDTHIN
    || theWorld.worldSquareAt(rightSideHigh) == World.TILE_EDGEL
    || theWorld.worldSquareAt(rightSideHigh) == World.TILE_EDGER) {
      // Move right edge of guy to the left of the offending square
      position.x = theWorld.leftOfSquare(rightSideHigh) - wallProbeDistance; 
      // If moving right then adjust
      //   velocity to 0
      if(velocity.x > 0) {
        velocity.x = 0; // Stop rightward movement  
      }
    }
  }

  /**
   * Tests a single point at half the image height above the feet, so at most one coin is taken per
   * frame.
   */
  void checkForCoinGetting()
  {
    // Check for collection of coin
    PVector centerOfPlayer = new PVector(position.x, position.y - characterStart.height * 0.5F);

    // The coin tile is overwritten in worldGrid only. start_Grid keeps it, so the coin returns on
    // the next reload. coinsInStage is not changed.
    if(theWorld.worldSquareAt(centerOfPlayer) == World.TILE_COIN) 
    {
      // Replace the coin with a blank
      theWorld.setSquareAtToThis(centerOfPlayer, World.TILE_EMPTY);
      sndCoin.trigger();
      coinsCollected++;
    }
  }

  /**
   * Codes 0, 2 and 15 under the feet start a fall. Any other non-blocking code leaves isOnGround
   * as it was, so a grounded player keeps walking level across it.
   */
  void checkForFalling()
  {

    // Maybe we are falling?
    if(theWorld.worldSquareAt(position) == World.TILE_EMPTY 
    || theWorld.worldSquareAt(position) == World.TILE_COIN
    || theWorld.worldSquareAt(position) == World.TILE_SPIKE) {
      // Player has walked off a ledge
      isOnGround = false;
    }

    if(isOnGround == false) {
      if(theWorld.worldSquareAt(position) == World.TILE_SOLID 
      || theWorld.worldSquareAt(position) == World.TILE_SOLIDTHIN 
      || theWorld.worldSquareAt(position) == World.TILE_EDGEL 
      || theWorld.worldSquareAt(position) == World.TILE_EDGER) {
        isOnGround = true;
        // Snaps the feet to the top of the tile they sank into. For example, y = 437.6 truncates
        // to 437, and 437 / 48 = 9, giving 432.
        position.y = theWorld.topOfSquare(position);
        velocity.y = 0; // Stop falling
      }
      else {
        // Each airborne frame without landing adds GRAVITY_POWER to the downward speed, with no
        // terminal cap.
        velocity.y += GRAVITY_POWER; // Fall some more
      }
    }
  }

  /**
   * Applies velocity first, then resolves walls and kills, then coins, then ground. A kill tile
   * reloads the world inside the first check, and the later checks then run against the fresh
   * grid.
   */
  void move()
  {
    position.add(velocity);

    checkForWallBumping();
    checkForCoinGetting();
    checkForFalling();
  }
  
  /**
   * In customize, stacks the full-size preview layers. In the game, picks a jump, stand or
   * two-frame run pose and draws it at the feet, mirrored for direction.
   */
  void draw()
  {
    //====================================
    //====================================
    //CHARACTER_SPRITE_RENDER_MENU_MODE
    //====================================
    //====================================
    if(level==LEVEL_CUSTOMIZE) {
      // Layers are painted in this order, with each later image over the earlier ones: body, legs,
      // eyelids, then clothing from socks to scarf.
      image(characterStart,width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(characterLegs,width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      // Clamp only. The wrap-around of layerSelect happens earlier in the frame in menuDisplay.
      layerSelect=constrain(layerSelect,0,13);
      {
        // A second blink increment, so the customize preview blinks at twice the draw() rate.
        blink += 2;
        if(blink == 1000)
          blink = 0;
        if((blink>190 && blink< 200)||(blink>970 && blink<980))
          image(characterEyelids,width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      }
      image(sock[sockCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(shoe[shoeCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(undies[undiesCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(pants[pantsCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(watch[watchCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(hands[handsCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(hat[hatCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(underShirt[underShirtCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(overShirt[overShirtCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(tie[tieCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(sweaterVest[sweaterVestCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(collar[collarCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(jacket[jacketCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(outerCoat[outerCoatCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY);
      image(scarf[scarfCall],width*0.2F,height*0.52F,characterSizeX,characterSizeY); 
    } 
    //====================================
    //====================================
    //GAME_MODE_CHARACTER_ANIMATION
    //====================================
    //====================================
    if(level==LEVEL_GAME) {
      int guyWidth = characterStart.width;
      int guyHeight = characterStart.height;
      
      // Between -1 and 1 neither branch fires and the previous facing is kept, so small drift does
      // not flip the sprite.
      if(velocity.x < -TRIVIAL_SPEED)
        facingRight = false;
      else
        if(velocity.x > TRIVIAL_SPEED)
          facingRight = true;
      
      // Center the animation about the 
      //   Physical square that represents the player
      pushMatrix();

      // Move the origin to the player's feet
      translate(position.x, position.y);
      
      // Local origin is now the feet. When facingRight is true the x axis is mirrored, and
      // otherwise the sprite is drawn unmirrored.
      imageMode(CORNER);
      if(facingRight)
        scale(-1,1);
      // This translate runs after the scale, so in the mirrored case its -guyWidth moves the
      // sprite to the right on screen rather than the left.
      translate(-guyWidth, -guyHeight-39);
      // Airborne frames always use the Run1 leg and lower-clothing poses.
      if(isOnGround == false){
        {
          image(characterStart,0,0, characterGameSizeX,characterGameSizeY);
          image(characterLegsRun1,0,0, characterGameSizeX,characterGameSizeY);
          {
            if ((blink>190 && blink< 200) || (blink>970 && blink<980))
              image(characterEyelids,0,0, characterGameSizeX,characterGameSizeY);
          }
          image(sockRun1[sockCall],0,0, characterGameSizeX,characterGameSizeY);
          image(shoeRun1[shoeCall],0,0, characterGameSizeX,characterGameSizeY);
          image(undiesRun1[undiesCall],0,0, characterGameSizeX,characterGameSizeY);
          image(pantsRun1[pantsCall],0,0, characterGameSizeX,characterGameSizeY);
          image(watch[watchCall],0,0, characterGameSizeX,characterGameSizeY);
          // In-game order differs from the preview: the undershirt is drawn before the gloves
          // here, while the preview draws gloves and hat first.
          image(underShirt[underShirtCall],0,0, characterGameSizeX,characterGameSizeY);
          image(hands[handsCall],0,0, characterGameSizeX,characterGameSizeY);
          image(hat[hatCall],0,0, characterGameSizeX,characterGameSizeY);
          image(overShirt[overShirtCall],0,0, characterGameSizeX,characterGameSizeY);
          image(tie[tieCall],0,0, characterGameSizeX,characterGameSizeY);
          image(sweaterVest[sweaterVestCall],0,0, characterGameSizeX,characterGameSizeY);
          image(collar[collarCall],0,0, characterGameSizeX,characterGameSizeY);
          image(jacket[jacketCall],0,0, characterGameSizeX,characterGameSizeY);
          image(outerCoat[outerCoatCall],0,0, characterGameSizeX,characterGameSizeY);
          image(scarf[scarfCall],0,0, characterGameSizeX,characterGameSizeY);
        }
      }
      else{
        // Grounded and nearly still: standing pose, with the same layer order as the other in-game
        // branches.
        if(abs(velocity.x) < TRIVIAL_SPEED){
          image(characterStart,0,0, characterGameSizeX,characterGameSizeY);
          image(characterLegs,0,0, characterGameSizeX,characterGameSizeY);
          {
            if ((blink>190 && blink< 200) || (blink>970 && blink<980))
              image(characterEyelids,0,0, characterGameSizeX,characterGameSizeY);
          }
          image(sock[sockCall],0,0, characterGameSizeX,characterGameSizeY);
          image(shoe[shoeCall],0,0, characterGameSizeX,characterGameSizeY);
          image(undies[undiesCall],0,0, characterGameSizeX,characterGameSizeY);
          image(pants[pantsCall],0,0, characterGameSizeX,characterGameSizeY);
          image(watch[watchCall],0,0, characterGameSizeX,characterGameSizeY);
          image(underShirt[underShirtCall],0,0, characterGameSizeX,characterGameSizeY);
          image(hands[handsCall],0,0, characterGameSizeX,characterGameSizeY);
          image(hat[hatCall],0,0, characterGameSizeX,characterGameSizeY);
          image(overShirt[overShirtCall],0,0, characterGameSizeX,characterGameSizeY);
          image(tie[tieCall],0,0, characterGameSizeX,characterGameSizeY);
          image(sweaterVest[sweaterVestCall],0,0, characterGameSizeX,characterGameSizeY);
          image(collar[collarCall],0,0, characterGameSizeX,characterGameSizeY);
          image(jacket[jacketCall],0,0, characterGameSizeX,characterGameSizeY);
          image(outerCoat[outerCoatCall],0,0, characterGameSizeX,characterGameSizeY);
          image(scarf[scarfCall],0,0, characterGameSizeX,characterGameSizeY);
        }
        else{
          // Post-decrement: starting from 4, the test sees 4, 3, 2, 1, 0, -1 and flips on -1. Each
          // run pose therefore lasts 6 frames, 10 pose changes per second at 60 fps. The counter
          // only advances while running on the ground.
          if(animDelay-- < 0) {
            animDelay = RUN_ANIMATION_DELAY;
            if(animFrame == 0)
              animFrame = 1;
            else 
              animFrame = 0;
          }

          if(animFrame == 0){
            {
              image(characterStart,0,0, characterGameSizeX,characterGameSizeY);
              image(characterLegsRun1,0,0, characterGameSizeX,characterGameSizeY);
              {
                if ((blink>190 && blink< 200) || (blink>970 && blink<980))
                  image(characterEyelids,0,0, characterGameSizeX,characterGameSizeY);
              }
              image(sockRun1[sockCall],0,0, characterGameSizeX,characterGameSizeY);
              image(shoeRun1[shoeCall],0,0, characterGameSizeX,characterGameSizeY);
              image(undiesRun1[undiesCall],0,0, characterGameSizeX,characterGameSizeY);
              image(pantsRun1[pantsCall],0,0, characterGameSizeX,characterGameSizeY);
              image(watch[watchCall],0,0, characterGameSizeX,characterGameSizeY);
              image(underShirt[underShirtCall],0,0, characterGameSizeX,characterGameSizeY);
              image(hands[handsCall],0,0, characterGameSizeX,characterGameSizeY);
              image(hat[hatCall],0,0, characterGameSizeX,characterGameSizeY);
              image(overShirt[overShirtCall],0,0, characterGameSizeX,characterGameSizeY);
              image(tie[tieCall],0,0, characterGameSizeX,characterGameSizeY);
              image(sweaterVest[sweaterVestCall],0,0, characterGameSizeX,characterGameSizeY);
              image(collar[collarCall],0,0, characterGameSizeX,characterGameSizeY);
              image(jacket[jacketCall],0,0, characterGameSizeX,characterGameSizeY);
              image(outerCoat[outerCoatCall],0,0, characterGameSizeX,characterGameSizeY);
              image(scarf[scarfCall],0,0, characterGameSizeX,characterGameSizeY);
            }
          }
          else{
            {
              image(characterStart,0,0, characterGameSizeX,characterGameSizeY);
              image(characterLegsRun2,0,0, characterGameSizeX,characterGameSizeY);
              {
                if ((blink>190 && blink< 200) || (blink>970 && blink<980))
                  image(characterEyelids,0,0, characterGameSizeX,characterGameSizeY);
              }
              image(sockRun2[sockCall],0,0, characterGameSizeX,characterGameSizeY);
              image(shoeRun2[shoeCall],0,0, characterGameSizeX,characterGameSizeY);
              image(undiesRun2[undiesCall],0,0, characterGameSizeX,characterGameSizeY);
              image(pantsRun2[pantsCall],0,0, characterGameSizeX,characterGameSizeY);
              image(watch[watchCall],0,0, characterGameSizeX,characterGameSizeY);
              image(underShirt[underShirtCall],0,0, characterGameSizeX,characterGameSizeY);
              image(hands[handsCall],0,0, characterGameSizeX,characterGameSizeY);
              image(hat[hatCall],0,0, characterGameSizeX,characterGameSizeY);
              image(overShirt[overShirtCall],0,0, characterGameSizeX,characterGameSizeY);
              image(tie[tieCall],0,0, characterGameSizeX,characterGameSizeY);
              image(sweaterVest[sweaterVestCall],0,0, characterGameSizeX,characterGameSizeY);
              image(collar[collarCall],0,0, characterGameSizeX,characterGameSizeY);
              image(jacket[jacketCall],0,0, characterGameSizeX,characterGameSizeY);
              image(outerCoat[outerCoatCall],0,0, characterGameSizeX,characterGameSizeY);
              image(scarf[scarfCall],0,0, characterGameSizeX,characterGameSizeY);
            }
          }
        }
      }
      // Undo the matrix transformation we
      //   applied above. It doesn't draw anything.
      popMatrix();
      // Back in the normal world.
    }
  }
}
//
//
//
//
//======
//INPUTS
//======
//
//
//
//
public void keyPressed() {
  // Enter sets start and every other key clears it, so a pending Enter is lost if another key
  // arrives before draw() consumes it.
  if(key == '\n')
    start=true;
  else
    start=false;
    
  // Outside the game every movement flag is cleared on each key press. This drops keys still held
  // when a run ended.
  if(level != LEVEL_GAME) {
    {
      holdingSpace = false;
      holdingLeft = false;
      holdingRight = false;
      holdingUp = false;
    }
  }
  //***
  //UP
  //***
  if(keyCode == UP) {
    // menuSelect stays in 0 to 2, and keys are ignored until the title menu text appears
    // (fade > 200).
    if(level==LEVEL_TITLE && fade>200 && menuSelect>=1){
      {
        // Upper bound for the cursor. Only moves once the title menu is visible (fade > 200).
        menuSelect--;
        click.trigger(); 
      }
    }
    // UP raises layerSelect, which moves the highlight up the menu because higher indices are
    // drawn higher. In the confirm view, UP selects YES instead. Any key here resets the idle
    // timer.
    if(level==LEVEL_CUSTOMIZE) {
      menuDelay=0;
      if(choice==false) {
        {
          layerSelect=layerSelect + 1;
          click.trigger(); 
        }}
      else{
        select=false;
        click.trigger(); 
      }
    }
  }
  //*****
  //DOWN
  //*****
  if(keyCode == DOWN) {
    // The <= 1 test caps menuSelect at 2 after the increment.
    if(level==LEVEL_TITLE && fade>200 && menuSelect<=1){
      {
        menuSelect++;   
        click.trigger(); 
      }
    }
    if(level==LEVEL_CUSTOMIZE) {
      menuDelay=0;
      if(choice==false) {
        {
          layerSelect=layerSelect - 1;
          click.trigger(); 
        }
      }
      else{
        // In the confirm view, DOWN selects NO.
        select=true;
        click.trigger(); 
      }
    }
  }
  //*****
  //LEFT
  //*****
  if(keyCode == LEFT) {
    // LEFT steps the highlighted layer back one option and stops at 0. It only works in the layer
    // menu, not the confirm view.
    if(level==LEVEL_CUSTOMIZE && choice==false) {
      {
        menuDelay=0;
        if(layerSelect==0 && sockCall>0) {
          {
            sockCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==1 && shoeCall>0) {
          {
            shoeCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==2 && undiesCall>0) {
          {
            undiesCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==3 && pantsCall>0) {
          {
            pantsCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==4 && watchCall>0) {
          {
            watchCall--;
            tick.trigger(); 
          }}
        if(layerSelect==5 && handsCall>0) {
          {
            handsCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==6 && hatCall>0) {
          {
            hatCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==7 && underShirtCall>0) {
          {
            underShirtCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==8 && overShirtCall>0) {
          {
            overShirtCall--;
            // The collar moves with the overshirt. Both are zeroed together everywhere and have 49
            // images, so collarCall stays equal to overShirtCall.
            collarCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==9 && tieCall>0) {
          {
            tieCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==10 && sweaterVestCall>0) {
          {
            sweaterVestCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==11 && jacketCall>0) {
          {
            jacketCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==12 && outerCoatCall>0) {
          {
            outerCoatCall--;
            tick.trigger(); 
          }
        }
        if(layerSelect==13 && scarfCall>0) {
          {
            scarfCall--;
            tick.trigger(); 
          }
        }
      }
    }
  }
  //******
  //RIGHT
  //******
  if(keyCode == RIGHT) {
    if(level==LEVEL_CUSTOMIZE && choice==false) {
      {
        menuDelay=0;
        // RIGHT steps forward up to count-1 for each layer, matching the clamps in draw().
        if(layerSelect==0 && sockCall<9) {
          {
            sockCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==1 && shoeCall<8) {
          {
            shoeCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==2 && undiesCall<11) {
          {
            undiesCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==3 && pantsCall<24) {
          {
            pantsCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==4 && watchCall<1) {
          {
            watchCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==5 && handsCall<3) {
          {
            handsCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==6 && hatCall<2) {
          {
            hatCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==7 && underShirtCall<34) {
          {
            underShirtCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==8 && overShirtCall<48) {
          {
            overShirtCall++;
            // Mirrors the LEFT case, so the collar index keeps pace with the overshirt.
            collarCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==9 && tieCall<13) {
          {
            tieCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==10 && sweaterVestCall<8) {
          {
            sweaterVestCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==11 && jacketCall<14) {
          {
            jacketCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==12 && outerCoatCall<10) {
          {
            outerCoatCall++;
            tick.trigger(); 
          }
        }
        if(layerSelect==13 && scarfCall<4) {
          {
            scarfCall++;
            tick.trigger(); 
          }
        }
      }
    }
  }
  //SYSTEM_INPUT
  if(level == LEVEL_GAME && keyCode == LEFT) {
    {
      // Movement flags are set only during play, and any movement or jump key counts as activity
      // for the idle timeout.
      holdingLeft = true;
      menuDelay=0;
    }
  }
  if(level == LEVEL_GAME && keyCode == RIGHT) {
    {
      holdingRight = true;
      menuDelay=0;
    }
  }
  if(level == LEVEL_GAME && keyCode == 32) {
    {
      // keyCode 32 is the space bar, the jump key alongside holdingUp.
      holdingSpace = true;
      menuDelay=0;
    }
  }
}
/**
 * Flags clear on release only during play. A key released on another screen is handled by the
 * clearing at the top of keyPressed.
 */
public void keyReleased() {
  if(level == LEVEL_GAME && keyCode == LEFT) {
    {
      holdingLeft = false;
    }
  }
  if(level == LEVEL_GAME && keyCode == RIGHT) {
    {
      holdingRight = false;
    }
  }
  if(level== LEVEL_GAME && keyCode == 32) {
    {
      holdingSpace = false;
    }
  }
}
//======================
//MENU_DISPLAY_FUNCTION
//======================
public void menuDisplay() {
  // Wraps the highlighted row: 14 becomes 0 and -1 becomes 13. This must run before Player.draw
  // clamps layerSelect, or the wrap would never see an out-of-range value.
  if(layerSelect>13) 
    layerSelect=0;

  if(layerSelect<0) 
    layerSelect=13;
  if(choice==false) {
    // Draws 14 white tracks at y offsets 0 ... 390, one per layer. Scarf is at the top and socks
    // at +390.
    for(int i=0; i<420; i+=30) {
      {
        fill(255);
        rect(width*0.8F,height*0.2F+i,156,6);
      }
    }
    textAlign(LEFT);
    textSize(20);
    // Each row draws a marker at width*0.71 + step*index, with the step chosen so the last index
    // lands about 143 px along: socks 15.9*9 = 143.1, pants 5.95*24 = 142.8. With width 800 the
    // track spans 562..718 and the marker runs from 568 to about 711. The highlighted row is pink,
    // and the others have a black marker and grey label.
    if(layerSelect==0) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(15.9F*sockCall),height*0.2F+390,6,25);
        text("SOCKS",width*0.43F,height*0.21F+390);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(15.9F*sockCall),height*0.2F+390,6,25);
        fill(75);
        text("SOCKS",width*0.43F,height*0.21F+390);
      }
    }
    if(layerSelect==1) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(17.9F*shoeCall),height*0.2F+360,6,25);
        text("SHOES",width*0.43F,height*0.21F+360);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(17.9F*shoeCall),height*0.2F+360,6,25);
        fill(75);
        text("SHOES",width*0.43F,height*0.21F+360);
      }
    }
    if(layerSelect==2) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(13*undiesCall),height*0.2F+330,6,25);
        text("UNDIES",width*0.43F,height*0.21F+330);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(13*undiesCall),height*0.2F+330,6,25);
        fill(75);
        text("UNDIES",width*0.43F,height*0.21F+330);
      }
    }
    if(layerSelect==3) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(5.95F*pantsCall),height*0.2F+300,6,25);
        text("PANTS",width*0.43F,height*0.21F+300);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(5.95F*pantsCall),height*0.2F+300,6,25);
        fill(75);
        text("PANTS",width*0.43F,height*0.21F+300);
      }
    }
    if(layerSelect==4) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(143*watchCall),height*0.2F+270,6,25);
        text("WATCH",width*0.43F,height*0.21F+270);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(143*watchCall),height*0.2F+270,6,25);
        fill(75);
        text("WATCH",width*0.43F,height*0.21F+270);
      }
    }
    if(layerSelect==5) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(47.8F*handsCall),height*0.2F+240,6,25);
        text("GLOVES",width*0.43F,height*0.21F+240);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(47.8F*handsCall),height*0.2F+240,6,25);
        fill(75);
        text("GLOVES",width*0.43F,height*0.21F+240);
      }
    }
    if(layerSelect==6) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(71.5F*hatCall),height*0.2F+210,6,25);
        text("HAT",width*0.43F,height*0.21F+210);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(71.5F*hatCall),height*0.2F+210,6,25);
        fill(75);
        text("HAT",width*0.43F,height*0.21F+210);
      }
    }
    if(layerSelect==7) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(4.2F*underShirtCall),height*0.2F+180,6,25);
        text("UNDERSHIRT",width*0.43F,height*0.21F+180);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(4.2F*underShirtCall),height*0.2F+180,6,25);
        fill(75);
        text("UNDERSHIRT",width*0.43F,height*0.21F+180);
      }
    }
    if(layerSelect==8) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(2.98F*overShirtCall),height*0.2F+150,6,25);
        text("OVERSHIRT",width*0.43F,height*0.21F+150);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(2.98F*overShirtCall),height*0.2F+150,6,25);
        fill(75);
        text("OVERSHIRT",width*0.43F,height*0.21F+150);
      }
    }
    if(layerSelect==9) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(11*tieCall),height*0.2F+120,6,25);
        text("TIE",width*0.43F,height*0.21F+120);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(11*tieCall),height*0.2F+120,6,25);
        fill(75);
        text("TIE",width*0.43F,height*0.21F+120);
      }
    }
    if(layerSelect==10) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(17.9F*sweaterVestCall),height*0.2F+90,6,25);
        text("SWEATER/VEST",width*0.43F,height*0.21F+90);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(17.9F*sweaterVestCall),height*0.2F+90,6,25);
        fill(75);
        text("SWEATER/VEST",width*0.43F,height*0.21F+90);
      }
    }
    if(layerSelect==11) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(10.2F*jacketCall),height*0.2F+60,6,25);
        text("JACKET",width*0.43F,height*0.21F+60);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(10.2F*jacketCall),height*0.2F+60,6,25);
        fill(75);
        text("JACKET",width*0.43F,height*0.21F+60);
      }
    }
    if(layerSelect==12) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(14.3F*outerCoatCall),height*0.2F+30,6,25);
        text("COAT",width*0.43F,height*0.21F+30);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(14.3F*outerCoatCall),height*0.2F+30,6,25);
        fill(75);
        text("COAT",width*0.43F,height*0.21F+30);
      }
    }
    if(layerSelect==13) {
      {
        fill(200,25,200);
        noStroke();
        rect(width*0.71F+(35.7F*scarfCall),height*0.2F,6,25);
        text("SCARF",width*0.43F,height*0.21F);
      }
    } 
    else {
      {
        fill(0);
        noStroke();
        rect(width*0.71F+(35.7F*scarfCall),height*0.2F,6,25);
        fill(75);
        text("SCARF",width*0.43F,height*0.21F);
      }
    }
    // Enter in the layer menu opens the confirm view. Enter is then consumed so it does not also
    // answer the prompt this frame.
    if(start) {
      {
        choice=true;
        start=false;
      }
    }
  }
  else{
    {
      // Confirm view. The "<" sits on the YES line when select is false and on the NO line when it
      // is true.
      fill(0);
      text("CONFIRM\nYES\nNO",width*0.66F,height*0.5F);
      if(select==false) {
        {
          text("\n       <",width*0.66F,height*0.5F);
          // YES starts the lead-in card with a fresh idle count.
          if(start==true){
            {
              start=false;
              menuDelay=0;
              level=LEVEL_LEADIN;
            }
          }
        }
      }
      if(select==true) {
        {
          text("\n\n       <",width*0.66F,height*0.5F);
          if(start==true){
            {
              // NO returns to the layer menu with the socks row highlighted. The chosen clothing
              // is kept.
              choice=false;
              start=false;
              select=false;
              layerSelect=0;
            }
          }
        }
      }
    }
  }
}
//======================
//MUSIC_DETECTION_SCRIPT
//======================
public void musicControl() {
  // Called every frame. The track for the current screen is started if it is not playing, and
  // every other track is paused and rewound so it restarts from the beginning on its next visit. A
  // track that ends stops playing, so the next frame starts it again, which loops it.
  if(level==LEVEL_TITLE) {
    if(titleMusic.isPlaying()==false) {
      {
        titleMusic.play();
        titleMusic.rewind();
      }
    }
  }
  else{
    {
      titleMusic.pause();
      titleMusic.rewind();
    }
  }
  if(level==LEVEL_CUSTOMIZE) {
    if(customizeMusic.isPlaying()==false) {
      {
        customizeMusic.play();
        customizeMusic.rewind();
      }
    }
  }
  else{
    {
      customizeMusic.pause();
      customizeMusic.rewind();
    }
  }
  if(level==LEVEL_GAME) {
    if(gameMusic.isPlaying()==false) {
      {
        gameMusic.play();
        gameMusic.rewind();
      }
    }
  }
  else{
    {
      gameMusic.pause();
      gameMusic.rewind();
    }
  }
  if(level==LEVEL_GAMEOVER) {
    // On the game-over screen play() is called every frame. On any other screen the track is
    // rewound.
    gameOver.play();
  } else {
    gameOver.rewind();
  }
  if(level==LEVEL_HOWTO||level==LEVEL_CREDITS) {
    if(howToCredits.isPlaying()==false) {
      {
        howToCredits.play();
        howToCredits.rewind();
      }
    }
  }
  else{
    {
      howToCredits.pause();
      howToCredits.rewind();
    }
  }
}

// Clean up on exit
public void stop() {
  // Releases every sample and player, then the Minim engine, before the applet itself stops.
  sndJump.close();
  sndCoin.close();
  life.close();
  click.close();
  tick.close();
  titleMusic.close();
  customizeMusic.close();
  howToCredits.close();
  gameMusic.close();
  gameOver.close();
  minim.stop();
  super.stop();
}

/**
 * Tile map for the level. start_Grid is the fixed layout and worldGrid is the live copy that coins
 * are removed from. Lookups turn pixel points into tile codes and tile edges for Player's
 * collision code, and render draws the whole grid every frame.
 */
class World {
  
  /**
   * Counted while reload copies the grid. Collecting a coin does not lower it.
   */
  int coinsInStage;
  int coinAnimDelay;
  /**
   * Coin frames advance when coinAnimDelay drops below 0. From 7 the test sees 7 down to -1, so
   * each frame lasts 9 game frames and the 4-frame spin repeats every 36 frames, about 0.6 s at 60
   * fps.
   */
  int coinAnimSpeed = 7;
  int coinAnimFrame;

  // Tile type values for worldGrid
  static final int TILE_EMPTY      = 0;
  /**
   * Collision use: 1, 9, 10 and 16 block; 3 kills; 0, 2 and 15 are fallen through; 4 is replaced
   * by empty on reload; the rest are drawn only.
   */
  static final int TILE_SOLID      = 1;
  static final int TILE_COIN      = 2;
  static final int TILE_KILLBLOCK  = 3;
  static final int TILE_START       = 4;

  static final int TILE_EARTH       = 5;
  static final int TILE_CLOUD       = 6;

  static final int TILE_CURVEL  = 7;
  static final int TILE_CURVER  = 8;

  static final int TILE_EDGEL  = 9;
  static final int TILE_EDGER  = 10;

  static final int TILE_BOTTOM  = 11;
  static final int TILE_SIDEL  = 12;
  static final int TILE_SIDER  = 13;
  
  static final int TILE_WALLTHIN     = 14;
  static final int TILE_SPIKE     = 15;
  
  static final int TILE_SOLIDTHIN      = 16;
  static final int TILE_GRASS      = 17;

  /**
   * 48 px tiles on a 120 x 13 grid make the world 5760 x 624 px. updateCameraPosition and
   * worldSquareAt both rely on these sizes.
   */
  static final int GRID_UNIT_SIZE = 48;
  static final int GRID_UNITS_WIDE = 120;
  static final int GRID_UNITS_TALL = 13;
  
  /**
   * Indexed [row][column], that is [y][x], in both grids.
   */
  int[][] worldGrid = new int[GRID_UNITS_TALL][GRID_UNITS_WIDE];
  /**
   * Template read only by reload, which copies it into worldGrid, so each reset restores every
   * collected coin.
   */
  int[][] start_Grid;
  /**
   * Each row literal is six groups of 20 = 120 values and there are 13 rows, matching the grid
   * constants that reload loops over. The 4 at row 8, column 1 puts the player's feet at x = 48 +
   * 24 = 72, y = 9*48 = 432.
   */
  World() {

    // Make a grid that represents the world in which the player runs and jumps.
    // The world is composed of tiles. Each element represents a tile on the screen.

    // "0" means Empty space, 
    //    if the player hits this square, they are standing in thin air
    // "1" means this square is solid
    //    If the player hits this square, they are standing in solid ground
    // "2" means that this is a Collectable Coin
    // "4" marks where the player starts
    start_Grid = new int[][] {
      { // row 0
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 13,5,5,5,5,12,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0
      },
      { // row 1
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 13,5,5,5,5,12,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0
      },
      { // row 2
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 13,5,5,5,5,12,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0
      },
      { // row 3
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,2,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 2,2,2,2,2,2,2,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,2,0,0,
        0,0,0,0,0,0,0,0,0,0, 13,5,5,5,5,12,17,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0
      },
      { // row 4
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,17,17,0,
        0,0,0,17,0,0,0,0,0,0, 0,2,2,2,2,2,2,0,0,0,
        0,0,0,2,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,10,1, 1,1,1,1,1,1,1,9,10,1,
        9,0,0,0,0,0,0,0,0,0, 0,0,0,17,0,0,0,0,0,0
      },
      { // row 5
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,10,1,1,1,1,1,
        1,1,1,1,9,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,16,0,0,0,8, 5,5,5,5,5,5,7,0,2,10,
        1,9,0,0,0,0,0,0,0,0, 0,0,10,1,9,0,0,0,0,0
      },
      { // row 6
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,10,1,1,1,1,1,5,5,
        5,5,11,7,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,17,0,0,14,0,17,0,0, 13,5,5,11,5,12,0,0,0,2,
        10,1,9,0,0,0,0,0,0,0, 0,10,1,9,2,0,0,0,0,0
      },
      { // row 7
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,17,0,0,
        0,0,0,0,0,0,0,0,0,17, 0,0,0,8,11,5,5,5,5,5,
        5,7,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,10,1,1,1,1,1,1,9,0, 13,5,12,2,13,12,0,0,0,0,
        2,10,1,9,0,0,0,0,0,0, 10,1,9,2,0,0,0,0,0,0
      },
      { // row 8
        0,4,0,17,0,0,0,0,0,0, 0,0,17,0,0,0,10,1,9,0,
        0,0,0,0,0,0,0,0,10,1, 1,1,9,0,0,8,5,5,5,5,
        12,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,17,
        0,0,0,0,0,0,17,0,0,0, 17,0,0,0,0,0,16,0,0,0,
        0,0,8,5,11,11,5,7,0,0, 13,5,12,2,13,12,0,0,0,0,
        0,2,10,1,9,0,0,0,0,10, 1,9,2,0,0,0,0,0,0,0
      },
      { // row 9
        10,1,1,1,1,1,1,1,1,1, 1,1,1,1,9,0,0,8,1,1,
        9,0,0,0,16,0,0,0,0,8, 5,7,0,0,0,0,13,5,5,5,
        12,0,0,0,0,0,0,16,0,0, 0,0,0,0,0,10,1,1,1,1,
        1,9,0,0,0,10,1,1,1,1, 9,0,0,0,16,0,14,0,0,0,
        16,0,0,14,2,2,14,0,0,0, 13,5,12,0,13,12,0,0,0,0,
        0,0,2,10,1,9,0,0,10,1, 9,2,0,0,0,0,0,0,0,0
      },
      { // row 10
        2,8,5,5,5,5,5,5,5,5, 5,5,11,7,0,0,0,0,13,12,
        0,0,0,0,14,0,0,0,0,2, 14,2,0,0,0,10,1,1,1,1,
        1,9,0,0,17,0,0,14,0,0, 0,16,0,0,0,0,8,5,5,5,
        12,0,0,0,0,0,13,5,5,7, 0,0,0,0,14,0,14,0,0,0,
        14,0,0,14,2,2,14,0,0,0, 13,5,12,0,13,12,0,0,0,0,
        0,0,0,2,10,1,9,10,1,9, 2,0,0,0,2,0,0,0,0,17
      },
      { // row 11
        15,15,8,5,5,5,5,5,5,5, 5,12,15,15,15,15,15,15,13,12,
        15,15,15,15,14,15,15,15,15,15, 14,15,15,15,15,15,8,5,1,1,
        1,1,1,1,1,9,15,14,15,15, 15,14,15,15,15,15,15,8,5,5,
        12,15,15,15,15,15,13,5,7,15, 15,15,15,15,14,15,14,15,15,15,
        14,15,15,14,15,15,14,15,15,15, 13,5,12,15,13,12,15,15,15,15,
        15,15,15,15,15,14,15,15,14,15, 15,15,15,15,15,15,15,15,15,10
      },
      { // row 12
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0,
        0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,0,0,0,0
      }
    };
  }

  /**
   * Divides pixel coordinates by 48 to get a tile. For example, (72, 432) gives column 1.5 and row
   * 9, truncated to row 9, column 1, which holds 1 (solid). Feet placed on a tile's top edge
   * therefore read the tile beneath them.
   */
  int worldSquareAt(PVector thisPosition) {
    // Convert the coordinates that indicate where the "thisPosition" object
    // Is within the world into a grid reference.
    // That means to convert 'real' pixel coordinates into
    // 'coarse' tile-based, or grid based referencing.
    float gridSpotX = (thisPosition.x / GRID_UNIT_SIZE);
    float gridSpotY = (thisPosition.y / GRID_UNIT_SIZE);
    
    // This function returns values that represent a type of tile.
    // Above we have examples like 0(Empty) and 1(Solid)
    
    // Left, right and above the world count as solid;
    //   below the world counts as a kill block
    if(gridSpotX<0) {
      // The bounds are tested on the unrounded values. Truncation would turn x = -10 (column -0.2)
      // into column 0, but here it correctly counts as outside.
      return TILE_SOLID; // Outside the world - LEFT
    } 
    if(gridSpotX >= GRID_UNITS_WIDE) {
      return TILE_SOLID; // Outside the world - RIGHT
    }    
    if(gridSpotY < 0) {
      return TILE_SOLID; // Outside the world - TOP
    } 
    if(gridSpotY >= GRID_UNITS_TALL) {
      // Anything at or below y = 624 reports a kill tile, which is how falling out of the world
      // costs a life.
      return TILE_KILLBLOCK; // Outside the world - BOTTOM
    }    
    
    // Otherwise
    // Return the value that represents the tile
    
    return worldGrid[parseInt(gridSpotY)][parseInt(gridSpotX)];
  }

  void setSquareAtToThis(PVector thisPosition, int newTile) {

    // Truncation happens before the bounds test, so any x from -47.9 to 47.9 maps to column 0.
    // Points outside the grid are ignored.
    int gridSpotX = parseInt(thisPosition.x / GRID_UNIT_SIZE);
    int gridSpotY = parseInt(thisPosition.y / GRID_UNIT_SIZE);

    if(gridSpotX >= 0 && gridSpotX < GRID_UNITS_WIDE 
    && gridSpotY >= 0 && gridSpotY < GRID_UNITS_TALL)
    {
      // We are within the world
      worldGrid[gridSpotY][gridSpotX] = newTile;
    }
    // Else do nothing. Outside the world
  }

  /**
   * Integer division floors positive values to the tile's top edge: 437.6 -> 437 -> 9 -> 432.
   * Negative y truncates toward zero, so -10 also gives 0.
   */
  float topOfSquare(PVector thisPosition) {   
    int thisY = parseInt(thisPosition.y);
    thisY = thisY / GRID_UNIT_SIZE;
    // Return the top edge of the square
    return thisY * GRID_UNIT_SIZE;
  }

  float bottomOfSquare(PVector thisPosition) {

    // Above the world the top probe reports 0 rather than topOfSquare + 48, which would be 48
    // after the truncation toward zero.
    if(thisPosition.y < 0) {
      return 0;
    }
    
    return topOfSquare( thisPosition ) + GRID_UNIT_SIZE;
  }

  /**
   * Same truncating division in x. For example, 130 -> column 2 -> left edge 96.
   */
  float leftOfSquare(PVector thisPosition) {   
    int thisX = parseInt(thisPosition.x);
    thisX = thisX / GRID_UNIT_SIZE;
    // Return the left edge of the square
    return thisX * GRID_UNIT_SIZE;
  }

  float rightOfSquare(PVector thisPosition) {

    // Left of the world the right edge is reported as 0, not the 48 that the truncated arithmetic
    // would give.
    if(thisPosition.x < 0) {
      return 0;
    }

    return leftOfSquare( thisPosition ) + GRID_UNIT_SIZE;
  }
  /**
   * Copies every cell from the template. The start tile becomes empty and moves the player to its
   * bottom centre, and coins are counted along the way. If the template had no start tile, the
   * player's position would stay wherever it was.
   */
  void reload() {
      // There are no coins to collect yet.
      coinsInStage = 0;
      
      // Now go through each grid reference and copy it from the start grid.
      for(int i = 0; i < GRID_UNITS_WIDE; i++) {
        for(int j = 0; j < GRID_UNITS_TALL; j++) {
          
        // Install the player at the start
        if(start_Grid[j][i] == TILE_START) {
          worldGrid[j][i] = TILE_EMPTY;
          // Integer arithmetic: column i gives x = 48i + 24, the tile centre. The next line sets y
          // = 48j + 48, the tile's bottom edge, which is the top of the tile below.
          thePlayer.position.x = (GRID_UNIT_SIZE * i) + (GRID_UNIT_SIZE / 2);
          thePlayer.position.y = (GRID_UNIT_SIZE * j) + GRID_UNIT_SIZE;
        } 
        else {
          // Count the coins in the stage while copying
          if (start_Grid[j][i] == TILE_COIN) {
            coinsInStage++;
          }
          worldGrid[j][i] = start_Grid[j][i];
        }
      }
    }
  }
  
  void render() {
    // Advances the shared coin frame 0 -> 1 -> 2 -> 3 -> 0, so every coin on screen spins in step.
    if(coinAnimDelay-- < 0) {
      coinAnimDelay = coinAnimSpeed;
      if(coinAnimFrame == 0)
        coinAnimFrame = 1;
      else
        if(coinAnimFrame == 1)
          coinAnimFrame = 2;
        else
          if(coinAnimFrame == 2)
            coinAnimFrame = 3;
          else
            coinAnimFrame = 0;
    }
    // Draws all 1560 cells every frame regardless of the camera, by corner position in world
    // pixels. Codes with no image here (0, 3, 4) draw nothing.
    for(int i = 0; i < GRID_UNITS_WIDE; i++) {
      // Go through each grid reference and draw it as required.
      for(int j = 0; j < GRID_UNITS_TALL; j++) {
        if(worldGrid[j][i] == TILE_SOLID)
          image(ground,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_SPIKE)
          image(killBlock,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_EARTH)
          image(earth,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_GRASS)
          image(grass,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_CURVEL)
          image(curveLeft,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_CURVER)
          image(curveRight,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_CLOUD)
          image(cloud,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_EDGEL)
          image(groundEdgeL,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_EDGER)
          image(groundEdgeR,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_BOTTOM)
          image(bottomEarth,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_SIDEL)
          image(sideL,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_SIDER)
          image(sideR,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_WALLTHIN)
          image(wallThin,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_SOLIDTHIN)
          image(solidThin,i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
        if(worldGrid[j][i] == TILE_COIN)
          image(coin[coinAnimFrame],i*GRID_UNIT_SIZE,j*GRID_UNIT_SIZE,GRID_UNIT_SIZE,GRID_UNIT_SIZE);
      }
    }
  }
}
/**
 * Fixes the window at 800x600 using the OpenGL-based P2D renderer, which is why setup can cast g
 * to PGraphicsOpenGL. The width values in the worked examples assume this size.
 */
public void settings() {
  size(800,600,P2D);
  noSmooth();
}

/**
 * Starts the sketch by class name and appends any command-line arguments after it for PApplet to
 * parse.
 */
public static void main(String[] passedArgs) {
  String[] appletArgs = {"RAGZ_R_1_1_0"};
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}
}
