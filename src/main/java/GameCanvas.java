/*
 * Runs a side-scrolling shooter on a fixed 176×220 canvas, and the static GunRun.state decides
 * what paint draws, which handler keyPressed calls and which branch of run() advances. Each run()
 * tick scrolls terrain points, clouds, power-ups, birds and enemies by scrollSpeed, tops up each
 * list from the spawners, walks the player along the sampled terrain curve, steps the gun aim and
 * counts the timers that later move the state on. Paint does the rest of the per-frame work,
 * including jump and fall motion and firing the rope, so both sides share nearly every public
 * field, and the painting flag keeps run() out while a game frame is drawn. Images must be loaded
 * in stages by loadImages before the screens that draw them. resetGame must run before play, and
 * loadScores before the local score screens read scoreNames and scoreValues.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Set by a yes at the sound prompt or by raising the volume, and cleared when the volume is
     * lowered to 0. Every loadsound and startSound call in this class checks it first, apart from
     * branches that have just set it themselves.
     */
    public boolean                       soundOn;
    /**
     * Marks a music start that is still owed: drawGame starts track 1 and drawScoreBoard starts
     * track 0 only while this and soundOn both hold, and each clears it so the track starts once.
     * activateMenuItem and key code -11 set it again.
     */
    public boolean                       musicPending;
    /**
     * showNotify restarts the menu track in state 4 only while this holds; the constructor and
     * every drawMainMenu paint set it, and nothing in this class clears it.
     */
    public boolean                       menuReady;
    /**
     * Main menu row from 1 to 6: play, sound, help, about, high scores, exit. These match the
     * cases in activateMenuItem and the rows drawMainMenu highlights. handleMenuNav wraps it, so
     * up from 1 gives 6 and down from 6 gives 1.
     */
    public int                           menuIndex;
    /**
     * Exit confirmation shown over the menu; activating row 6 toggles it. While it is set
     * handleMenuNav drops every key except codes -6 and -7, and -6 then calls game.destroyApp.
     */
    public boolean                       menuOpen;
    /**
     * Pause request, set by hideNotify during play, by key code -7 during play and by key code
     * -11. The next drawGame turns it into state 11, the pause screen, and only the resume key in
     * handlePauseKey clears it.
     */
    public boolean                       exitRequested;
    /**
     * Gates the whole world update in run(). Pausing, hiding and skipping the score tally clear
     * it; resetGame, resuming and returning from instructions set it.
     */
    public boolean                       gameActive;
    public GunRun                        game;
    /**
     * Leaderboards of ScoreEntry elements; drawScoreBoard shows the one chosen by scoreTab: 0
     * daily, 1 weekly, 2 monthly.
     */
    public Vector                        dailyScores;
    public Vector                        monthlyScores;
    public Vector                        weeklyScores;
    /**
     * Selected leaderboard tab; handleScoreBoardKey cycles it through 0, 1 and 2 with wraparound
     * in both directions.
     */
    public int                           scoreTab;
    /**
     * 1-based rank drawn in yellow on the server board. When it is positive and no submission is
     * pending, it is also repeated below a rule with game.playerName and finalScore. -1 highlights
     * nothing.
     */
    public int                           highlightRank;
    /**
     * Set when the server board is opened from the network menu. While it holds, drawScoreBoard
     * shows a back button and key code -7 returns to the network menu (state 16) instead of the
     * main menu.
     */
    public boolean                       submitPending;
    /**
     * run() updates play, the flash screen and the stats tally (states 5, 13 and 10) only while
     * this holds. On a first run drawLoading leaves it false, so the world stays still behind the
     * instructions until handleInstructionKey sets it.
     */
    public boolean                       needsRedraw;
    /**
     * Fixed in the constructor. Nearly every coordinate in the draw methods is an absolute pixel
     * value for this size rather than one derived from getWidth or getHeight.
     */
    public int                           screenWidth;
    public int                           screenHeight;
    public Image                         logoImage;
    public Image                         splashImage;
    public Image                         jumpImage;
    /**
     * Counted by run() on each tick in states 1, 2, 3 and 22. drawSplash grows its progress bar 5
     * px per count and moves to state 22 once the count passes 26.
     */
    public byte                          splashTicks;
    /**
     * Counted by run() only in state 22; drawJumpScreen moves on to the sound prompt once it
     * passes 38 and resets it.
     */
    public byte                          jumpScreenTicks;
    public byte                          promptTicks;
    public byte                          idleTicks;
    /**
     * Set by run() once promptTicks passes 50. Until then the sound prompt shows only its
     * background and handleSoundPromptKey ignores every key.
     */
    public boolean                       promptLoad;
    public Font                          currentFont;
    public Image                         soundLevelFull;
    public Image                         soundLevelBar;
    public Image                         menuBackground;
    public Image                         aboutButton;
    public Image                         helpButton;
    public Image                         muteButton;
    public Image                         muteOffButton;
    public Image                         playButton;
    public Image                         muteSelectedButton;
    public Image                         highScoreButton;
    public Image                         exitButton;
    public Image                         menuCursor;
    public Image                         scoreMenuBackground;
    public Image                         serverButton;
    public Image                         localButton;
    /**
     * Twelve intro frames, filled by loadMiniclips, shown by drawIntro in state 14 and dropped by
     * releaseMiniclips when the intro ends.
     */
    public Image[]                       miniclipFrames;
    public Image                         yesButton;
    public Image                         noButton;
    public Image                         selectButton;
    public Image                         backButton;
    public Image                         confirmButton;
    public Image                         cancelButton;
    public Image                         retryButton;
    public Image                         continueButton;
    public Image                         submitButton;
    public Image                         menuButton;
    /**
     * Paint counter for drawIntro. Frames 0 to 11 show in turn, frame 11 holds while the count
     * runs on to 19, and at 20 the splash state begins.
     */
    public int                           introFrame;
    /**
     * Vertical position of each of the twelve intro frames, indexed like the frame array.
     * drawIntro passes it with anchor 17, TOP|HCENTER, so it is the top edge of the centred frame.
     */
    public int[]                         loadingOffsets;
    /**
     * In state 4 run() counts each set flag up once per tick and clears it when its count passes
     * 5, so a flash lasts six ticks.
     */
    public boolean                       menuButtonFlashOn;
    public boolean                       optionsButtonFlashOn;
    public byte                          menuButtonFlashCount;
    public byte                          optionsButtonFlashCount;
    /**
     * Parallel name and score arrays taken from game.settings by loadScores. The local score
     * screens read and sort indices up to 24, so both arrays must hold at least 25 slots.
     */
    public String[]                      scoreNames;
    public int[]                         scoreValues;
    public Image                         pauseScreen;
    public Image                         pauseMuteIcon;
    public Image                         yesNoPrompt;
    public Image                         totalScoreLabel;
    public Image                         distanceLabel;
    public Image                         pointsLabel;
    public Image                         yourScoreLabel;
    public Image                         selectBackground;
    public Image                         background;
    public Image                         redBackground;
    public Image                         barsImage;
    public Image                         arrowIcon;
    public Image                         redArrowIcon;
    public Image                         moneyImage1;
    public Image                         moneyImage2;
    public Image                         whiteMoneyImage1;
    public Image                         whiteMoneyImage2;
    public Image                         playerJumpImage1;
    public Image                         playerJumpImage2;
    public Image                         playerDropImage1;
    public Image                         playerDropImage2;
    public Image                         whitePlayerJumpImage1;
    public Image                         whitePlayerJumpImage2;
    public Image                         whitePlayerDropImage1;
    public Image                         whitePlayerDropImage2;
    public Image                         heartImage;
    public Image                         heartImage1;
    public Image                         heartImage2;
    public Image                         whiteHeartImage;
    public Image                         whiteHeartImage1;
    public Image                         whiteHeartImage2;
    public Image                         whiteSkullImage;
    public Image                         whiteSkullImage1;
    public Image                         whiteGunImage;
    public Image                         whiteStarImage;
    public Image                         whiteStarImage1;
    public Image                         whiteDoubleStarImage;
    public Image                         whiteDoubleStarImage1;
    public Image                         skullImage;
    public Image                         skullImage1;
    public Image                         gunPickupImage;
    public Image                         gunPickupImage1;
    public Image                         starImage;
    public Image                         starImage1;
    public Image                         doubleStarImage;
    public Image                         doubleStarImage1;
    public Image                         gunForward;
    public Image                         gunDown;
    public Image                         gunDown1;
    public Image                         gunDown2;
    public Image                         gunDown3;
    public Image                         gunUp;
    public Image                         gunUp1;
    public Image                         gunUp2;
    public Image                         whiteGunForward;
    public Image                         whiteGunDown;
    public Image                         whiteGunDown1;
    public Image                         whiteGunDown2;
    public Image                         whiteGunDown3;
    public Image                         whiteGunUp;
    public Image                         whiteGunUp1;
    public Image                         whiteGunUp2;
    public Image                         livesImage;
    public Image                         whiteLivesImage;
    public Image                         nutsImage;
    public Image                         whiteNutsImage;
    public Image                         digitsImage;
    public Image                         whiteDigitsImage;
    public Image                         yellowDigitsImage;
    public Image                         orangeDigitsImage;
    /**
     * Three-frame spinner for the loading and connecting screens; run() cycles loadingFrameIndex
     * through 0, 1 and 2 in states 7 and 19.
     */
    public Image[]                       loadingFrames;
    public byte                          loadingFrameIndex;
    public Image[]                       playerFrames;
    public Image[]                       whitePlayerFrames;
    public Image[]                       enemyAFrames;
    public Image[]                       whiteEnemyAFrames;
    public Image[]                       enemyAAngFrames;
    public Image[]                       whiteEnemyAAngFrames;
    public Image[]                       enemyBFrames;
    public Image[]                       whiteEnemyBFrames;
    public Image[]                       enemyCFrames;
    public Image[]                       whiteEnemyCFrames;
    public Image[]                       enemyDFrames;
    public Image[]                       whiteEnemyDFrames;
    public Image[]                       enemyEFrames;
    public Image[]                       whiteEnemyEFrames;
    public Image[]                       enemyEAngFrames;
    public Image[]                       whiteEnemyEAngFrames;
    public Image[]                       enemyE1AngFrames;
    public Image[]                       whiteEnemyE1AngFrames;
    public Image[]                       enemyFFrames;
    public Image[]                       whiteEnemyFFrames;
    public Image[]                       enemyGFrames;
    public Image[]                       whiteEnemyGFrames;
    public Image                         enemyHImage;
    public Image                         whiteEnemyHImage;
    public Image                         enemyHAngImage;
    public Image                         whiteEnemyHAngImage;
    public Image[]                       blastFrames;
    public Image[]                       whiteBlastFrames;
    /**
     * Terrain vertices in order of x, each one appended 100 to 119 px to the right of the last by
     * spawnTerrain. The spawners read elements 5 and 6, so the list needs at least seven points,
     * and resetGame fills it to maxSpawned before play.
     */
    public Vector                        terrainPoints;
    /**
     * run() calls each spawner only while its list is below maxSpawned, then scrolls and tests
     * every element through the matching update method on each tick.
     */
    public Vector                        enemies;
    public Vector                        clouds;
    public Vector                        powerUps;
    public Vector                        birds;
    public Vector                        spareList;
    /**
     * Scratch references that many methods overwrite in turn; none of them carries a meaning from
     * one call to the next except lastSpawnPoint.
     */
    public TerrainPoint                  currentPoint;
    public TerrainPoint                  nextPoint;
    /**
     * Terrain point last used to place a power-up, a flock or an enemy. All three spawners compare
     * element 5 with it and claim it when it differs, so each new point carries at most one spawn.
     * run() calls spawnPowerUp, spawnBirds and spawnEnemies in that order, so the first one whose
     * own tick test passes gets the point.
     */
    public TerrainPoint                  lastSpawnPoint;
    public TerrainPoint                  segmentStart;
    public TerrainPoint                  segmentEnd;
    public Enemy                         currentEnemy;
    public PowerUp                       currentPowerUp;
    public Cloud                         currentCloud;
    /**
     * The gun's shot. beginRope fires it only while it is inactive, and run() calls rope.advance
     * every fireInterval ticks.
     */
    public Rope                          rope;
    public Bird                          currentBird;
    /**
     * Scroll offsets of two copies of the background, each drawn at its negative. run() keeps the
     * two exactly screenWidth apart, so one copy always follows the other.
     */
    public int                           backgroundX2;
    public int                           backgroundX1;
    /**
     * Pixels moved per tick by everything that scrolls. resetGame sets both to 3; run() forces 4
     * while whiteTheme holds and otherwise copies baseScrollSpeed back each tick.
     */
    public int                           scrollSpeed;
    public int                           baseScrollSpeed;
    /**
     * Direction of the next terrain segment. spawnTerrain flips it on each call, so slopes
     * alternate up and down.
     */
    public boolean                       nextRising;
    /**
     * Vertical band for terrain vertices. Screen y grows downward, so minFloorY is the highest
     * ground. Vertices start at startFloorY 140 and spawnTerrain keeps them strictly between 110
     * and 170. The distance bar is drawn at maxFloorY + 5.
     */
    public int                           minFloorY;
    public int                           maxFloorY;
    public int                           startFloorY;
    /**
     * Player's top-left corner. playerWidth and playerHeight are measured from the first walk
     * frame when the stage-5 images load, and they size every collision box and gun offset.
     */
    public int                           playerX;
    public int                           playerY;
    public int                           playerWidth;
    public int                           playerHeight;
    /**
     * jumpingUp holds while a single jump climbs and doubleJumping while a double jump climbs.
     * drawPlayer clears each one at the top of its climb, and the fall begins on the next paint.
     */
    public boolean                       jumpingUp;
    public boolean                       doubleJumping;
    /**
     * True while the walk step lifts the player back up after touching the ground. slopeSteps
     * counts both those lifting steps and the sinking steps between contacts.
     */
    public boolean                       slopeLifting;
    /**
     * Alternates the two jump or fall sprites on each paint while the player is in the air.
     */
    public boolean                       animToggle;
    /**
     * Counts paints of a single-jump climb; it is reset when the fall starts and when a double
     * jump begins.
     */
    public byte                          jumpAirTime;
    /**
     * Player mode: "WALK", "JUMP" or "DOUBLEJUMP". It is compared with ==, which matches because
     * every assignment in this class uses these same string literals and Java interns literals.
     */
    public String                        playerState;
    /**
     * Counts ticks toward fireInterval. When it reaches the interval, run() resets it and advances
     * the rope.
     */
    public byte                          fireTimer;
    public byte                          fireInterval;
    /**
     * Index 0 to 3 into the walk frames, advanced on every tick of play.
     */
    public byte                          walkFrame;
    /**
     * fourFrame (0 to 3) and threeFrame (0 to 2) step on every second tick, paced by
     * fourFrameTick. threeFrameTick runs 0 to 2, one step per tick.
     */
    public byte                          fourFrameTick;
    public byte                          fourFrame;
    public byte                          threeFrame;
    public byte                          threeFrameTick;
    /**
     * Pixels per paint of a jump climb or fall, 6, plus 4 while whiteTheme holds.
     */
    public int                           jumpSpeed;
    public int                           slopeSteps;
    public int                           gunX;
    public int                           gunY;
    /**
     * Every change in this class leaves exactly one of these eight flags set. From top to bottom
     * they are aimUpMost, aimUpHigh, aimUpLow, aimForward, aimDownLow, aimDownHigh, aimDownMid and
     * aimDownMost, which drawPlayer fires as rope directions 1 to 8. Holding up or down moves one
     * place per tick and stops at either end.
     */
    public boolean                       aimUpMost;
    public boolean                       aimUpHigh;
    public boolean                       aimUpLow;
    public boolean                       aimForward;
    public boolean                       aimDownLow;
    public boolean                       aimDownHigh;
    public boolean                       aimDownMid;
    public boolean                       aimDownMost;
    /**
     * Held-key flags set by handleGameKey and cleared by keyReleased, so run() repeats their
     * effect on every tick while the key stays down.
     */
    public boolean                       aimUpHeld;
    public boolean                       aimDownHeld;
    public boolean                       moveRightHeld;
    public boolean                       moveLeftHeld;
    /**
     * Ticks of travel in the current level. At 4 × screenWidth = 704 it resets and the level
     * rises. drawGame shows it as a bar distanceTravelled / 4 px wide, which reaches 175 px,
     * nearly the whole 176-px screen, on the last tick of a level.
     */
    public int                           distanceTravelled;
    /**
     * Distance points, one per 5 ticks of play, so a 704-tick level gives about 140. distanceTick
     * carries the remainder across levels.
     */
    public int                           distanceScore;
    public int                           distanceTick;
    /**
     * Current level from 1. Level 9 spawns no enemies but tries power-ups and flocks more often,
     * and reaching 16 ends the run just as losing the last life does.
     */
    public byte                          level;
    public byte                          levelMessageTicks;
    public boolean                       levelMessageShown;
    /**
     * Cap of 25 on each of the terrain, cloud, power-up, bird and enemy lists before run() asks
     * its spawner for more.
     */
    public byte                          maxSpawned;
    /**
     * Starts at 3. Up to 3 lives are drawn as icons at lifeX and lifeY, more as a number beside
     * one icon, and run() starts the end of the run when it reaches 0.
     */
    public byte                          lives;
    /**
     * Points from birds (5 each) and from scored enemies, shown during play. The end tally then
     * moves it into displayedScore one point per tick.
     */
    public int                           coinScore;
    public int                           enemiesKilled;
    public int                           stompCount;
    public int                           shotCount;
    /**
     * Total shown on the stats screen; the tally raises it until it equals finalScore.
     */
    public int                           displayedScore;
    /**
     * distanceScore + coinScore, taken once when the run ends. Skipping the tally copies it
     * straight into displayedScore.
     */
    public int                           finalScore;
    public boolean                       deathHandled;
    /**
     * Rises by one for every three kind-1 pickups. It is drawn in the HUD and read by run() to
     * choose fireInterval.
     */
    public byte                          gunLevel;
    public byte                          gunPickups;
    public byte                          heartPickups;
    /**
     * Set once when the run ends. While it holds, run() skips all world movement and runs only the
     * score tally, until resetGame clears it.
     */
    public boolean                       dying;
    /**
     * scoringUp moves coinScore into displayedScore and scoringDown then moves distanceScore.
     * scoreFinished and scoreStartedFlag make each hand-over happen only once per run.
     */
    public boolean                       scoringUp;
    public boolean                       scoringDown;
    public boolean                       scoreFinished;
    public boolean                       scoreStartedFlag;
    /**
     * Delay counter for the coin tally, capped at 30; coins start moving only from its tenth tick.
     */
    public int                           scoreAnimTicks;
    /**
     * Ticks spent in state 13. drawFlash paints the screen white up to 10, grey up to 20 and black
     * after that, and at 30 run() opens the stats screen.
     */
    public int                           deathAnimTicks;
    public boolean                       levelEnding;
    /**
     * Icon positions for up to three lives, sized from lives (3) in the constructor. resetGame
     * fills them with x 4, 18 and 32 at y 3, and the draw code only indexes them while lives is 3
     * or less.
     */
    public int[]                         lifeX;
    public int[]                         lifeY;
    /**
     * Makes the player blink and drives the immunity count in invincibilityTicks. It is set by an
     * enemy hit, by power-up kind 4 and on every tick of whiteTheme, and cleared when the count
     * reaches 80.
     */
    public boolean                       hurt;
    /**
     * Runs the 25-tick blinking pause between the end of the run and the flash screen.
     */
    public boolean                       deathCountdown;
    /**
     * Flips on each paint while the player is hurt or counting down, and the player is drawn only
     * on paints where it flips back to false, so the sprite shows every other frame.
     */
    public boolean                       flashToggle;
    public byte                          deathTicks;
    /**
     * Counts ticks while hurt; enemies take a life only while it is 0. updateEnemies runs before
     * run() counts it, so a hit on some tick already makes it 1 on that tick. The next 79 ticks
     * are safe, and it returns to 0 on the 80th.
     */
    public int                           invincibilityTicks;
    /**
     * Tick counters that pace the spawners. Enemies try on even values of enemyTick, which wraps
     * at 1000. Power-ups try on every 20th terrainTick, or every 6th on level 9, and flocks on
     * every 3rd birdTick, or every 2nd on level 9; both of those wrap at 500.
     */
    public int                           enemyTick;
    public int                           terrainTick;
    public int                           birdTick;
    /**
     * Last kinds rolled by the spawners. powerUpKind is reused for the bonus drop in updateRope,
     * and enemyKind keeps its last value on levels the spawn table does not list.
     */
    public int                           enemyKind;
    public int                           powerUpKind;
    public int                           cloudKind;
    public int                           birdKind;
    /**
     * Counts ticks of the game states. Every 200 ticks it sets extraLifeReady, which lets the next
     * scored kind 2, 5 or 7 enemy drop a power-up of the last rolled powerUpKind where it stood.
     */
    public int                           spawnTicks;
    public boolean                       extraLifeReady;
    /**
     * Flips on each spawn in the mixed levels 8 and 10 to 15, so enemy kinds alternate between two
     * groups.
     */
    public boolean                       alternateEnemy;
    /**
     * Cleared when a flock spawns. run() then counts birdCooldown and sets this again once the
     * count passes 60, so the next flock waits at least 61 ticks.
     */
    public boolean                       birdsReady;
    /**
     * blinkCounter runs 1, 2, 3 and resets, so blinkOn is false for two ticks and true on every
     * third. spawnEnemies passes its current value to each new Enemy.
     */
    public boolean                       blinkOn;
    public byte                          blinkCounter;
    public byte                          birdCooldown;
    /**
     * Effect of power-up kind 5, lasting 200 ticks: white and red graphics, hidden clouds, scroll
     * speed 4, a rope interval of 3 and no damage from enemies.
     */
    public boolean                       whiteTheme;
    /**
     * Ticks elapsed in the whiteTheme effect. Each kind-5 pickup resets it, so a new pickup
     * restarts the full 200.
     */
    public short                         invincibleTicks;
    /**
     * Blocks every key in keyPressed. It is set when play is chosen from the menu; run() clears it
     * after 5 game-state ticks, and drawInstructions clears it directly.
     */
    public boolean                       transitionFlag;
    /**
     * Blocks keys for a few paints after the pause or exit prompt is left: drawGame clears it when
     * flashCounter reaches 7, drawMainMenu when it reaches 10.
     */
    public boolean                       flashPending;
    public byte                          flashCounter;
    public byte                          transitionTicks;
    /**
     * Ticks spent in state 7; drawLoading starts play once it reaches 80.
     */
    public int                           loadingCount;
    public PlayerProfile                 profile;
    /**
     * Text-box layout built by loadTextPage and drawn by drawTextBox. It covers the fonts, the
     * outer box size, the inner text area left after padding and label, and the paging window.
     */
    public Font                          textFont;
    public Font                          labelFont;
    public short                         labelHeight;
    public int                           boxWidth;
    public int                           boxHeight;
    public int                           textWidth;
    public int                           textHeight;
    public int                           boxPadding;
    /**
     * 1-based page, reset by resetTextBox and moved by handlePageKey. firstVisibleLine is the
     * index into pageLines of the first line drawn.
     */
    public int                           pageNumber;
    public int                           firstVisibleLine;
    public int                           linesPerPage;
    /**
     * Taken from loadTextPage's last argument. When true, a page step moves a whole page of lines;
     * when false, which both callers here pass, each step scrolls by one line.
     */
    public boolean                       centeredText;
    public short                         lineHeight;
    /**
     * One entry per wrapped line, stored as the string "start,length" indexing into textChars.
     */
    public Vector                        pageLines;
    public boolean                       lastPage;
    public String                        boxLabel;
    /**
     * The text resource up to and including its '#' end mark.
     */
    public char[]                        textChars;
    /**
     * True until the instructions are dismissed. While it holds, entering play shows one game
     * frame and then the instructions screen, state 20.
     */
    public boolean                       firstRun;
    public boolean                       firstPaint;
    public int                           instructionX;
    public int                           instructionY;
    public Font                          instructionFont;
    /**
     * Set when the canvas is hidden, or when key code -11 arrives, in the menu, play or stats;
     * showNotify checks it to restart music in states 4 and 10. Nothing in this class clears it
     * after construction.
     */
    public boolean                       wasHidden;
    /**
     * Page of the server board: 0 to 2 for ranks 1–10, 11–20 and 21–25.
     */
    public int                           scoreTabPage;
    /**
     * Size of the board on show. It is refreshed on each drawScoreBoard paint and used by
     * handleScoreBoardKey to count pages.
     */
    public int                           scoreCount;
    /**
     * Page of the local list: 1 to 3 for entries 1–10, 11–20 and 21–25. drawHighScoreList sets it
     * to 0 when the list is empty, and both paging handlers then refuse to move.
     */
    public int                           localScorePage;
    /**
     * True while drawGame runs. run() returns at once while it holds, so the world does not move
     * while a frame is being drawn.
     */
    public boolean                       painting;
    /**
     * 17 samples of the terrain segment under the player, ordered by x. They are built by
     * updateTerrainCurve and read by slopeCollision. Both arrays stay all zero until a segment has
     * been found, which slopeCollision treats as no ground.
     */
    public int[]                         curveXs;
    public int[]                         curveYs;
    /**
     * Height change across that segment, end y minus start y. Because y grows downward, a positive
     * value means the ground falls away to the right.
     */
    public int                           slopeDelta;
    /**
     * 17-sample path of the current rope from its start to its aim point, built by beginRope.
     * ropeXs and ropeYs are what updateRope tests against enemy boxes.
     */
    public int[]                         ropeCurveX;
    public int[]                         ropeCurveY;
    public int[]                         ropeXs;
    public int[]                         ropeYs;
    /**
     * Progress through the digit sequence entered on the menu. Once all four are set, key 9 sets
     * cheatEntered.
     */
    public boolean                       codeStep1;
    public boolean                       codeStep2;
    public boolean                       codeStep3;
    public boolean                       codeStep4;
    /**
     * While set, updateEnemies takes no life on contact. Leaving through the sound prompt, the
     * exit prompt, the network menu, the local list or the stats screen clears it.
     */
    public boolean                       cheatEntered;
    /**
     * Pages on the server board, scoreCount / 10 rounded up, worked out when down is pressed on
     * the first page.
     */
    public int                           scorePageCount;
    /**
     * Network menu row: 0 for local scores, 1 for server scores. Up and down toggle between the
     * two.
     */
    public int                           networkChoice;
    /**
     * Keeps the stage-5 loader thread looping. loadImages(5) clears it when it finishes, even
     * after a failed load.
     */
    public boolean                       threadRunning;

    /**
     * Builds the canvas in its pre-game state: menu row 1, no rank highlighted, every sprite array
     * sized and the 17-sample curve arrays allocated. The screen size is fixed here rather than
     * read from the device, and the game timer is started before the saved volume is copied.
     */
    public GameCanvas(GunRun game) {
        soundOn          = false;
        musicPending     = true;
        menuReady        = true;
        menuIndex        = 1;
        menuOpen         = false;
        scoreTab         = 0;
        highlightRank    = -1;
        submitPending    = false;
        miniclipFrames   = new Image[12];
        introFrame       = 0;
        loadingOffsets  = new int[]{
            71, 85, 96, 96, 96, 96, 96, 91, 91, 95, 95, 95
        };
        loadingFrames    = new Image[3];
        loadingFrameIndex     = 0;
        playerFrames     = new Image[4];
        whitePlayerFrames     = new Image[4];
        enemyAFrames     = new Image[3];
        whiteEnemyAFrames     = new Image[3];
        enemyAAngFrames  = new Image[3];
        whiteEnemyAAngFrames  = new Image[3];
        enemyBFrames     = new Image[4];
        whiteEnemyBFrames     = new Image[4];
        enemyCFrames     = new Image[4];
        whiteEnemyCFrames     = new Image[4];
        enemyDFrames  = new Image[3];
        whiteEnemyDFrames  = new Image[3];
        enemyEFrames  = new Image[3];
        whiteEnemyEFrames  = new Image[3];
        enemyEAngFrames  = new Image[3];
        whiteEnemyEAngFrames  = new Image[3];
        enemyE1AngFrames  = new Image[3];
        whiteEnemyE1AngFrames  = new Image[3];
        enemyFFrames  = new Image[3];
        whiteEnemyFFrames  = new Image[3];
        enemyGFrames  = new Image[3];
        whiteEnemyGFrames  = new Image[3];
        blastFrames  = new Image[4];
        whiteBlastFrames  = new Image[4];
        scrollSpeed      = 0;
        playerState       = "";
        lives              = 3;
        finalScore        = 0;
        deathHandled     = false;
        // Sized from lives, which is 3 at this point, so the arrays hold three icon positions.
        lifeX   = new int[lives];
        lifeY  = new int[lives];
        profile           = null;
        labelHeight        = 0;
        boxWidth           = 0;
        boxHeight          = 0;
        textWidth          = 0;
        textHeight         = 0;
        boxPadding         = 0;
        pageNumber         = 1;
        firstVisibleLine   = 0;
        centeredText       = false;
        lineHeight         = 0;
        lastPage           = false;
        boxLabel           = "";
        firstRun           = true;
        firstPaint         = true;
        wasHidden          = false;
        scoreTabPage   = 0;
        scoreCount = 0;
        localScorePage     = 1;
        curveXs            = new int[17];
        curveYs            = new int[17];
        ropeCurveX         = new int[17];
        ropeCurveY         = new int[17];
        ropeXs             = new int[17];
        ropeYs             = new int[17];
        scorePageCount    = 0;
        networkChoice      = 0;
        this.game          = game;
        screenWidth        = 176;
        screenHeight       = 220;
        setFullScreenMode(true);
        wasHidden          = false;
        needsRedraw        = false;
        // A java.util.Timer runs its tasks one at a time on its own thread. FrameTask receives
        // this canvas and is scheduled first after 50 ms and then with a 50 ms fixed delay between
        // runs.
        Timer timer = new Timer();
        timer.schedule(new FrameTask(this), 50L, 50L);
        // The volume starts at the saved level; the sound prompt may override it later.
        game.soundLevel = game.settings.savedVolume;
    }
    /**
     * Puts every per-run value back to its start: counters, scores, flags, player position, a
     * forward aim and empty object lists. It then pre-builds the level, so 25 terrain points and
     * 25 clouds exist before the first tick. It is called when loading ends, from showNotify in
     * state 7, and on retry from the stats screen.
     */
    private void resetGame() {
        scoreTabPage       = 0;
        deathTicks         = 0;
        flashPending      = false;
        flashCounter      = 0;
        exitRequested     = false;
        gameActive        = true;
        deathHandled      = false;
        birdsReady        = true;
        transitionTicks    = 0;
        loadingCount       = 0;
        backgroundX2       = 0;
        // The second background copy starts one screen to the right of the first, the spacing
        // run() keeps from then on.
        backgroundX1       = screenWidth;
        scrollSpeed        = 3;
        baseScrollSpeed    = 3;
        dying             = false;
        scoringUp         = false;
        scoringDown       = false;
        scoreFinished     = false;
        scoreStartedFlag  = false;
        hurt               = false;
        deathCountdown        = false;
        scoreAnimTicks     = 0;
        deathAnimTicks     = 0;
        levelEnding       = false;
        lives              = 3;
        coinScore           = 0;
        enemiesKilled          = 0;
        shotCount         = 0;
        stompCount     = 0;
        displayedScore       = 0;
        // gunLevel starts at 1, a value run() does not map to a fireInterval, so fireInterval
        // stays at 5 until the level reaches 2.
        gunLevel           = 1;
        gunPickups         = 0;
        heartPickups       = 0;
        level               = 1;
        levelMessageTicks  = 0;
        levelMessageShown   = false;
        distanceTravelled       = 0;
        distanceScore     = 0;
        distanceTick   = 0;
        playerX            = 10;
        playerY            = 120;
        gunX               = playerX + playerWidth / 2 - 5;
        gunY               = screenWidth / 2;
        minFloorY          = 110;
        startFloorY        = 140;
        maxFloorY          = 170;
        maxSpawned         = 25;
        // Icon x positions come out as 4, 18 and 32, one 14-px step apart, all at y 3.
        for (int i = 0; i < lives; i++) {
            lifeX[i] = 4 + i * 14;
            lifeY[i] = 3;
        }
        jumpSpeed          = 6;
        slopeSteps       = 0;
        walkFrame          = 0;
        jumpAirTime        = 0;
        fireTimer          = 0;
        enemyTick          = 0;
        terrainTick          = 0;
        fourFrame          = 0;
        threeFrame           = 0;
        threeFrameTick       = 0;
        fourFrameTick      = 0;
        spawnTicks         = 0;
        extraLifeReady     = false;
        fireInterval       = 5;
        playerState        = "WALK";
        invincibleTicks   = 0;
        whiteTheme         = false;
        nextRising         = true;
        alternateEnemy    = true;
        flashToggle        = false;
        invincibilityTicks = 0;
        aimUpLow           = false;
        aimUpHigh          = false;
        aimUpMost          = false;
        aimDownLow         = false;
        aimDownHigh        = false;
        aimDownMid         = false;
        aimDownMost        = false;
        aimForward         = true;
        jumpingUp          = false;
        doubleJumping      = false;
        slopeLifting       = false;
        animToggle            = true;
        moveRightHeld      = false;
        moveLeftHeld       = false;
        aimUpHeld          = false;
        aimDownHeld        = false;
        // A new Rope per run, so no shot carries over from the last run.
        rope               = new Rope();
        terrainPoints                 = new Vector();
        clouds                 = new Vector();
        enemies                  = new Vector();
        powerUps                = new Vector();
        birds                 = new Vector();
        spareList             = new Vector();
        // The first vertex sits at x 0 on startFloorY and is marked rising; the first cloud sits
        // at x 0, y 35, with type 2.
        currentPoint            = new TerrainPoint(this, 0, startFloorY, true);
        terrainPoints.addElement(currentPoint);
        currentCloud     = new Cloud(this, 0, 35, 2);
        clouds.addElement(currentCloud);
        // Each pass appends one terrain point 100 to 119 px further on and one cloud 45 px further
        // on. Both lists start with one entry, so 24 passes bring both to 25, and the terrain then
        // reaches at least 2400 px ahead.
        while (terrainPoints.size() < maxSpawned) {
            spawnTerrain();
            spawnCloud();
        }
    }
    /**
     * Loads images in stages, so each screen's images exist when it first draws and earlier sets
     * can be freed. Stages 1, 3 and 22 load the splash, jump and sound-prompt images; stage 4
     * drops those and loads the menu, button and spinner images; stage 5 loads every game sprite
     * and then clears threadRunning. Within a stage one try covers every load, so the first
     * createImage that throws leaves that field and all later fields of the stage null.
     */
    public final void loadImages(byte loadingStage) {
        switch (loadingStage) {
            case 1:
            case 3:
            case 22:
                try {
                    logoImage = Image.createImage("/logo.png");
                    jumpImage = Image.createImage("/jump.png");
                    splashImage = Image.createImage("/splash.png");
                    yesButton  = Image.createImage("/yes.png");
                    noButton  = Image.createImage("/no.png");
                } catch (Exception _ex) { }
                break;

            case 4:
                // The earlier images are nulled and a collection is requested before the menu set
                // loads, so both sets need not be held at once.
                logoImage = null;
                jumpImage = null;
                splashImage = null;
                yesButton  = null;
                noButton  = null;
                System.gc();
                try {
                    selectButton  = Image.createImage("/select.png");
                    backButton  = Image.createImage("/back.png");
                    confirmButton  = Image.createImage("/confirm.png");
                    cancelButton  = Image.createImage("/cancel.png");
                    retryButton  = Image.createImage("/retry.png");
                    continueButton  = Image.createImage("/continue.png");
                    submitButton  = Image.createImage("/submit.png");
                    menuButton  = Image.createImage("/menu.png");
                    scoreMenuBackground = Image.createImage("/scoreMenu.png");
                    serverButton  = Image.createImage("/server.png");
                    localButton  = Image.createImage("/local.png");
                    menuBackground = Image.createImage("/menubg.png");
                    menuCursor = Image.createImage("/menuIcon.png");
                    aboutButton  = Image.createImage("/aboutro.png");
                    helpButton  = Image.createImage("/helpro.png");
                    playButton  = Image.createImage("/playro.png");
                    Image.createImage("/getmoregames.png");
                    muteButton  = Image.createImage("/mutero.png");
                    muteOffButton  = Image.createImage("/mutero_off.png");
                    muteSelectedButton  = Image.createImage("/mute-sel.png");
                    highScoreButton  = Image.createImage("/highscorero.png");
                    soundLevelFull  = Image.createImage("/soundLevelRollOver.png");
                    soundLevelBar  = Image.createImage("/soundLeveNormal.png");
                    exitButton  = Image.createImage("/exitro.png");

                    // Spinner frames loadingframe0 to loadingframe2, drawn by drawLoading and
                    // drawConnecting.
                    for (int i = 0; i < 3; i++)
                        loadingFrames[i] = Image.createImage("/loadingframe" + i + ".png");
                } catch (Exception _ex) { }
                break;

            case 5:
                System.gc();
                try {
                    pauseScreen = Image.createImage("/pause-screen.png");
                    pauseMuteIcon = Image.createImage("/pause_mute.png");
                    yesNoPrompt  = Image.createImage("/yesno.png");
                    totalScoreLabel  = Image.createImage("/totScore.png");
                    yourScoreLabel  = Image.createImage("/yourScore.png");
                    pointsLabel  = Image.createImage("/points.png");
                    distanceLabel  = Image.createImage("/dist.png");
                    selectBackground  = Image.createImage("/selectBg.png");
                    background  = Image.createImage("/bg.png");
                    redBackground  = Image.createImage("/redBg.png");
                    barsImage  = Image.createImage("/bgBars.png");
                    arrowIcon  = Image.createImage("/arrow.png");
                    redArrowIcon  = Image.createImage("/redArrow.png");
                    moneyImage1  = Image.createImage("/money1.png");
                    moneyImage2  = Image.createImage("/money2.png");
                    whiteMoneyImage1  = Image.createImage("/wMoney1.png");
                    whiteMoneyImage2  = Image.createImage("/wMoney2.png");
                    heartImage  = Image.createImage("/pHeart.png");
                    heartImage1  = Image.createImage("/pHeart1.png");
                    heartImage2  = Image.createImage("/pHeart2.png");
                    whiteHeartImage = Image.createImage("/wHeart.png");
                    whiteHeartImage1 = Image.createImage("/wHeart1.png");
                    whiteHeartImage2 = Image.createImage("/wHeart2.png");
                    whiteGunImage = Image.createImage("/whiteGun.png");
                    whiteSkullImage = Image.createImage("/wSkull.png");
                    whiteSkullImage1 = Image.createImage("/wSkull1.png");
                    whiteStarImage = Image.createImage("/wStar.png");
                    whiteStarImage1 = Image.createImage("/wStar1.png");
                    whiteDoubleStarImage = Image.createImage("/w2Star.png");
                    whiteDoubleStarImage1 = Image.createImage("/w2Star1.png");
                    skullImage = Image.createImage("/pSkull.png");
                    skullImage1 = Image.createImage("/pSkull1.png");
                    starImage = Image.createImage("/pStar.png");
                    starImage1 = Image.createImage("/pStar1.png");
                    doubleStarImage = Image.createImage("/p2Star.png");
                    doubleStarImage1 = Image.createImage("/p2Star1.png");
                    gunPickupImage = Image.createImage("/pGun.png");
                    gunPickupImage1 = Image.createImage("/pGun1.png");
                    livesImage = Image.createImage("/lifes.png");
                    whiteLivesImage = Image.createImage("/whiteLifes.png");
                    nutsImage = Image.createImage("/nuts.png");
                    whiteNutsImage = Image.createImage("/wNuts.png");
                    digitsImage = Image.createImage("/digits.png");
                    whiteDigitsImage = Image.createImage("/wDigits.png");
                    yellowDigitsImage = Image.createImage("/yellowDigits.png");
                    orangeDigitsImage = Image.createImage("/orangeDigits.png");
                    gunUp = Image.createImage("/gunU.png");
                    gunUp1 = Image.createImage("/gunU1.png");
                    gunUp2 = Image.createImage("/gunU2.png");
                    gunForward = Image.createImage("/gun.png");
                    gunDown = Image.createImage("/gunD.png");
                    gunDown1 = Image.createImage("/gunD1.png");
                    gunDown2 = Image.createImage("/gunD2.png");
                    gunDown3 = Image.createImage("/gunD3.png");
                    whiteGunUp = Image.createImage("/wGunU.png");
                    whiteGunUp1 = Image.createImage("/wGunU1.png");
                    whiteGunUp2 = Image.createImage("/wGunU2.png");
                    whiteGunForward = Image.createImage("/wGun.png");
                    whiteGunDown = Image.createImage("/wGunD.png");
                    whiteGunDown1 = Image.createImage("/wGunD1.png");
                    whiteGunDown2 = Image.createImage("/wGunD2.png");
                    whiteGunDown3 = Image.createImage("/wGunD3.png");
                    playerJumpImage1   = Image.createImage("/playerJ.png");
                    playerJumpImage2   = Image.createImage("/playerJ1.png");
                    whitePlayerJumpImage1  = Image.createImage("/wPlayerJ.png");
                    whitePlayerJumpImage2  = Image.createImage("/wPlayerJ1.png");
                    playerDropImage1  = Image.createImage("/playerD.png");
                    playerDropImage2  = Image.createImage("/playerD1.png");
                    whitePlayerDropImage1 = Image.createImage("/wPlayerD.png");
                    whitePlayerDropImage2 = Image.createImage("/wPlayerD1.png");
                    // Four-frame sets: the walk cycle, enemy kinds B and C and the blast, each in
                    // a normal and a white version.
                    for (int i = 0; i < 4; i++) {
                        playerFrames[i]    = Image.createImage("/player" + i + ".png");
                        whitePlayerFrames[i] = Image.createImage("/wPlayer" + i + ".png");
                        enemyBFrames[i]    = Image.createImage("/Benemy" + i + ".png");
                        whiteEnemyBFrames[i] = Image.createImage("/wBenemy" + i + ".png");
                        enemyCFrames[i]    = Image.createImage("/Cenemy" + i + ".png");
                        whiteEnemyCFrames[i] = Image.createImage("/wCenemy" + i + ".png");
                        blastFrames[i] = Image.createImage("/blast" + i + ".png");
                        whiteBlastFrames[i] = Image.createImage("/wBlast" + i + ".png");
                    }
                    // Every collision box and gun offset uses these values, taken from the first
                    // walk frame.
                    playerWidth  = playerFrames[0].getWidth();
                    playerHeight = playerFrames[0].getHeight();

                    // Three-frame sets for the other enemy kinds, each in a normal and a white
                    // version.
                    for (int i = 0; i < 3; i++) {
                        enemyAFrames[i]    = Image.createImage("/Aenemy" + i + ".png");
                        whiteEnemyAFrames[i] = Image.createImage("/wAenemy" + i + ".png");
                        enemyAAngFrames[i] = Image.createImage("/AenemyAng" + i + ".png");
                        whiteEnemyAAngFrames[i] = Image.createImage("/wAenemyAng" + i + ".png");
                        enemyDFrames[i] = Image.createImage("/Denemy" + i + ".png");
                        whiteEnemyDFrames[i] = Image.createImage("/wDenemy" + i + ".png");
                        enemyEFrames[i]    = Image.createImage("/Eenemy" + i + ".png");
                        whiteEnemyEFrames[i] = Image.createImage("/wEenemy" + i + ".png");
                        enemyEAngFrames[i] = Image.createImage("/EenemyAng" + i + ".png");
                        whiteEnemyEAngFrames[i] = Image.createImage("/wEenemyAng" + i + ".png");
                        enemyE1AngFrames[i] = Image.createImage("/Eenemy1Ang" + i + ".png");
                        whiteEnemyE1AngFrames[i] = Image.createImage("/wEenemy1Ang" + i + ".png");
                        enemyFFrames[i]    = Image.createImage("/Fenemy" + i + ".png");
                        whiteEnemyFFrames[i] = Image.createImage("/wFenemy" + i + ".png");
                        enemyGFrames[i]    = Image.createImage("/Genemy" + i + ".png");
                        whiteEnemyGFrames[i] = Image.createImage("/wGenemy" + i + ".png");
                    }
                    enemyHImage  = Image.createImage("/Henemy.png");
                    whiteEnemyHImage  = Image.createImage("/wHenemy.png");
                    enemyHAngImage  = Image.createImage("/HenemyAng.png");
                    whiteEnemyHAngImage  = Image.createImage("/wHenemyAng.png");
                } catch (Exception _ex) { }
                // This line comes after the catch, so the loader loop in activateMenuItem stops
                // after one pass whether or not every load succeeded.
                threadRunning = false;
                break;

            default:
                break;
        }
    }
    /**
     * Restores sound when the canvas is shown again, choosing the track by state. The menu (state
     * 4) gets track 0 when it was hidden and menuReady holds. The stats screen (10) gets track 1
     * when it was hidden. States 18, 9, 8, 16 and 31 get track 0 whenever sound is on. A return
     * during loading (state 7) skips the rest of loading: it resets the game and drops straight
     * into play. Play itself stays paused, since hideNotify set exitRequested.
     */
    public final void showNotify() {
        if (GunRun.state == 4 && wasHidden && soundOn && menuReady) {
            game.loadsound(0);
            game.startSound((byte) 0);
        }
        if (GunRun.state == 7) {
            resetGame();
            GunRun.state = 5;
            needsRedraw      = true;
            gameActive       = true;
        }
        if (GunRun.state == 10 && wasHidden && soundOn) {
            game.loadsound(1);
            game.startSound((byte) 1);
        }
        if (GunRun.state == 18 || GunRun.state == 9 || GunRun.state == 8 ||
                GunRun.state == 16 || GunRun.state == 31)
            if (soundOn) {
                game.loadsound(0);
                game.startSound((byte) 0);
            }
    }
    /**
     * Releases both sound players whenever the canvas is hidden. In play it requests the pause
     * screen. On the stats screen it ends the tally at once by showing finalScore and zeroing
     * coinScore and distanceScore.
     */
    public final void hideNotify() {
        game.deallocateGameSound();
        game.deallocateMenuSound();
        if (GunRun.state == 4)
            wasHidden = true;
        if (GunRun.state == 5) {
            wasHidden = true;
            gameActive = false;
            exitRequested = true;
        }
        if (GunRun.state == 10) {
            wasHidden = true;
            gameActive = false;
            scoringUp = false;
            scoringDown = false;
            displayedScore = finalScore;
            coinScore       = 0;
            distanceScore   = 0;
        }
    }
    /**
     * Acts on the row in menuIndex. Row 1 starts loading play, rows 3 and 4 lay out the help and
     * about text, row 5 opens the network menu and row 6 toggles the exit confirmation. Row 2 has
     * no case, because its keys only change the volume.
     */
    private void activateMenuItem() {
        switch (menuIndex) {
            case 1:
                game.deallocateMenuSound();
                game.deallocateGameSound();
                // The owed game music is started by the first real game frame after loading.
                musicPending = true;
                codeStep1    = false;
                codeStep2    = false;
                codeStep3    = false;
                codeStep4    = false;
                loadingFrameIndex = 0;
                // Blocks keys until run() has counted 5 game ticks or the instructions screen
                // clears it.
                transitionFlag = true;
                GunRun.state         = 7;
                // repaint plus serviceRepaints gets the first loading frame drawn before the
                // loader thread below starts.
                repaint();
                serviceRepaints();
                // Must be set before the thread starts. loadImages(5) clears it at the end, so the
                // loop body runs once.
                threadRunning = true;
                (new Thread() {
                    public final void run() {
                        while (threadRunning)  loadImages((byte) 5);
                    }
                }).start();
                break;

            case 3:
                GunRun.state = 9;
                currentFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                // Help text fills the screen width and the screen height less one small-font line,
                // with a margin of 5, the label "Help" and one-line paging.
                loadTextPage("instructions.txt", currentFont, screenWidth, screenHeight - currentFont.getHeight(), 5, "Help", false);
                break;

            case 4:
                GunRun.state = 8;
                currentFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                // About text uses the whole screen, with the same margin and paging.
                loadTextPage("about.txt", currentFont, screenWidth, screenHeight, 5, "About", false);
                break;

            case 5:
                networkChoice = 0;
                GunRun.state     = 16;
                break;

            case 6:
                if (menuOpen) {
                    menuOpen = false;
                } else {
                    menuOpen = true;
                }
                break;

            default:
                break;
        }
    }
    /**
     * One tick of the state machine. The pre-menu states only count ticks; the menu, intro,
     * loading and connecting states animate their counters. The game states 5, 13 and 10, when
     * needsRedraw holds, advance timers, the end-of-run sequence, the world and the score tally.
     * Each tick ends with a repaint request and a yield loop that lasts until at least 75 ms have
     * passed since the tick began, and states 1 and 22 then sleep another 50 ms.
     */
    public final void run() {
        // drawGame sets painting for the length of a game frame. Skipping the whole tick here
        // keeps positions and lists steady while they are drawn.
        if (painting) {
            return;
        }
        long timeBegin = System.currentTimeMillis();
        // States 1, 2, 3 and 22 are the pre-menu screens, handled by the else branch at the end.
        if (GunRun.state != 3 && GunRun.state != 1 && GunRun.state != 2 && GunRun.state != 22) {
            if (GunRun.state == 15) {
                 idleTicks++;
            } else if (GunRun.state == 4) {
                if (menuButtonFlashOn) {
                    menuButtonFlashCount++;
                    if (menuButtonFlashCount > 5) {
                        menuButtonFlashCount = 0;
                        menuButtonFlashOn = false;
                    }
                }
                if (optionsButtonFlashOn) {
                    optionsButtonFlashCount++;
                    if (optionsButtonFlashCount > 5) {
                        optionsButtonFlashCount = 0;
                        optionsButtonFlashOn = false;
                    }
                }
            } else if (GunRun.state == 14) {
                 // An intro tick sleeps 100 ms, which already passes the 75 ms floor below, so
                 // each intro tick takes at least 100 ms.
                 try {
                    Thread.sleep(100L);
                 }
                 catch (Exception _ex) { }
            } else if (GunRun.state == 7) {
                 // loadingCount paces drawLoading, and the spinner frame steps 0, 1, 2, 0 once per
                 // tick.
                 loadingCount++;
                 loadingFrameIndex++;
                 if (loadingFrameIndex == 3)
                     loadingFrameIndex = 0;
                 try {
                     Thread.sleep(100L);
                 } catch (Exception _ex) { }
            } else if (GunRun.state == 19) {
                 loadingFrameIndex++;
                 if (loadingFrameIndex == 3)
                     loadingFrameIndex = 0;
                 try {
                     Thread.sleep(100L);
                 } catch (Exception _ex) { }
            } else if ((GunRun.state == 5 || GunRun.state == 13 || GunRun.state == 10) && needsRedraw) {
                try {
                    // Every 200 ticks of these states, flash and stats screens included, arm the
                    // bonus drop for the next scored kind 2, 5 or 7 enemy.
                    spawnTicks++;
                    if (spawnTicks >= 200) {
                        spawnTicks   = 0;
                        extraLifeReady = true;
                    }
                    // transitionFlag, set when play was chosen, lifts after 5 ticks here, so keys
                    // pressed in the first moments of play are ignored.
                    transitionTicks++;
                    if (transitionTicks >= 5) {
                        transitionTicks = 0;
                        transitionFlag = false;
                    }
                    if (gameActive) {
                        // birdCooldown only counts while birdsReady is false, and once it passes
                        // 60 it re-arms flocks.
                        if (!birdsReady)
                            birdCooldown++;
                        if (birdCooldown > 60) {
                            birdCooldown = 0;
                            birdsReady   = true;
                        }
                        // blinkCounter 1 and 2 leave blinkOn false; 3 sets it true and resets the
                        // counter, so blinkOn is true on one tick in three.
                        blinkCounter++;
                        if (blinkCounter < 3)
                            blinkOn = false;
                        else if (blinkCounter >= 3) {
                            blinkCounter = 0;
                            blinkOn    = true;
                        }
                        // The run ends once, on losing the last life or reaching level 16. For
                        // example, 120 distance points and 45 coins give a finalScore of 165.
                        // deathHandled stops this from firing again.
                        if ((lives == 0 || level == 16) && !deathHandled) {
                            dying = true;
                            finalScore = distanceScore + coinScore;
                            deathHandled = true;
                            deathCountdown = true;
                        }
                        if (deathCountdown)
                            deathTicks++;
                        // After 25 ticks of blinking, the flash screen (state 13) takes over and
                        // the hurt blink is cleared.
                        if (deathTicks >= 25) {
                            deathCountdown = false;
                            deathTicks     = 0;
                            flashToggle    = false;
                            hurt           = false;
                            GunRun.state     = 13;
                            levelEnding   = true;
                        }
                        // In state 13 deathAnimTicks drives drawFlash. At 30 the stats screen
                        // opens and the tally starts with coins if there are any, otherwise with
                        // distance.
                        if (levelEnding && !scoreFinished) {
                            deathAnimTicks++;
                            if (deathAnimTicks == 30) {
                                deathAnimTicks = 0;
                                GunRun.state        = 10;
                                if (coinScore > 0) {
                                    scoreFinished  = true;
                                    scoringUp    = true;
                                    scoringDown  = false;
                                } else {
                                    scoreFinished  = true;
                                    scoringUp    = false;
                                    scoringDown  = true;
                                }
                            }
                        }
                        // While whiteTheme holds, the player is put in the hurt state every tick,
                        // so it blinks and takes no damage. Scrolling runs at 4 and the rope
                        // advances every 3 ticks, and the effect ends after 200 ticks. Otherwise
                        // speed returns to base and gunLevel sets the rope interval: 0 gives 5, 2
                        // gives 4, 3 gives 3, and other counts keep the current value.
                        if (!dying) {
                            if (whiteTheme) {
                                invincibleTicks++;
                                hurt           = true;
                                scrollSpeed    = 4;
                                fireInterval = 3;
                            } else {
                                scrollSpeed = baseScrollSpeed;
                                if (gunLevel == 0)
                                    fireInterval = 5;
                                else if (gunLevel == 2)
                                    fireInterval = 4;
                                else if (gunLevel == 3)
                                    fireInterval = 3;
                            }
                            // After 200 ticks whiteTheme ends, and from the next tick speed and
                            // rope interval return to their normal values.
                            if (invincibleTicks == 200) {
                                invincibleTicks     = 0;
                                whiteTheme    = false;
                            }
                            // Lists are topped up by one element per tick while they are below
                            // maxSpawned.
                            if (terrainPoints.size() < maxSpawned)
                                spawnTerrain();
                            if (clouds.size() < maxSpawned)
                                spawnCloud();
                            // Worked through at speed 3: offsets 174 and -2 become -175 and 1. An
                            // offset that would pass screenWidth is rebuilt from the other offset,
                            // so the gap stays screenWidth and the copies swap places without a
                            // seam.
                            if (backgroundX2 + scrollSpeed > screenWidth)
                                backgroundX2 = backgroundX1 + scrollSpeed - screenWidth;
                            else
                                backgroundX2 += scrollSpeed;
                            // This side's wrap uses the value just computed for backgroundX2, so
                            // the gap holds whichever copy wraps.
                            if (backgroundX1 + scrollSpeed > screenWidth)
                                backgroundX1 = backgroundX2 - screenWidth;
                            else
                                backgroundX1 += scrollSpeed;
                            // Terrain and clouds move left by scrollSpeed, and empty slots are
                            // skipped.
                            for (int j = 0; j < terrainPoints.size(); j++) {
                                currentPoint = (TerrainPoint) terrainPoints.elementAt(j);
                                if (currentPoint != null)
                                    currentPoint.scroll(scrollSpeed);
                            }
                            for (int j = 0; j < clouds.size(); j++) {
                                currentCloud = (Cloud) clouds.elementAt(j);
                                if (currentCloud != null)
                                    currentCloud.scroll(scrollSpeed);
                            }
                            // While the player moves right it also follows the ground here, on top
                            // of the step drawPlayer takes each paint. It sinks 1 px per tick, or
                            // 5 px on a segment that drops more than 10 px, until slopeCollision
                            // snaps it onto the curve. It then lifts 1 px on each of the next
                            // three ticks before it starts sinking again.
                            if (moveRightHeld) {
                                if (slopeDelta <= 10) {
                                    if (slopeLifting) {
                                        if (slopeSteps <= 2) {
                                            playerY--;
                                            slopeSteps++;
                                        } else {
                                            slopeLifting = false;
                                        }
                                    } else if (!slopeLifting) {
                                        if (!slopeCollision(playerY + 1, curveXs, curveYs, slopeDelta)) {
                                            playerY++;
                                            slopeSteps++;
                                        } else {
                                            slopeSteps = 0;
                                            slopeLifting = true;
                                        }
                                    }
                                } else if (slopeDelta > 10) {
                                    if (slopeLifting) {
                                        if (slopeSteps <= 2) {
                                            playerY--;
                                            slopeSteps++;
                                        } else {
                                            slopeLifting = false;
                                        }
                                    } else if (!slopeLifting) {
                                        if (!slopeCollision(playerY + 1, curveXs, curveYs, slopeDelta)) {
                                            playerY += 5;
                                            slopeSteps++;
                                        } else {
                                            slopeSteps = 0;
                                            slopeLifting = true;
                                        }
                                    }
                                }
                                // The right limit leaves room for two sprite widths. With a
                                // 20-px-wide sprite, steps continue from x 136 or less, so the
                                // player stops at 138.
                                if (playerX >= 0 && playerX <= screenWidth - 2 * playerWidth)
                                    playerX += 2;
                            }
                            // Moving left follows the ground the same way, but always at the 1-px
                            // sinking rate.
                            if (moveLeftHeld) {
                                if (slopeLifting) {
                                    if (slopeSteps <= 2) {
                                        playerY--;
                                        slopeSteps++;
                                    } else {
                                        slopeLifting = false;
                                    }
                                } else if (!slopeLifting) {
                                    if (!slopeCollision(playerY + 1, curveXs, curveYs, slopeDelta)) {
                                        playerY++;
                                        slopeSteps++;
                                    } else {
                                        slopeSteps = 0;
                                        slopeLifting = true;
                                    }
                                }
                                // Steps are taken only from x 5 or more, so from the starting x of
                                // 10 the player stops at 4.
                                if (playerX >= 5)
                                    playerX -= 2;
                            }
                            // The gun sits at the sprite's right edge; drawPlayer sets gunY from
                            // the player's current height.
                            gunX = playerX + playerWidth;
                            distanceTravelled++;
                            distanceTick++;
                            if (distanceTick == 5) {
                                distanceTick = 0;
                                distanceScore++;
                            }
                            // 704 ticks per level on the 176-px screen. Once the 15th level is
                            // done, the next tick sees level 16 and ends the run.
                            if (distanceTravelled >= screenWidth * 4) {
                                levelMessageShown = true;
                                level++;
                                distanceTravelled   = 0;
                            }
                            // The "Reached Level" message stays on screen for 30 ticks.
                            if (levelMessageShown)
                                levelMessageTicks++;
                            if (levelMessageTicks == 30) {
                                levelMessageTicks = 0;
                                levelMessageShown  = false;
                            }
                            // The curve under the player is resampled after scrolling, so the
                            // slope tests in this tick and the next paint see the moved terrain.
                            updateTerrainCurve();
                            updateSegments();
                            // Power-ups, flocks and enemies are spawned and updated in this order.
                            // Because they share lastSpawnPoint, the order decides which of them
                            // may claim a new terrain point.
                            if (powerUps.size() < maxSpawned)
                                spawnPowerUp();
                            updatePowerUps();
                            terrainTick++;
                            if (terrainTick >= 500)
                                terrainTick = 0;
                            if (birds.size() < maxSpawned && birdsReady)
                                spawnBirds();
                            updateBirds();
                            birdTick++;
                            if (birdTick >= 500)
                                birdTick = 0;
                            if (enemies.size() < maxSpawned)
                                spawnEnemies();
                            updateEnemies();
                            enemyTick++;
                            if (enemyTick >= 1000)
                                enemyTick = 0;
                            // fourFrame and threeFrame change on every second tick; over eight
                            // ticks fourFrame reads 0, 1, 1, 2, 2, 3, 3, 0.
                            fourFrameTick++;
                            if (fourFrameTick == 2) {
                                fourFrameTick = 0;
                                fourFrame++;
                                if (fourFrame == 4)
                                    fourFrame = 0;
                                threeFrame++;
                                if (threeFrame == 3)
                                    threeFrame = 0;
                            }
                            threeFrameTick++;
                            if (threeFrameTick == 3)
                                threeFrameTick = 0;
                            walkFrame++;
                            if (walkFrame == 4)
                                walkFrame = 0;
                            if (hurt)
                                invincibilityTicks++;
                            if (invincibilityTicks >= 80) {
                                invincibilityTicks    = 0;
                                flashToggle    = false;
                                hurt           = false;
                            }
                            // rope.advance runs every fireInterval ticks (5, 4 or 3). A timer
                            // already past a newly lowered limit ends the interval at once.
                            fireTimer++;
                            if (fireTimer >= fireInterval) {
                                fireTimer = 0;
                                rope.advance();
                            }
                            // holding up/down steps the gun one aiming position per tick
                            if (aimUpHeld) {
                                if (aimUpMost) {
                                    aimUpMost     = true;
                                    aimUpHigh     = false;
                                    aimUpLow      = false;
                                    aimForward      = false;
                                    aimDownLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                } else if (aimUpHigh) {
                                    aimUpMost     = true;
                                    aimUpHigh     = false;
                                    aimUpLow      = false;
                                    aimForward      = false;
                                    aimDownLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                } else if (aimUpLow) {
                                    aimUpHigh     = true;
                                    aimUpLow      = false;
                                    aimUpMost   = false;
                                    aimForward      = false;
                                    aimDownLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                } else if (aimDownLow) {
                                    aimForward      = true;
                                    aimDownLow      = false;
                                    aimUpLow      = false;
                                    aimUpMost   = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpHigh     = false;
                                } else if (aimDownHigh) {
                                    aimDownLow      = true;
                                    aimForward      = false;
                                    aimDownHigh     = false;
                                    aimUpLow      = false;
                                    aimUpMost   = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpHigh     = false;
                                } else if (aimDownMid) {
                                    aimForward      = false;
                                    aimDownHigh     = true;
                                    aimUpLow      = false;
                                    aimUpMost   = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpHigh     = false;
                                } else if (aimDownMost) {
                                    aimForward      = false;
                                    aimDownHigh     = false;
                                    aimUpLow      = false;
                                    aimUpMost   = false;
                                    aimDownMid  = true;
                                    aimDownMost     = false;
                                    aimUpHigh     = false;
                                } else {
                                    aimUpLow      = true;
                                    aimUpMost   = false;
                                    aimForward      = false;
                                    aimUpHigh     = false;
                                    aimDownLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                }
                            }
                            if (aimDownHeld) {
                                if (aimDownMost) {
                                    aimForward      = false;
                                    aimDownMost     = true;
                                    aimDownLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimUpLow      = false;
                                    aimUpHigh     = false;
                                    aimUpMost   = false;
                                } else if (aimDownLow) {
                                    aimForward      = false;
                                    aimDownHigh     = true;
                                    aimDownLow      = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpLow      = false;
                                    aimUpHigh     = false;
                                    aimUpMost   = false;
                                } else if (aimDownHigh) {
                                    aimForward      = false;
                                    aimDownHigh     = false;
                                    aimDownLow      = false;
                                    aimDownMid  = true;
                                    aimDownMost     = false;
                                    aimUpLow      = false;
                                    aimUpHigh     = false;
                                    aimUpMost   = false;
                                } else if (aimDownMid) {
                                    aimForward      = false;
                                    aimDownHigh     = false;
                                    aimDownLow      = false;
                                    aimDownMid  = false;
                                    aimDownMost     = true;
                                    aimUpLow      = false;
                                    aimUpHigh     = false;
                                    aimUpMost   = false;
                                } else if (aimUpLow) {
                                    aimForward      = true;
                                    aimDownLow      = false;
                                    aimUpLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpHigh     = false;
                                    aimUpMost   = false;
                                } else if (aimUpHigh) {
                                    aimForward      = false;
                                    aimDownLow      = false;
                                    aimUpLow      = true;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpHigh     = false;
                                    aimUpMost   = false;
                                } else if (aimUpMost) {
                                    aimForward      = false;
                                    aimDownLow      = false;
                                    aimUpLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpHigh     = true;
                                    aimUpMost   = false;
                                } else {
                                    aimForward      = false;
                                    aimDownLow      = true;
                                    aimUpLow      = false;
                                    aimDownHigh     = false;
                                    aimDownMid  = false;
                                    aimDownMost     = false;
                                    aimUpHigh     = false;
                                }
                            }
                        } else {
                            // After a 10-tick pause (scoreAnimTicks, capped at 30), coinScore
                            // moves into displayedScore one point per tick. Once coinScore is 0,
                            // distanceScore moves the same way. The hand-over waits for the coin
                            // tally, so nothing moves before the stats screen, and scoreStartedFlag
                            // makes it happen once. This runs only while dying is set.
                            if (scoringUp) {
                                if (scoreAnimTicks < 30)
                                    scoreAnimTicks++;
                                if (scoreAnimTicks >= 10) {
                                    coinScore--;
                                    displayedScore++;
                                }
                            }
                            // Worked example with coinScore 3 and distanceScore 2: coins move on
                            // ticks 10, 11 and 12. On tick 12 the hand-over fires and distance
                            // starts moving in the same tick, so the display reaches 4. On tick 13
                            // it reaches 5, the finalScore, and both flags clear.
                            if (scoringUp && coinScore == 0 && !scoreStartedFlag) {
                                scoringUp        = false;
                                scoringDown      = true;
                                scoreStartedFlag = true;
                            }
                            if (scoringDown) {
                                distanceScore--;
                                displayedScore++;
                            }
                            if (distanceScore == 0) {
                                scoringUp   = false;
                                scoringDown = false;
                            }
                        }
                    }
                } catch (Exception _ex) { }
            }
        } else {
            // Pre-menu states only count ticks here; their draw methods decide when to move on.
            splashTicks++;
            if (GunRun.state == 22)
                jumpScreenTicks++;
            // promptTicks is counted in drawSoundPrompt, once per paint, so the question appears
            // after 51 paints.
            if (promptTicks > 50) {
                promptTicks = 0;
                promptLoad = true;
            }
        }
        // repaint only queues a paint. The loop below spins with yields until 75 ms have passed
        // since the tick began, which sets the tick rate.
        repaint();
        while (System.currentTimeMillis() - timeBegin < 75L)
            Thread.yield();
        // After the floor, states 1 and 22 sleep 50 ms more so the splash screens advance more
        // slowly. States 5 and 7 add nothing, and every other state yields once.
        if (GunRun.state == 5) {
        } else if (GunRun.state == 1) {
            try {
                Thread.sleep(50L);
            } catch (Exception _ex) { }
        } else if (GunRun.state == 22) {
            try {
                Thread.sleep(50L);
            } catch (Exception _ex) { }
        } else if (GunRun.state == 7) {
        } else {
            try {
                Thread.yield();
            } catch (Exception _ex) { }
        }
    }
    /**
     * Draws the screen for GunRun.state. Several draw methods also move the state on, so a paint
     * may leave a different state from the one it drew. States 15, 31 and any unknown state draw
     * nothing.
     */
    public final void paint(Graphics g) {
        switch (GunRun.state) {
            case 1:
                drawSplash(g);
                break;

            case 3:
                drawSoundPrompt(g);
                break;

            case 4:
                drawMainMenu(g);
                break;

            case 5:
                // On the first run, one game frame is drawn and then the instructions (state 20)
                // take over until handleInstructionKey clears firstRun.
                if (firstRun) {
                    if (firstPaint) {
                        drawGame(g);
                        firstPaint = false;
                    }
                    GunRun.state = 20;
                } else {
                    drawGame(g);
                }
                break;

            case 6:
                drawHighScoreList(g);
                break;

            case 7:
                drawLoading(g);
                break;

            // Help (9) and about (8) draw the same way: the text box laid out by loadTextPage,
            // centred text and a back button. Anchor 40 is BOTTOM|RIGHT, 36 is BOTTOM|LEFT, 20 is
            // TOP|LEFT and 17 is TOP|HCENTER throughout this class.
            case 8:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawTextBox(g, 0, 0, Graphics.HCENTER, Graphics.HCENTER, 0, 0xff9900);
                g.drawImage(backButton, screenWidth - 1, screenHeight, 40);
                break;

            case 9:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawTextBox(g, 0, 0, Graphics.HCENTER, Graphics.HCENTER, 0, 0xff9900);
                g.drawImage(backButton, screenWidth - 1, screenHeight, 40);
                break;

            case 10:
                drawStats(g);
                break;

            case 11:
                drawPauseScreen(g);
                break;

            case 12:
                drawExitPrompt(g);
                break;

            case 13:
                drawFlash(g);
                break;

            case 14:
                drawIntro(g);
                break;

            case 16:
                drawNetworkMenu(g);
                break;

            case 17:
                drawScoreBoard(g);
                break;

            case 18:
                drawHighScores(g);
                break;

            case 19:
                drawConnecting(g);
                break;

            case 20:
                drawInstructions(g);
                break;

            case 21:
                drawConnectError(g);
                break;

            case 22:
                drawJumpScreen(g);
                break;

            case 15:
            case 31:
            default:
                break;
        }
    }
    /**
     * Draws the HUD strip, the pause panel and its volume bar, the pickup and hit counters, and
     * yellow arrows showing which way the volume can still move.
     */
    private void drawPauseScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xff9900);
        g.fillRect(0, 0, screenWidth, 50);
        // Up to three lives show as icons; more show as a number beside one icon.
        if (lives <= 3) {
            for (int i = 0; i < lives; i++) {
                g.setClip(lifeX[i], lifeY[i], 11, 10);
                g.drawImage(livesImage, lifeX[i], lifeY[i], 20);
            }
        } else {
            drawNumber(g, digitsImage, (short) lives, (short) 3, (short) 5, (short) 7, (short) 9, (short) 0);
            g.setClip(22, 5, 11, 10);
            g.drawImage(livesImage, 22, 5, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        g.setClip(70, 4, 18, 12);
        g.drawImage(livesImage, 34, 4, 20);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawNumber(g, digitsImage, (short) coinScore, (short) 150, (short) 5, (short) 7, (short) 9, (short) 0);
        drawNumber(g, digitsImage, (short) gunLevel, (short) 85, (short) 5, (short) 7, (short) 9, (short) 0);
        g.drawImage(pauseScreen, 0, 25, 20);
        g.drawImage(soundLevelBar, 108, 49, 20);
        if (!soundOn) {
            g.drawImage(pauseMuteIcon, 82, 43, 20);
            g.drawImage(soundLevelBar, 108, 49, 20);
        } else {
            g.drawImage(pauseScreen, 0, 25, 20);
            g.drawImage(soundLevelBar, 108, 49, 20);
            // The full-volume image is clipped to 3 × soundLevel px, so level 2 shows 6 px of it
            // and level 3 shows 9.
            g.setClip(108, 49, 3 * game.soundLevel, 8);
            g.drawImage(soundLevelFull, 108, 49, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        drawNumber(g, yellowDigitsImage, (short) gunPickups, (short) 40, (short) 43, (short) 7, (short) 9, (short) 0);
        drawNumber(g, yellowDigitsImage, (short) heartPickups, (short) 40, (short) 106, (short) 7, (short) 9, (short) 0);
        drawNumber(g, yellowDigitsImage, (short) enemiesKilled, (short) 110, (short) 93, (short) 7, (short) 9, (short) 0);
        drawNumber(g, yellowDigitsImage, (short) shotCount, (short) 110, (short) 124, (short) 7, (short) 9, (short) 0);
        drawNumber(g, yellowDigitsImage, (short) stompCount, (short) 110, (short) 153, (short) 7, (short) 9, (short) 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 250, 0);
        // Each triangle is three 1-px columns of height 6, 4 and 2. The right-pointing one appears
        // while the volume can rise (below 3), the left-pointing one while it can fall (above 0).
        if (game.soundLevel < 3)
            for (byte b = 0; b < 3; b++)
                g.fillRect(125 + b, 50 + b, 1, 6 - 2 * b);
        if (game.soundLevel > 0)
            for (byte b = 0; b < 3; b++)
                g.fillRect(121 - b, 50 + b, 1, 6 - 2 * b);
    }
    /**
     * Draws the "Exit current game?" box over the current screen, with the yes/no strip along the
     * bottom.
     */
    private void drawExitPrompt(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        int x = getWidth() / 2 - font.stringWidth(" Exit current") / 2;
        int y = screenHeight / 2 - font.getHeight() * 2 / 2;
        g.drawImage(selectBackground, 49, 66, 20);
        g.setColor(0);
        g.drawString(" Exit current ", x - 2, y + font.getHeight() - 20 - 11, 20);
        g.drawString(" game? ", getWidth() / 2 - font.stringWidth(" game? ") / 2, y + font.getHeight() + 3 - 11, 20);
        g.drawImage(yesNoPrompt, 0, 189, 20);
    }
    private void drawInstructions(Graphics g) {
        // keyPressed drops keys while transitionFlag or flashPending is set, and run() clears them
        // only in game states. Clearing them here lets key code -6 reach handleInstructionKey in
        // state 20.
        transitionFlag = false;
        flashPending      = false;
        g.setColor(200, 110, 0);
        g.fillRect(0, 40, screenWidth - 1, 162);
        g.setColor(0);
        g.drawRect(0, 40, screenWidth - 1, 162);
        instructionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(instructionFont);
        instructionX = screenWidth / 2;
        instructionY = 50;
        g.drawString("Firing is automatic;", instructionX, instructionY, 17);
        instructionY = instructionY + instructionFont.getHeight() + 5;
        g.drawString("use Up and Down (or 2 and 8)", instructionX, instructionY, 17);
        instructionY = instructionY + instructionFont.getHeight() + 5;
        g.drawString("to aim, * to center your gun", instructionX, instructionY, 17);
        instructionY = instructionY + instructionFont.getHeight() + 5;
        g.drawString("and Fire (or 5) to jump.", instructionX, instructionY, 17);
        instructionY = instructionY + instructionFont.getHeight() + 5;
        g.drawString("Left and Right (or 4 and 6)", instructionX, instructionY, 17);
        instructionY = instructionY + instructionFont.getHeight() + 5;
        g.drawString("decrease and increase speed.", instructionX, instructionY, 17);
        g.setColor(255, 153, 0);
        instructionFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(instructionFont);
        // The label at bottom left marks the dismiss key. The black box at bottom right covers the
        // spot where drawGame draws its arrow icon.
        g.drawString("OK", 3, screenHeight - 2 - instructionFont.getHeight() + 1, 20);
        g.setColor(0);
        g.fillRect(screenWidth - 13, screenHeight - 12, 10, 12);
    }
    /**
     * Draws the logo on white with a progress bar that grows 5 px per splashTicks. At 27 ticks the
     * bar is 135 px wide and the jump screen, state 22, follows.
     */
    private void drawSplash(Graphics g) {
        int x = getWidth() / 2 - logoImage.getWidth() / 2;
        int y = 110 - logoImage.getHeight() / 2;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(logoImage, x, y, 20);
        g.setColor(0, 0, 0);
        g.drawRect(15, 140, 144, 10);
        g.setColor(0, 112, 158);
        g.fillRect(16, 141, splashTicks * 5, 9);
        if (splashTicks > 26)
            GunRun.state = 22;
    }
    /**
     * Shows the jump image centred on white, and after 39 ticks of state 22 moves on to the sound
     * prompt.
     */
    private void drawJumpScreen(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        int x = getWidth() / 2 - jumpImage.getWidth() / 2;
        int y = getHeight() / 2 - jumpImage.getHeight() / 2;
        g.drawImage(jumpImage, x, y, 20);
        if (jumpScreenTicks > 38) {
            jumpScreenTicks = 0;
            GunRun.state = 3;
        }
    }
    /**
     * Fades the screen by deathAnimTicks: white up to 10, grey from 11 to 20, black after that. At
     * 15, for example, it is grey.
     */
    private void drawFlash(Graphics g) {
        if (deathAnimTicks <= 10)
            g.setColor(255, 255, 255);
        if (deathAnimTicks > 10 && deathAnimTicks <= 20)
            g.setColor(160, 160, 160);
        if (deathAnimTicks > 20)
            g.setColor(0);
        g.fillRect(0, 0, getWidth(), 220);
    }
    /**
     * Draws the spinner and, after 80 ticks, resets the game and enters play. On a first run
     * needsRedraw stays false, so the world waits behind the instructions until they are
     * dismissed.
     */
    private void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), 220);
        g.drawImage(loadingFrames[loadingFrameIndex], 65, 60, 20);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(255, 153, 0);
        g.drawString("Loading...", screenWidth / 2, 120, 17);
        if (loadingCount >= 80) {
            loadingCount = 0;
            resetGame();
            if (!firstRun)
                needsRedraw = true;
            GunRun.state = 5;
        }
    }
    /**
     * promptTicks counts paints. run() sets promptLoad once it passes 50, after which the question
     * and buttons show and handleSoundPromptKey accepts keys.
     */
    private void drawSoundPrompt(Graphics g) {
        // Clipping is reset first because other screens leave small clip rectangles behind.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(splashImage, 0, 0, 20);
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(currentFont);
        promptTicks++;
        if (promptLoad) {
            g.setColor(0xff9c00);
            g.drawString("Play Sound?", screenWidth / 2 - currentFont.stringWidth(" Play Sound? ") / 2 + 5, screenHeight / 2 - currentFont.getHeight() / 2 + 1, 20);
            g.drawImage(yesButton, 2, screenHeight, 36);
            g.drawImage(noButton, screenWidth - 1, screenHeight, 40);
        }
    }
    /**
     * Draws the menu background, the volume bar clipped to 3 px per level, the highlighted row
     * with its cursor and, when the exit confirmation is open, its confirm and cancel labels. Each
     * paint also resets the spinner frame and counts down the key block left by the exit prompt.
     */
    private void drawMainMenu(Graphics g) {
        loadingFrameIndex = 0;
        menuReady   = true;
        // After the exit prompt returns here, keys stay blocked until this count reaches 10
        // paints.
        if (flashPending)
            flashCounter++;
        if (flashCounter == 10) {
            flashCounter = 0;
            flashPending = false;
        }
        g.drawImage(menuBackground, 0, 0, 20);
        g.drawImage(soundLevelBar, 100, 107, 20);
        if (!soundOn)
            g.drawImage(muteButton, 80, 103, 20);
        else {
            g.setClip(100, 107, 3 * game.soundLevel, 8);
            g.drawImage(soundLevelFull, 100, 107, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        // Each row swaps in its highlighted button and puts the cursor at an x that sits beside
        // that button.
        if (menuIndex == 1) {
            g.drawImage(playButton, 53, 88, 20);
            g.drawImage(menuCursor, 50, 88, 20);
        } else if (menuIndex == 2) {
            g.drawImage(soundLevelBar, 100, 107, 20);
            g.setClip(100, 107, 3 * game.soundLevel, 8);
            g.drawImage(soundLevelFull, 100, 107, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            if (soundOn)
                g.drawImage(muteSelectedButton, 80, 103, 20);
            else
                g.drawImage(muteOffButton, 80, 103, 20);
            g.drawImage(menuCursor, 58, 103, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 250, 0);
            if (game.soundLevel < 3) {
                for (byte b = 0; b < 3; b++)
                    g.fillRect(117 + b, 108 + b, 1, 6 - 2 * b);

            }
            if (game.soundLevel > 0) {
                for (byte b = 0; b < 3; b++)
                    g.fillRect(113 - b, 108 + b, 1, 6 - 2 * b);

            }
        } else if (menuIndex == 3) {
            g.drawImage(helpButton, 53, 117, 20);
            g.drawImage(menuCursor, 50, 117, 20);
        } else if (menuIndex == 4) {
            g.drawImage(aboutButton, 53, 131, 20);
            g.drawImage(menuCursor, 43, 131, 20);
        } else if (menuIndex == 5) {
            g.drawImage(highScoreButton, 53, 146, 20);
            g.drawImage(menuCursor, 31, 146, 20);
        } else if (menuIndex == 6) {
            g.drawImage(exitButton, 53, 162, 20);
            g.drawImage(menuCursor, 50, 162, 20);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(255, 153, 0);
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(currentFont);
        g.drawImage(selectButton, 2, screenHeight, 36);
        // With the confirmation open, the bottom strip is blacked out and confirm and cancel
        // replace the select label.
        if (menuOpen) {
            g.setClip(0, 0, getWidth(), 220);
            g.setColor(0);
            g.fillRect(0, 207, 70, 13);
            g.fillRect(110, 207, 70, 13);
            g.drawImage(confirmButton, 2, screenHeight, 36);
            g.drawImage(cancelButton, screenWidth - 1, screenHeight, 40);
        }
    }
    /**
     * Draws the two network rows, local and server, with the cursor beside the one in
     * networkChoice.
     */
    private void drawNetworkMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(scoreMenuBackground, 0, 0, 20);
        if (networkChoice == 0) {
            g.drawImage(localButton, 45, 102, 20);
            g.drawImage(menuCursor, 27, 101, 20);
        } else if (networkChoice == 1) {
            g.drawImage(serverButton, 38, 134, 20);
            g.drawImage(menuCursor, 19, 137, 20);
        }
        g.setColor(255, 153, 0);
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(currentFont);
        g.drawImage(selectButton, 2, screenHeight, 36);
        g.drawImage(backButton, screenWidth - 1, screenHeight, 40);
    }
    /**
     * Spinner and waiting text while game's connection thread runs; run() animates the spinner in
     * state 19.
     */
    private void drawConnecting(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xff9900);
        g.drawImage(loadingFrames[loadingFrameIndex], 65, 60, 20);
        g.drawString("Just a moment", screenWidth / 2, 120, 17);
        g.drawString("setting up", screenWidth / 2, 140, 17);
        g.drawString("High Score access", screenWidth / 2, 160, 17);
    }
    /**
     * Draws the error panel over the lower part of the screen, from y 150, leaving the rest of the
     * previous image in place.
     */
    private void drawConnectError(Graphics g) {
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(currentFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, 150, screenWidth, screenHeight - 150);
        g.setColor(0xff9900);
        g.drawRect(0, 150, screenWidth - 2, screenHeight - 151);
        g.drawString("Unable to connect", screenWidth / 2, 160, 17);
        g.drawString("please check network settings.", screenWidth / 2, 180, 17);
        g.drawString("Ok", 2, screenHeight - 1, 36);
    }
    /**
     * Draws the local list with submit and menu labels. Unlike drawHighScoreList it leaves
     * localScorePage as it is when the list is empty.
     */
    private void drawHighScores(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), 220);
        g.setColor(0xff9900);
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(currentFont);
        g.drawString("HIGH SCORE", getWidth() / 2, 6, 17);
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(currentFont);
        int y = 30;
        int count = 0;
        // An empty first slot means no stored scores; the page is drawn with just this message.
        if (scoreNames[0] == null) {
            g.setFont(currentFont);
            g.setColor(0xff9900);
            g.drawString("NO SCORES EXIST", screenWidth >> 1, screenHeight >> 1, 17);
        }
        // count becomes the number of leading non-null names, capped at 25; three names give 3.
        while (scoreNames[count] != null && ++count != 25)
            ;
        // Exchange sort, largest first, swapping each name with its score so the pairs stay
        // matched. Values 50, 80, 20 become 80, 50, 20, and a list already in order is left
        // untouched on later paints.
        for (int i = 0; i < count - 1; i++) {
            for (int j = i + 1; j < count; j++)
                if (scoreValues[j] > scoreValues[i]) {
                    int value = scoreValues[i];
                    scoreValues[i] = scoreValues[j];
                    scoreValues[j] = value;
                    String name = scoreNames[i];
                    scoreNames[i] = scoreNames[j];
                    scoreNames[j] = name;
                }

        }
        // Page 1 draws entries 0–9, page 2 entries 10–19 and page 3 entries 20–24, 15 px apart
        // from y 30.
        if (localScorePage == 1) {
            for (int i = 0; i < 10; i++)
                if (scoreNames[i] != null) {
                    g.drawString(scoreNames[i], 25, y, 20);
                    g.drawString(": " + scoreValues[i], getWidth() * 2 / 3 - 5, y, 20);
                    y += 15;
                }

        } else if (localScorePage == 2) {
            for (int i = 10; i < 20; i++)
                if (scoreNames[i] != null) {
                    g.drawString(scoreNames[i], 25, y, 20);
                    g.drawString(": " + scoreValues[i], getWidth() * 2 / 3 - 5, y, 20);
                    y += 15;
                }

        } else if (localScorePage == 3) {
            for (int i = 20; i < 25; i++)
                if (scoreNames[i] != null) {
                    g.drawString(scoreNames[i], 25, y, 20);
                    g.drawString(": " + scoreValues[i], getWidth() * 2 / 3 - 5, y, 20);
                    y += 15;
                }

        }
        g.setColor(0xff9900);
        // The arrows follow game.settings.scoreCount. Page 1 with more than 10 entries shows a
        // down arrow, a last page shows an up arrow, and page 2 with more than 20 entries shows
        // both.
        if (game.settings.scoreCount >= 11 && game.settings.scoreCount <= 25 && localScorePage == 1) {
            int arrowY = screenHeight - 10;
            int arrowX = screenWidth / 2;
            g.drawRect(arrowX + 1, arrowY + 1, 5, 1);
            g.drawRect(arrowX + 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX + 3, arrowY + 3, 1, 1);
        } else if (game.settings.scoreCount >= 21 && game.settings.scoreCount <= 25 && localScorePage == 3 || game.settings.scoreCount >= 11 && game.settings.scoreCount <= 20 && localScorePage == 2) {
            int arrowY = screenHeight - 10;
            int arrowX = screenWidth / 2 - 4;
            g.drawRect(arrowX - 1, arrowY + 1, 1, 1);
            g.drawRect(arrowX - 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX - 3, arrowY + 3, 5, 1);
        } else if (game.settings.scoreCount >= 21 && game.settings.scoreCount <= 25 && localScorePage == 2) {
            int arrowY = screenHeight - 10;
            int arrowX = screenWidth / 2 - 4;
            g.drawRect(arrowX - 1, arrowY + 1, 1, 1);
            g.drawRect(arrowX - 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX - 3, arrowY + 3, 5, 1);
            arrowX = screenWidth / 2;
            g.drawRect(arrowX + 1, arrowY + 1, 5, 1);
            g.drawRect(arrowX + 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX + 3, arrowY + 3, 1, 1);
        }
        g.drawImage(submitButton, 2, screenHeight, 36);
        g.drawImage(menuButton, screenWidth - 1, screenHeight, 40);
    }
    /**
     * Draws one server leaderboard tab. When owed music is pending with sound on, it restarts the
     * menu track first. The tab title has triangles on both sides, and up to ten ranked rows
     * follow for the current page, with the highlighted rank in yellow. The footer and the paging
     * arrows depend on submitPending and scorePageCount.
     */
    private void drawScoreBoard(Graphics g) {
        if (soundOn && musicPending) {
            game.deallocateGameSound();
            game.deallocateMenuSound();
            musicPending = false;
            game.loadsound(0);
            game.startSound((byte) 0);
        }
        Vector boardSet = null;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xff9900);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(titleFont);
        if (scoreTab == 0) {
            boardSet = dailyScores;
            g.drawString("DAILY SCORE", getWidth() / 2 - titleFont.stringWidth("Daily Score") / 2, 4, 20);
            // The triangles beside the title show that left and right switch tabs; their x values
            // are set to clear each title's width.
            for (byte j = 0; j < 5; j++)
                g.fillRect(141 + j, 6 + j, 1, 8 - 2 * j);
            for (byte j = 0; j < 5; j++)
                g.fillRect(40 - j, 6 + j, 1, 8 - 2 * j);
        } else if (scoreTab == 1) {
            boardSet = weeklyScores;
            g.drawString("WEEKLY SCORE", getWidth() / 2 - titleFont.stringWidth("Weekly Score") / 2, 4, 20);
            for (byte j = 0; j < 5; j++)
                g.fillRect(149 + j, 6 + j, 1, 8 - 2 * j);
            for (byte j = 0; j < 5; j++)
                g.fillRect(33 - j, 6 + j, 1, 8 - 2 * j);
        } else if (scoreTab == 2) {
            boardSet = monthlyScores;
            g.drawString("MONTHLY SCORE", getWidth() / 2 - titleFont.stringWidth("Monthly Score") / 2, 4, 20);
            for (byte j = 0; j < 5; j++)
                g.fillRect(154 + j, 6 + j, 1, 8 - 2 * j);
            for (byte j = 0; j < 5; j++)
                g.fillRect(29 - j, 6 + j, 1, 8 - 2 * j);
        }
        scoreCount = boardSet.size();
        g.setFont(font);
        int startY = 23;
        // Page 0 lists ranks 1–10, page 1 ranks 11–20 and page 2 ranks 21–25, each row as rank,
        // name and score, 15 px apart from y 23.
        if (scoreTabPage == 0 && boardSet != null) {
            int last;
            if (scoreCount >= 10)
                last = 10;
            else
                last = scoreCount;
            for (byte rank = 0; rank < last; rank++) {
                g.setColor(0xff9900);
                if (highlightRank == rank + 1)
                    g.setColor(255, 255, 102);
                if (boardSet.elementAt(rank) != null) {
                    ScoreEntry ranked = (ScoreEntry) boardSet.elementAt(rank);
                    String player = ranked.name;
                    g.drawString("" + (rank + 1), 8, startY, 20);
                    g.drawString(player, 25, startY, 20);
                    g.drawString(": " + ranked.getScore(0), getWidth() * 2 / 3 - 5, startY, 20);
                    startY += 15;
                }
            }
        }
        if (scoreTabPage == 1 && boardSet != null) {
            int last;
            if (scoreCount >= 20) {
                last = 20;
            } else {
                last = scoreCount;
            }
            for (byte rank = 10; rank < last; rank++) {
                g.setColor(0xff9900);
                if (highlightRank == rank + 1) {
                    g.setColor(255, 255, 102);
                }
                if (boardSet.elementAt(rank) != null) {
                    ScoreEntry ranked = (ScoreEntry) boardSet.elementAt(rank);
                    String player = ranked.name;
                    g.drawString("" + (rank + 1), 8, startY, 20);
                    g.drawString(player, 25, startY, 20);
                    g.drawString(": " + ranked.getScore(0), getWidth() * 2 / 3 - 5, startY, 20);
                    startY += 15;
                }
            }
        }
        if (scoreTabPage == 2 && boardSet != null) {
            int last;
            if (scoreCount >= 25) {
                last = 25;
            } else {
                last = scoreCount;
            }
            for (byte rank = 20; rank < last; rank++) {
                g.setColor(0xff9900);
                if (highlightRank == rank + 1) {
                    g.setColor(255, 255, 102);
                }
                if (boardSet.elementAt(rank) != null) {
                    ScoreEntry ranked = (ScoreEntry) boardSet.elementAt(rank);
                    String player = ranked.name;
                    g.drawString("" + (rank + 1), 8, startY, 20);
                    g.drawString(player, 25, startY, 20);
                    g.drawString(": " + ranked.getScore(0), getWidth() * 2 / 3 - 5, startY, 20);
                    startY += 15;
                }
            }
        }
        int y;
        // With a submission pending the footer is a back button and the arrows sit near the
        // bottom. Otherwise a menu button, the player's own rank row at y 183 and arrows at y 178
        // are drawn.
        if (submitPending) {
            g.drawImage(backButton, screenWidth - 1, screenHeight, 40);
            y = screenHeight - 10;
        } else {
            g.drawImage(menuButton, screenWidth - 1, screenHeight, 40);
            y = 178;
            if (highlightRank > 0) {
                g.setColor(0xff9900);
                g.fillRect(2, 176, screenWidth - 4, 1);
                g.setColor(255, 255, 102);
                g.drawString("" + highlightRank, 8, 183, 20);
                g.drawString(game.playerName, 25, 183, 20);
                g.drawString(": " + finalScore, getWidth() * 2 / 3 - 5, 183, 20);
            }
        }
        g.setColor(0xff9900);
        // An up arrow shows except on the first page, and a down arrow except on page
        // scorePageCount - 1.
        if (scoreTabPage != 0) {
            int arrowX = screenWidth / 2 - 2;
            g.drawRect(arrowX - 1, y + 1, 1, 1);
            g.drawRect(arrowX - 2, y + 2, 3, 1);
            g.drawRect(arrowX - 3, y + 3, 5, 1);
        }
        if (scoreTabPage != scorePageCount - 1) {
            int arrowX = screenWidth / 2 + 2;
            g.drawRect(arrowX + 1, y + 1, 5, 1);
            g.drawRect(arrowX + 2, y + 2, 3, 1);
            g.drawRect(arrowX + 3, y + 3, 1, 1);
        }
    }
    /**
     * Draws the local list reached from the network menu, with only a back label. When the list is
     * empty it sets localScorePage to 0, which stops both paging handlers.
     */
    private void drawHighScoreList(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), 220);
        g.setColor(0xff9900);
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setFont(currentFont);
        g.drawString("High Score", getWidth() / 2, 6, 17);
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(currentFont);
        int y = 30;
        int count = 0;
        if (scoreNames[0] == null) {
            localScorePage = 0;
            g.setFont(currentFont);
            g.setColor(0xff9900);
            g.drawString("NO SCORES EXIST", screenWidth >> 1, screenHeight >> 1, 17);
        }
        while (scoreNames[count] != null && ++count != 25)
            ;
        for (int i = 0; i < count - 1; i++) {
            for (int j = i + 1; j < count; j++)
                if (scoreValues[j] > scoreValues[i]) {
                    int value = scoreValues[i];
                    scoreValues[i] = scoreValues[j];
                    scoreValues[j] = value;
                    String name = scoreNames[i];
                    scoreNames[i] = scoreNames[j];
                    scoreNames[j] = name;
                }

        }
        if (localScorePage == 1) {
            for (int i = 0; i < 10; i++)
                if (scoreNames[i] != null) {
                    g.drawString(scoreNames[i], 25, y, 20);
                    g.drawString(": " + scoreValues[i], getWidth() * 2 / 3 - 5, y, 20);
                    y += 15;
                }

        } else if (localScorePage == 2) {
            for (int i = 10; i < 20; i++)
                if (scoreNames[i] != null) {
                    g.drawString(scoreNames[i], 25, y, 20);
                    g.drawString(": " + scoreValues[i], getWidth() * 2 / 3 - 5, y, 20);
                    y += 15;
                }

        } else if (localScorePage == 3) {
            for (int i = 20; i < 25; i++)
                if (scoreNames[i] != null) {
                    g.drawString(scoreNames[i], 25, y, 20);
                    g.drawString(": " + scoreValues[i], getWidth() * 2 / 3 - 5, y, 20);
                    y += 15;
                }

        }
        g.setColor(0xff9900);
        if (game.settings.scoreCount >= 11 && game.settings.scoreCount <= 25 && localScorePage == 1) {
            int arrowY = screenHeight - 10;
            int arrowX = screenWidth / 2;
            g.drawRect(arrowX + 1, arrowY + 1, 5, 1);
            g.drawRect(arrowX + 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX + 3, arrowY + 3, 1, 1);
        } else if (game.settings.scoreCount >= 21 && game.settings.scoreCount <= 25 && localScorePage == 3 || game.settings.scoreCount >= 11 && game.settings.scoreCount <= 20 && localScorePage == 2) {
            int arrowY = screenHeight - 10;
            int arrowX = screenWidth / 2 - 4;
            g.drawRect(arrowX - 1, arrowY + 1, 1, 1);
            g.drawRect(arrowX - 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX - 3, arrowY + 3, 5, 1);
        } else if (game.settings.scoreCount >= 21 && game.settings.scoreCount <= 25 && localScorePage == 2) {
            int arrowY = screenHeight - 10;
            int arrowX = screenWidth / 2 - 4;
            g.drawRect(arrowX - 1, arrowY + 1, 1, 1);
            g.drawRect(arrowX - 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX - 3, arrowY + 3, 5, 1);
            arrowX = screenWidth / 2;
            g.drawRect(arrowX + 1, arrowY + 1, 5, 1);
            g.drawRect(arrowX + 2, arrowY + 2, 3, 1);
            g.drawRect(arrowX + 3, arrowY + 3, 1, 1);
        }
        g.drawImage(backButton, screenWidth - 1, screenHeight, 40);
    }
    /**
     * Draws the score labels and three numbers. run()'s tally lowers coinScore and distanceScore
     * while it raises displayedScore, so the figures change from paint to paint.
     */
    private void drawStats(Graphics g) {
        currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 153, 0);
        g.setFont(currentFont);
        g.drawImage(yourScoreLabel, 30, 20, 20);
        g.drawImage(pointsLabel, 60, 87, 20);
        g.drawImage(distanceLabel, 47, 117, 20);
        g.drawImage(totalScoreLabel, 35, 148, 20);
        drawNumber(g, orangeDigitsImage, (short) coinScore, (short) 106, (short) 87, (short) 7, (short) 9, (short) 0);
        drawNumber(g, orangeDigitsImage, (short) distanceScore, (short) 106, (short) 116, (short) 7, (short) 9, (short) 0);
        drawNumber(g, yellowDigitsImage, (short) displayedScore, (short) 106, (short) 148, (short) 7, (short) 9, (short) 0);
        g.drawImage(retryButton, 2, screenHeight, 36);
        g.drawImage(continueButton, screenWidth - 1, screenHeight, 40);
    }
    /**
     * Both arrays are references to the settings arrays. Sorting in drawHighScores and
     * drawHighScoreList therefore reorders settings.names and settings.scores themselves.
     */
    public final void loadScores() {
        scoreNames = game.settings.names;
        scoreValues = game.settings.scores;
    }
    /**
     * Draws one game frame: background, clouds, power-ups, birds, the player with its gun and
     * rope, enemies, terrain, the HUD and the level message. A pending pause turns the frame into
     * the pause screen instead, and the painting flag keeps run() out for the whole frame.
     */
    private void drawGame(Graphics g) {
        painting = true;
        // After resuming, keys stay blocked until this count reaches 7 game paints.
        if (flashPending)
            flashCounter++;
        if (flashCounter == 7) {
            flashCounter = 0;
            flashPending    = false;
        }
        // exitRequested turns this frame into the pause screen, and state 11 sends later paints to
        // drawPauseScreen.
        if (exitRequested) {
            GunRun.state = 11;
            drawPauseScreen(g);
        } else {
            // Music owed from the menu starts on the first real game frame.
            if (soundOn && musicPending) {
                musicPending = false;
                game.loadsound(1);
                game.startSound((byte) 1);
            }
            currentFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
            try {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                drawBackground(g);
                // Clouds are hidden while whiteTheme holds.
                if (!whiteTheme)
                    for (int i = 0; i < clouds.size(); i++) {
                        currentCloud = (Cloud) clouds.elementAt(i);
                        drawCloud(g, currentCloud.x, currentCloud.y, currentCloud.type);
                    }
                for (Enumeration powerUpEnumerator = powerUps.elements(); powerUpEnumerator.hasMoreElements();) {
                    PowerUp powerUp = (PowerUp) powerUpEnumerator.nextElement();
                    if (powerUp != null)
                        powerUp.draw(g);
                }
                for (Enumeration birdEnumerator = birds.elements(); birdEnumerator.hasMoreElements();) {
                    Bird bird = (Bird) birdEnumerator.nextElement();
                    if (bird != null)
                        bird.draw(g);
                }
                if (whiteTheme)
                    g.setColor(255, 255, 255);
                else
                    g.setColor(0);
                g.setFont(currentFont);
                // the player blinks while hurt or dying
                if (hurt || deathCountdown) {
                    if (!flashToggle)
                        flashToggle = true;
                    else {
                        flashToggle = false;
                        drawPlayer(g);
                    }
                } else {
                    drawPlayer(g);
                }
                for (Enumeration enemyEnumerator = enemies.elements(); enemyEnumerator.hasMoreElements();) {
                    Enemy enemy = (Enemy) enemyEnumerator.nextElement();
                    if (enemy != null)
                        enemy.draw(g);
                }
                // Each segment joins point i to point i+1 and is drawn when either end lies near
                // the screen. The loop stops two short of the end, so the list's last segment is
                // not drawn.
                for (int i = 0; i < terrainPoints.size() - 2; i++) {
                    currentPoint  = (TerrainPoint) terrainPoints.elementAt(i);
                    nextPoint = (TerrainPoint) terrainPoints.elementAt(i + 1);
                    if (currentPoint.x >= -100 && currentPoint.x <= screenWidth || nextPoint.x >= 0 && nextPoint.x <= screenWidth + 100)
                        drawGroundSegment(g, currentPoint.x, currentPoint.y, nextPoint.x, nextPoint.y, nextPoint.rising);
                }
                // Up to three lives show as icons; more show as a number beside one icon, in white
                // while whiteTheme holds.
                if (lives <= 3) {
                    for (int i = 0; i < lives; i++) {
                        g.setClip(lifeX[i], lifeY[i], 11, 10);
                        if (whiteTheme)
                            g.drawImage(whiteLivesImage, lifeX[i], lifeY[i], 20);
                        else
                            g.drawImage(livesImage, lifeX[i], lifeY[i], 20);
                    }
                } else {
                    if (whiteTheme)
                        drawNumber(g, whiteDigitsImage, (short) lives, (short) 3, (short) 5, (short) 7, (short) 9, (short) 0);
                    else
                        drawNumber(g, digitsImage, (short) lives, (short) 3, (short) 5, (short) 7, (short) 9, (short) 0);
                    g.setClip(22, 5, 11, 10);
                    if (whiteTheme)
                        g.drawImage(whiteLivesImage, 22, 5, 20);
                    else
                        g.drawImage(livesImage, 22, 5, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
                g.setClip(70, 4, 18, 12);
                if (whiteTheme)
                    g.drawImage(whiteLivesImage, 34, 4, 20);
                else
                    g.drawImage(livesImage, 34, 4, 20);
                g.setClip(0, 0, screenWidth, screenHeight);
                if (whiteTheme)
                    g.setColor(255, 0, 0);
                else
                    g.setColor(255, 255, 0);
                // Progress bar for the level: 352 ticks of travel, for example, draw 88 px, half
                // the screen.
                g.fillRect(0, maxFloorY + 5, distanceTravelled / 4, 4);
                if (whiteTheme) {
                    drawNumber(g, whiteDigitsImage, (short) coinScore, (short) 150, (short) 5, (short) 7, (short) 9, (short) 0);
                    drawNumber(g, whiteDigitsImage, (short) gunLevel, (short) 85, (short) 5, (short) 7, (short) 9, (short) 0);
                } else {
                    drawNumber(g, digitsImage, (short) coinScore, (short) 150, (short) 5, (short) 7, (short) 9, (short) 0);
                    drawNumber(g, digitsImage, (short) gunLevel, (short) 85, (short) 5, (short) 7, (short) 9, (short) 0);
                }
                if (whiteTheme)
                    g.drawImage(redArrowIcon, screenWidth - 12, screenHeight - 10, 20);
                else
                    g.drawImage(arrowIcon, screenWidth - 12, screenHeight - 10, 20);
                if (levelMessageShown) {
                    if (whiteTheme)
                        g.setColor(255, 255, 255);
                    else
                        g.setColor(0);
                    g.setFont(currentFont);
                    g.drawString("Reached Level " + level, screenWidth / 2, screenHeight / 2 - 5, 17);
                    // Level 9 adds a BONUS LEVEL line under the message.
                    if (level == 9)
                        g.drawString("BONUS LEVEL", screenWidth / 2, (screenHeight / 2 - 5) + 15, 17);
                }
            } catch (Exception _ex) { }
        }
        painting = false;
    }
    /**
     * Moves and draws the player once per paint, then aims and fires the gun. Walking follows the
     * terrain curve by sinking until slopeCollision snaps the player onto it and then lifting a
     * few pixels. Jumping climbs jumpSpeed per paint to y 65 for a single jump or y 20 for a
     * double jump, then falls until slopeCollision reports ground, which returns the mode to WALK.
     * An exception drops the rest of the player drawing for that frame.
     */
    private void drawPlayer(Graphics g) {
        try {
            if (playerState == "WALK") {
                if (whiteTheme) {
                    // In whiteTheme, on ground rising by 5 px or more across the segment, the
                    // player lifts 2 px a step for two steps after each contact and sinks 1 px
                    // otherwise. On any other ground it sinks 8 px per paint until contact, then
                    // lifts 1 px for two steps.
                    if (slopeDelta <= -5) {
                        if (slopeLifting) {
                            if (slopeSteps <= 1) {
                                playerY -= 2;
                                slopeSteps++;
                            } else {
                                slopeLifting = false;
                            }
                        } else if (!slopeLifting) {
                            if (!slopeCollision(playerY + 1, curveXs, curveYs, slopeDelta)) {
                                playerY++;
                                slopeSteps++;
                            } else {
                                slopeSteps = 0;
                                slopeLifting    = true;
                            }
                        }
                    } else if (slopeDelta > -5) {
                        if (slopeLifting) {
                            if (slopeSteps <= 1) {
                                playerY--;
                                slopeSteps++;
                            } else {
                                slopeLifting = false;
                            }
                        } else if (!slopeLifting) {
                            if (!slopeCollision(playerY + 1, curveXs, curveYs, slopeDelta)) {
                                playerY += 8;
                                slopeSteps++;
                            } else {
                                slopeSteps = 0;
                                slopeLifting    = true;
                            }
                        }
                    }
                } else if (slopeDelta <= 10) {
                    // Normal colours use the same step as run()'s right movement: sink 1 px, or 5
                    // px when the segment drops more than 10 px, then lift 1 px for three steps
                    // after each contact.
                    if (slopeLifting) {
                        if (slopeSteps <= 2) {
                            playerY--;
                            slopeSteps++;
                        } else {
                            slopeLifting = false;
                        }
                    } else if (!slopeLifting) {
                        if (!slopeCollision(playerY + 1, curveXs, curveYs, slopeDelta)) {
                            playerY++;
                            slopeSteps++;
                        } else {
                            slopeSteps = 0;
                            slopeLifting    = true;
                        }
                    }
                } else if (slopeDelta > 10) {
                    if (slopeLifting) {
                        if (slopeSteps <= 2) {
                            playerY--;
                            slopeSteps++;
                        } else {
                            slopeLifting = false;
                        }
                    } else if (!slopeLifting) {
                        if (!slopeCollision(playerY + 1, curveXs, curveYs, slopeDelta)) {
                            playerY += 5;
                            slopeSteps++;
                        } else {
                            slopeSteps = 0;
                            slopeLifting = true;
                        }
                    }
                }
                // The walk frame comes from walkFrame, which run() advances each tick.
                if (whiteTheme)
                    g.drawImage(whitePlayerFrames[walkFrame], playerX, playerY, 20);
                else
                    g.drawImage(playerFrames[walkFrame], playerX, playerY, 20);
            } else if (playerState == "JUMP") {
                // The walk cycle restarts from frame 0 after landing.
                walkFrame = 0;
                if (jumpingUp) {
                    // From y 120, a normal jump climbs 6 px per paint through 114, 108 and so on
                    // to 66 and then 60. The next paint ends the climb, and the fall starts on the
                    // paint after that.
                    if (playerY > 65) {
                        jumpAirTime++;
                        if (whiteTheme)
                            playerY -= jumpSpeed + 4;
                        else
                            playerY -= jumpSpeed;
                    } else
                        jumpingUp = false;
                    if (animToggle) {
                        animToggle = false;
                        if (whiteTheme)
                            g.drawImage(whitePlayerJumpImage1, playerX, playerY, 20);
                        else
                            g.drawImage(playerJumpImage1, playerX, playerY, 20);
                    } else {
                        animToggle = true;
                        if (whiteTheme)
                            g.drawImage(whitePlayerJumpImage2, playerX, playerY, 20);
                        else
                            g.drawImage(playerJumpImage2, playerX, playerY, 20);
                    }
                } else if (!jumpingUp) {
                    jumpAirTime = 0;
                    // The fall tests where the player would be after this step. When
                    // slopeCollision reports ground it has already moved playerY onto the curve,
                    // and the mode returns to WALK.
                    if (!slopeCollision(playerY + jumpSpeed, curveXs, curveYs, slopeDelta)) {
                        if (whiteTheme)
                            playerY += jumpSpeed + 4;
                        else
                            playerY += jumpSpeed;
                    } else
                        playerState = "WALK";
                    if (animToggle) {
                        animToggle = false;
                        if (whiteTheme)
                            g.drawImage(whitePlayerDropImage1, playerX, playerY, 20);
                        else
                            g.drawImage(playerDropImage1, playerX, playerY, 20);
                    } else {
                        animToggle = true;
                        if (whiteTheme)
                            g.drawImage(whitePlayerDropImage2, playerX, playerY, 20);
                        else
                            g.drawImage(playerDropImage2, playerX, playerY, 20);
                    }
                }
            } else if (playerState == "DOUBLEJUMP") {
                walkFrame = 0;
                if (doubleJumping) {
                    // A double jump climbs until y is 20 or less, much higher than a single jump.
                    if (playerY > 20) {
                        if (whiteTheme)
                            playerY -= jumpSpeed + 4;
                        else
                            playerY -= jumpSpeed;
                    } else
                        doubleJumping = false;
                    if (animToggle) {
                        animToggle = false;
                        if (whiteTheme)
                            g.drawImage(whitePlayerJumpImage1, playerX, playerY, 20);
                        else
                            g.drawImage(playerJumpImage1, playerX, playerY, 20);
                    } else {
                        animToggle = true;
                        if (whiteTheme)
                            g.drawImage(whitePlayerJumpImage2, playerX, playerY, 20);
                        else
                            g.drawImage(playerJumpImage2, playerX, playerY, 20);
                    }
                } else if (!doubleJumping) {
                    if (!slopeCollision(playerY + jumpSpeed, curveXs, curveYs, slopeDelta)) {
                        if (whiteTheme)
                            playerY += jumpSpeed + 4;
                        else
                            playerY += jumpSpeed;
                    } else
                        playerState = "WALK";
                    if (animToggle) {
                        animToggle = false;
                        if (whiteTheme)
                            g.drawImage(whitePlayerDropImage1, playerX, playerY, 20);
                        else
                            g.drawImage(playerDropImage1, playerX, playerY, 20);
                    } else {
                        animToggle = true;
                        if (whiteTheme)
                            g.drawImage(whitePlayerDropImage2, playerX, playerY, 20);
                        else
                            g.drawImage(playerDropImage2, playerX, playerY, 20);
                    }
                }
            }
            // gunY sits 3 px above the sprite's vertical middle.
            gunY = playerY + playerHeight / 2 - 3;
            // Each aim gives the rope a start near that gun sprite, a far aim point and its
            // direction number, 1 at the top to 8 at the bottom. beginRope ignores all of this
            // while a rope is active.
            if (aimUpMost) {
                beginRope(g, gunX - 2, gunY - 20, gunX + 150, gunY - 175, (byte) 1);
                if (whiteTheme)
                    g.drawImage(whiteGunUp2, gunX, gunY - 8, 20);
                else
                    g.drawImage(gunUp2, gunX, gunY - 8, 20);
            } else if (aimUpHigh) {
                beginRope(g, gunX + 9, gunY - 15, gunX + 300, gunY - 125, (byte) 2);
                if (whiteTheme)
                    g.drawImage(whiteGunUp1, gunX, gunY - 8, 20);
                else
                    g.drawImage(gunUp1, gunX, gunY - 8, 20);
            } else if (aimUpLow) {
                beginRope(g, gunX + 9, gunY - 7, gunX + 300, gunY - 70, (byte) 3);
                if (whiteTheme)
                    g.drawImage(whiteGunUp, gunX, gunY - 4, 20);
                else
                    g.drawImage(gunUp, gunX, gunY - 4, 20);
            } else if (aimForward) {
                // Forward fire runs level to the right screen edge.
                beginRope(g, gunX + 9, gunY + 1, screenWidth, gunY + 1, (byte) 4);
                if (whiteTheme)
                    g.drawImage(whiteGunForward, gunX, gunY, 20);
                else
                    g.drawImage(gunForward, gunX, gunY, 20);
            } else if (aimDownLow) {
                beginRope(g, gunX + 5, gunY + 7, gunX + 300, gunY + 100, (byte) 5);
                if (whiteTheme)
                    g.drawImage(whiteGunDown, gunX, gunY, 20);
                else
                    g.drawImage(gunDown, gunX, gunY, 20);
            } else if (aimDownHigh) {
                beginRope(g, gunX + 3, gunY + 10, gunX + 275, gunY + 150, (byte) 6);
                if (whiteTheme)
                    g.drawImage(whiteGunDown1, gunX, gunY, 20);
                else
                    g.drawImage(gunDown1, gunX, gunY, 20);
            } else if (aimDownMid) {
                beginRope(g, gunX, gunY + 13, gunX + 250, gunY + 200, (byte) 7);
                if (whiteTheme)
                    g.drawImage(whiteGunDown2, gunX, gunY, 20);
                else
                    g.drawImage(gunDown2, gunX, gunY, 20);
            } else if (aimDownMost) {
                beginRope(g, gunX - 3, gunY + 16, gunX + 90, gunY + 200, (byte) 8);
                if (whiteTheme)
                    g.drawImage(whiteGunDown3, gunX, gunY, 20);
                else
                    g.drawImage(gunDown3, gunX, gunY, 20);
            }
        } catch (Exception _ex) { }
    }
    /**
     * Draws both scrolling copies of the background, red while whiteTheme holds, each at the
     * negative of its offset.
     */
    private void drawBackground(Graphics g) {
        if (whiteTheme) {
            g.drawImage(redBackground, -backgroundX1, 0, 20);
            g.drawImage(redBackground, -backgroundX2, 0, 20);
        } else {
            g.drawImage(background, -backgroundX1, 0, 20);
            g.drawImage(background, -backgroundX2, 0, 20);
        }
    }
    /**
     * Fills the ground under one segment. A block 100 px deep starts at the height of the lower
     * end, and a fan of lines from that height to the higher end fills the wedge above it. For a
     * rising segment from (0,140) to (110,120), the block spans y 140 to 240 and the lines run
     * from each (x,140) to (110,120).
     */
    private void drawGroundSegment(Graphics g, int startX, int startY, int endX, int endY, boolean ascending) {
        try {
            int currentX = startX;
            int barWidth = endX - startX;
            if (whiteTheme)
                g.setColor(255, 255, 255);
            else
                g.setColor(0);
            if (ascending) {
                g.fillRect(startX, startY, barWidth, 100);
                for (; currentX <= endX; currentX++)
                    g.drawLine(currentX, startY, endX, endY);
            } else {
                g.fillRect(startX, endY, barWidth, 100);
                for (; endX >= startX; endX--)
                    g.drawLine(startX, startY, endX, endY);
            }
        } catch (Exception _ex) { }
    }
    /**
     * Appends one terrain vertex 100 to 119 px right of the last, alternately higher and lower. A
     * rise is drawn below currentPoint.y - minFloorY, so from y 140 the new y is 111 to 140. A
     * drop is drawn below maxFloorY - currentPoint.y, so from 140 it is 140 to 169. Vertices
     * therefore stay strictly inside the band.
     */
    private void spawnTerrain() {
        try {
            currentPoint = (TerrainPoint) terrainPoints.elementAt(terrainPoints.size() - 1);
            int x = currentPoint.x + randomInt(20) + 100;
            int y;
            boolean rising;
            // terrain alternates between rising and falling segments
            if (nextRising) {
                nextRising = false;
                int rise = randomInt(currentPoint.y - minFloorY);
                y = currentPoint.y - rise;
                rising = true;
            } else {
                nextRising = true;
                int drop = randomInt(maxFloorY - currentPoint.y);
                y = currentPoint.y + drop;
                rising = false;
            }
            terrainPoints.addElement(new TerrainPoint(this, x, y, rising));
        } catch (Exception _ex) { }
    }
    /**
     * Appends a cloud 45 px right of the last one, at y 35, with a random type from 1 to 5.
     */
    private void spawnCloud() {
        try {
            currentCloud = (Cloud) clouds.elementAt(clouds.size() - 1);
            cloudKind = randomInt(5) + 1;
            int x = currentCloud.x + 45;
            clouds.addElement(new Cloud(this, x, 35, cloudKind));
        } catch (Exception _ex) { }
    }
    /**
     * Shows one of five bars cut from the strip image barsImage. A 24×85 clip window sits at the
     * cloud's position, and the strip is shifted left by 0, 26, 51, 75 or 100 px for types 1 to 5.
     * Any other type draws nothing.
     */
    private void drawCloud(Graphics g, int x, int y, int typeOfCloudToBeDrawn) {
        try {
            if (typeOfCloudToBeDrawn == 1) {
                g.setClip(x, y, 24, 85);
                g.drawImage(barsImage, x, y, 20);
            } else if (typeOfCloudToBeDrawn == 2) {
                g.setClip(x, y, 24, 85);
                g.drawImage(barsImage, x - 26, y, 20);
            } else if (typeOfCloudToBeDrawn == 3) {
                g.setClip(x, y, 24, 85);
                g.drawImage(barsImage, x - 51, y, 20);
            } else if (typeOfCloudToBeDrawn == 4) {
                g.setClip(x, y, 24, 85);
                g.drawImage(barsImage, x - 75, y, 20);
            } else if (typeOfCloudToBeDrawn == 5) {
                g.setClip(x, y, 24, 85);
                g.drawImage(barsImage, x - 100, y, 20);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
        } catch (Exception _ex) { }
    }
    // samples 17 points along the terrain segment under the player by repeated halving
    private void updateTerrainCurve() {
        try {
            for (int i = 0; i < terrainPoints.size() - 1; i++) {
                currentPoint  = (TerrainPoint) terrainPoints.elementAt(i);
                nextPoint = (TerrainPoint) terrainPoints.elementAt(i + 1);
                // The segment must span the whole sprite width. While the player straddles a
                // vertex no segment matches, and the previous samples stay in place.
                if (currentPoint.x <= playerX && nextPoint.x >= playerX + playerWidth) {
                    int startX  = currentPoint.x;
                    int startY  = currentPoint.y;
                    int endX = nextPoint.x;
                    int endY = nextPoint.y;
                    slopeDelta = endY - startY;
                    // Example: a segment from (0,140) to (112,124) gives the midpoint (56,132),
                    // then quarter points (28,136) and (84,128), and so on down to sixteenths,
                    // with integer division dropping fractions.
                    int x8 = (endX + startX) / 2;
                    int y8 = (endY + startY) / 2;
                    int x4 = (startX + x8) / 2;
                    int y4 = (startY + y8) / 2;
                    int x2 = (startX + x4) / 2;
                    int y2 = (startY + y4) / 2;
                    int x6 = (x4 + x8) / 2;
                    int y6 = (y4 + y8) / 2;
                    int x12 = (x8 + endX) / 2;
                    int y12 = (y8 + endY) / 2;
                    int x10 = (x8 + x12) / 2;
                    int y10 = (y8 + y12) / 2;
                    int x14 = (endX + x12) / 2;
                    int y14 = (endY + y12) / 2;
                    int x1 = (startX + x2) / 2;
                    int y1 = (startY + y2) / 2;
                    int x3 = (x4 + x2) / 2;
                    int y3 = (y4 + y2) / 2;
                    int x5 = (x4 + x6) / 2;
                    int y5 = (y4 + y6) / 2;
                    int x7 = (x8 + x6) / 2;
                    int y7 = (y8 + y6) / 2;
                    int x9 = (x8 + x10) / 2;
                    int y9 = (y8 + y10) / 2;
                    int x11 = (x12 + x10) / 2;
                    int y11 = (y12 + y10) / 2;
                    int x13 = (x12 + x14) / 2;
                    int y13 = (y12 + y14) / 2;
                    int x15 = (endX + x14) / 2;
                    int y15 = (endY + y14) / 2;
                    int xValues[] = {startX, x1, x2, x3, x4, x5, x6, x7, x8, x9, x10, x11, x12, x13, x14, x15, endX};
                    int yValues[] = {startY, y1, y2, y3, y4, y5, y6, y7, y8, y9, y10, y11, y12, y13, y14, y15, endY};
                    curveXs = xValues;
                    curveYs = yValues;
                }
            }
            // Exchange sort by x that swaps each y along with its x, so every sample keeps its
            // height.
            for (int i = 0; i < curveXs.length - 1; i++) {
                for (int j = i + 1; j < curveXs.length; j++)
                    if (curveXs[j] < curveXs[i]) {
                        int swap = curveXs[i];
                        curveXs[i] = curveXs[j];
                        curveXs[j] = swap;
                        swap = curveYs[i];
                        curveYs[i] = curveYs[j];
                        curveYs[j] = swap;
                    }

            }
        } catch (Exception _ex) { }
    }
    /**
     * After the loop, segmentStart and segmentEnd hold the last two points of the list; with fewer
     * than two points they keep their old values.
     */
    private void updateSegments() {
        for (int i = 0; i < terrainPoints.size() - 1; i++) {
            segmentStart  = (TerrainPoint) terrainPoints.elementAt(i);
            segmentEnd = (TerrainPoint) terrainPoints.elementAt(i + 1);
        }
    }
    /**
     * Splits start..end into 16 steps by repeated halving, giving 17 values with both ends
     * included; 0 to 160 gives 0, 10, 20 and so on up to 160. The array is new on each call and is
     * also stored in ropeCurveX.
     */
    private int[] buildCurveX(int start, int end) {
        int m8 = (end + start) / 2;
        int m4 = (start + m8) / 2;
        int m2 = (start + m4) / 2;
        int m6 = (m4 + m8) / 2;
        int m12 = (m8 + end) / 2;
        int m10 = (m8 + m12) / 2;
        int m14 = (end + m12) / 2;
        int m1 = (start + m2) / 2;
        int m3 = (m4 + m2) / 2;
        int m5 = (m4 + m6) / 2;
        int m7 = (m8 + m6) / 2;
        int m9 = (m8 + m10) / 2;
        int m11 = (m12 + m10) / 2;
        int m13 = (m12 + m14) / 2;
        int m15 = (end + m14) / 2;
        ropeCurveX = (new int[]{
            start, m1, m2, m3, m4, m5, m6, m7, m8, m9,
            m10, m11, m12, m13, m14, m15, end
        });
        return ropeCurveX;
    }
    /**
     * Same halving for the y axis; the new array is also stored in ropeCurveY.
     */
    private int[] buildCurveY(int start, int end) {
        int m8 = (end + start) / 2;
        int m4 = (start + m8) / 2;
        int m2 = (start + m4) / 2;
        int m6 = (m4 + m8) / 2;
        int m12 = (m8 + end) / 2;
        int m10 = (m8 + m12) / 2;
        int m14 = (end + m12) / 2;
        int m1 = (start + m2) / 2;
        int m3 = (m4 + m2) / 2;
        int m5 = (m4 + m6) / 2;
        int m7 = (m8 + m6) / 2;
        int m9 = (m8 + m10) / 2;
        int m11 = (m12 + m10) / 2;
        int m13 = (m12 + m14) / 2;
        int m15 = (end + m14) / 2;
        ropeCurveY = (new int[]{
            start, m1, m2, m3, m4, m5, m6, m7, m8, m9,
            m10, m11, m12, m13, m14, m15, end
        });
        return ropeCurveY;
    }
    /**
     * Decides whether the player, with its top at yPosition, has reached the sampled ground; if so
     * it moves playerY onto it and returns true. Samples 1 to 15 are tried in order, and the first
     * one the player's bottom has passed that also meets the x test decides. On ground falling to
     * the right (steepness above 2), playerX must lie between the neighbouring samples and the
     * player is set 3 px into the ground. On flat ground (−2 to 2) it snaps with no x test. On
     * rising ground the sprite's right edge is tested instead. Any exception reports no ground.
     */
    private boolean slopeCollision(int yPosition, int xCoordinates[], int yCoordinates[], int steepness) {
        try {
            // Two zero heights at the front mean the curve has not been sampled yet, so there is
            // no ground to hit.
            if (yCoordinates[0] == 0 && yCoordinates[1] == 0)
                return false;
            for (int i = 1; i < yCoordinates.length - 1; i++) {
                if (yPosition + playerHeight > yCoordinates[i]) {
                    if (steepness > 2) {
                        if (i == 0) {
                            if (playerX >= xCoordinates[i] && playerX <= xCoordinates[i + 1]) {
                                playerY = yCoordinates[i] - playerHeight + 3;
                                return true;
                            }
                        } else if (playerX >= xCoordinates[i - 1] && playerX <= xCoordinates[i + 1]) {
                            playerY = yCoordinates[i] - playerHeight + 3;
                            return true;
                        }
                    } else if (steepness >= -2) {
                        // Flat-ground example: with a 20-px-tall sprite and a sample at y 124, the
                        // player is set to y 104.
                        playerY = yCoordinates[i] - playerHeight;
                        return true;
                    } else if (i == 0) {
                        if (playerX + playerWidth >= xCoordinates[i] && playerX + playerWidth <= xCoordinates[i + 1]) {
                            playerY = yCoordinates[i] - playerHeight;
                            return true;
                        }
                    } else if (playerX + playerWidth >= xCoordinates[i - 1] && playerX + playerWidth <= xCoordinates[i + 1]) {
                        playerY = yCoordinates[i] - playerHeight;
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception _ex) {
            return false;
        }
    }
    /**
     * On level 9 it tries every 6th terrainTick with kinds 1 to 5. Elsewhere it tries every 20th,
     * and level 1 rolls only kinds 1 to 4, so the whiteTheme kind never appears there. The
     * power-up goes at terrain point 5's x and a random y from 15 to 94, and only when that point
     * is unclaimed.
     */
    private void spawnPowerUp() {
        try {
            if (level == 9) {
                if (terrainTick % 6 == 0) {
                    powerUpKind = randomInt(5) + 1;
                    currentPoint        = (TerrainPoint) terrainPoints.elementAt(5);
                    if (currentPoint != lastSpawnPoint) {
                        lastSpawnPoint       = currentPoint;
                        int x = currentPoint.x;
                        int y = randomInt(80) + 15;
                        currentPowerUp = new PowerUp(this, x, y, powerUpKind);
                        powerUps.addElement(currentPowerUp);
                    }
                }
                return;
            }
            if (terrainTick % 20 != 0)
                return;
            if (level == 1)
                powerUpKind = randomInt(4) + 1;
            else
                powerUpKind = randomInt(5) + 1;
            currentPoint = (TerrainPoint) terrainPoints.elementAt(5);
            if (currentPoint == lastSpawnPoint)
                return;
            lastSpawnPoint = currentPoint;
            int x = currentPoint.x;
            int y = randomInt(80) + 15;
            currentPowerUp = new PowerUp(this, x, y, powerUpKind);
            powerUps.addElement(currentPowerUp);
        } catch (Exception _ex) { }
    }
    /**
     * Scrolls every power-up and collects any active one the player touches while it is on screen;
     * the kind then decides the effect. Effects apply in the same tick, before run() counts the
     * hurt timer.
     */
    private void updatePowerUps() {
        try {
            for (int i = 0; i < powerUps.size(); i++) {
                PowerUp powerUp = (PowerUp) powerUps.elementAt(i);
                if (powerUp != null) {
                    powerUp.scroll(scrollSpeed);
                    if (powerUp.x <= screenWidth && powerUp.x >= 0 && checkCollision(playerX, playerY, playerWidth, playerHeight, powerUp.x, powerUp.y, powerUp.width, powerUp.height) != 0 && powerUp.active) {
                        powerUp.collected = true;
                        // Kind 1: every third pickup raises gunLevel, which shortens the rope
                        // interval in run().
                        if (powerUp.kind == 1) {
                            gunPickups++;
                            if (gunPickups == 3) {
                                gunPickups = 0;
                                gunLevel++;
                            }
                        }
                        // Kind 2 marks every enemy overlapping the screen as dead, with hits set
                        // to 10. Their coins are added later by updateRope, which scores dead
                        // enemies when the next rope is fired.
                        if (powerUp.kind == 2) {
                            for (Enumeration enemyEnumerator = enemies.elements(); enemyEnumerator.hasMoreElements();) {
                                Enemy enemy = (Enemy) enemyEnumerator.nextElement();
                                if (enemy != null && enemy.x <= screenWidth && enemy.x + enemy.width >= 0) {
                                    enemy.hits  = 10;
                                    enemy.alive = false;
                                }
                            }

                        }
                        // Kind 3: below 3 lives, a pickup gives a life at once; from 3 up, three
                        // pickups give one. A pickup that brings lives to 3 also counts as the
                        // first of those three, because the second test sees the raised value.
                        // Being hit resets heartPickups.
                        if (powerUp.kind == 3) {
                            // Example: with 2 lives one heart gives 3 lives and sets heartPickups
                            // to 1; two more hearts give 4 lives and return heartPickups to 0.
                            if (lives < 3)
                                lives++;
                            if (lives >= 3) {
                                heartPickups++;
                                if (heartPickups == 3) {
                                    heartPickups = 0;
                                    lives++;
                                }
                            }
                        }
                        // Kind 4 starts the 80-tick immunity and its blink without costing a life.
                        if (powerUp.kind == 4) {
                            hurt        = true;
                            invincibilityTicks     = 0;
                        }
                        // Kind 5 starts, or restarts, the 200-tick whiteTheme effect.
                        if (powerUp.kind == 5) {
                            whiteTheme    = true;
                            invincibleTicks   = 0;
                            // fireTimer restarts, so the first interval at whiteTheme's
                            // fireInterval of 3 is a whole one.
                            fireTimer        = 0;
                        }
                    }
                }
            }

        } catch (Exception _ex) { }
    }
    /**
     * Places a flock at terrain point 5's x when the tick test passes and the point is unclaimed.
     * Kind 1 is a row of six at y 40 running from x to x+120. Kind 2 is a ring of eight from x−40
     * to x+40 and from y 40 to 89. Level 9 tries on every 2nd birdTick instead of every 3rd.
     * Spawning clears birdsReady, so run() waits out the cooldown before the next flock.
     */
    private void spawnBirds() {
        try {
            if (level == 9) {
                if (birdTick % 2 == 0) {
                    birdKind = randomInt(2) + 1;
                    currentPoint     = (TerrainPoint) terrainPoints.elementAt(5);
                    if (currentPoint != lastSpawnPoint) {
                        lastSpawnPoint       = currentPoint;
                        int xStart = currentPoint.x;
                        if (birdKind == 1) {
                            currentBird = new Bird(this, xStart, 40);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 30, 40);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 50, 40);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 70, 40);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 90, 40);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 120, 40);
                            birds.addElement(currentBird);
                        } else if (birdKind == 2) {
                            currentBird = new Bird(this, xStart, 40);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 18 + 10, 48);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 30 + 10, 63);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart + 18 + 10, 78);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart, 89);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart - 18 - 10, 78);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart - 30 - 10, 63);
                            birds.addElement(currentBird);
                            currentBird = new Bird(this, xStart - 18 - 10, 48);
                            birds.addElement(currentBird);
                        }
                        birdsReady = false;
                    }
                }
                return;
            }
            if (birdTick % 3 != 0)
                return;
            birdKind = randomInt(2) + 1;
            currentPoint = (TerrainPoint) terrainPoints.elementAt(5);
            if (currentPoint == lastSpawnPoint)
                return;
            lastSpawnPoint = currentPoint;
            int xStart = currentPoint.x;
            if (birdKind == 1) {
                currentBird = new Bird(this, xStart, 40);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 30, 40);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 50, 40);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 70, 40);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 90, 40);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 120, 40);
                birds.addElement(currentBird);
            } else if (birdKind == 2) {
                currentBird = new Bird(this, xStart, 40);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 18 + 10, 48);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 30 + 10, 63);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart + 18 + 10, 78);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart, 89);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart - 18 - 10, 78);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart - 30 - 10, 63);
                birds.addElement(currentBird);
                currentBird = new Bird(this, xStart - 18 - 10, 48);
                birds.addElement(currentBird);
            }
            birdsReady = false;
        } catch (Exception _ex) { }
    }
    /**
     * Birds are collectibles: each contact with an active bird adds 5 coins and marks it
     * collected. Unlike power-ups, birds have no on-screen test.
     */
    private void updateBirds() {
        try {
            for (int i = 0; i < birds.size(); i++) {
                Bird bird = (Bird) birds.elementAt(i);
                if (bird != null) {
                    bird.scroll(scrollSpeed);
                    if (checkCollision(playerX, playerY, playerWidth, playerHeight, bird.x, bird.y, bird.width, bird.height) != 0 && bird.active) {
                        coinScore += 5;
                        bird.collected = true;
                    }
                }
            }
        } catch (Exception _ex) { }
    }
    /**
     * On even values of enemyTick it picks a kind by level and places one enemy at the midpoint of
     * the segment from terrain point 5 to point 6, passing the segment's height change and the
     * current blink phase. Level 1 gives kind 1, 2 gives kinds 1–2, 3 gives 1–3, 4 gives 3–5, 5
     * gives 4–5, 6 gives 4–6 and 7 gives 6–7. Level 8 alternates 6–7 with 1, level 10 alternates 8
     * with 1, and levels 11 to 15 alternate 1–2, 1–3, 3–5, 4–5 and 4–6 with kind 8.
     */
    private void spawnEnemies() {
        try {
            if (enemyTick % 2 == 0) {
                if (level == 1)
                    enemyKind = 1;
                else if (level == 2)
                    enemyKind = randomInt(2) + 1;
                else if (level == 3)
                    enemyKind = randomInt(3) + 1;
                else if (level == 4)
                    enemyKind = randomInt(3) + 3;
                else if (level == 5)
                    enemyKind = randomInt(2) + 4;
                else if (level == 6)
                    enemyKind = randomInt(3) + 4;
                else if (level == 7)
                    enemyKind = randomInt(2) + 6;
                else if (level == 8) {
                    if (alternateEnemy) {
                        alternateEnemy = false;
                        enemyKind      = randomInt(2) + 6;
                    } else {
                        alternateEnemy = true;
                        enemyKind      = 1;
                    }
                } else if (level == 9) {
                    // Level 9 empties the enemy list on every even tick and sets kind 0 for
                    // anything placed.
                    enemies.removeAllElements();
                    enemyKind = 0;
                } else if (level == 10) {
                    if (alternateEnemy) {
                        alternateEnemy = false;
                        enemyKind      = 8;
                    } else {
                        alternateEnemy = true;
                        enemyKind      = 1;
                    }
                } else if (level == 11) {
                    if (alternateEnemy) {
                        alternateEnemy = false;
                        enemyKind      = randomInt(2) + 1;
                    } else {
                        alternateEnemy = true;
                        enemyKind      = 8;
                    }
                } else if (level == 12) {
                    if (alternateEnemy) {
                        alternateEnemy = false;
                        enemyKind      = randomInt(3) + 1;
                    } else {
                        alternateEnemy = true;
                        enemyKind      = 8;
                    }
                } else if (level == 13) {
                    if (alternateEnemy) {
                        alternateEnemy = false;
                        enemyKind      = randomInt(3) + 3;
                    } else {
                        alternateEnemy = true;
                        enemyKind      = 8;
                    }
                } else if (level == 14) {
                    if (alternateEnemy) {
                        alternateEnemy = false;
                        enemyKind      = randomInt(2) + 4;
                    } else {
                        alternateEnemy = true;
                        enemyKind      = 8;
                    }
                } else if (level == 15) {
                    if (alternateEnemy) {
                        alternateEnemy = false;
                        enemyKind      = randomInt(3) + 4;
                    } else {
                        alternateEnemy = true;
                        enemyKind      = 8;
                    }
                }
                currentPoint = (TerrainPoint) terrainPoints.elementAt(5);
                nextPoint = (TerrainPoint) terrainPoints.elementAt(6);
                // Only a point not yet claimed by another spawner gets an enemy. A segment from
                // (300,150) to (410,130) places it at (355,140) with a height change of −20.
                if (currentPoint != lastSpawnPoint) {
                    lastSpawnPoint       = currentPoint;
                    int startX = currentPoint.x;
                    int startY = currentPoint.y;
                    int endX = nextPoint.x;
                    int endY = nextPoint.y;
                    int midX = (endX + startX) / 2;
                    int midY = (endY + startY) / 2;
                    currentEnemy = new Enemy(this, midX, midY, endY - startY, enemyKind, blinkOn);
                    enemies.addElement(currentEnemy);
                }
            }
        } catch (Exception _ex) { }
    }
    /**
     * Scrolls every enemy and tests the player's box against its body, its head (shrunk by 5 px
     * each way), its arm and its leg, plus the projectile of kind 8 or the missile of kind 7.
     * Contact costs a life only with no cheat, no whiteTheme and no running immunity, and only
     * while the enemy is alive. Head contact counts only until the rope has hit that head.
     * Immunity starts counting after this loop, so two enemies touching on the same tick each take
     * a life.
     */
    private void updateEnemies() {
        try {
            for (int i = 0; i < enemies.size(); i++) {
                Enemy enemy = (Enemy) enemies.elementAt(i);
                if (enemy != null) {
                    enemy.scroll(scrollSpeed);
                    byte bodyHit = checkCollision(playerX, playerY, playerWidth, playerHeight, enemy.x, enemy.y, enemy.width, enemy.height);
                    byte headHit = checkCollision(playerX, playerY, playerWidth, playerHeight, enemy.headX, enemy.headY, enemy.headWidth - 5, enemy.headHeight - 5);
                    byte armHit = checkCollision(playerX, playerY, playerWidth, playerHeight, enemy.armX, enemy.armY, enemy.armSize, enemy.armSize);
                    byte legHit = checkCollision(playerX, playerY, playerWidth, playerHeight, enemy.legX, enemy.legY, enemy.legSize, enemy.legSize);
                    // After more than 4 hits a kind-8 body stops hurting, though its head, arm,
                    // leg and projectile still can.
                    if (enemy.kind == 8 && enemy.hits > 4)
                        bodyHit = 0;
                    if (enemy.kind == 8) {
                        // For the projectile test the player's box is moved 10 px to the right.
                        byte partHit = checkCollision(playerX + 10, playerY, playerWidth, playerHeight, enemy.projectile.x, enemy.projectile.y, enemy.projectile.size, enemy.projectile.size);
                        if (!cheatEntered && !whiteTheme && invincibilityTicks == 0 && (bodyHit != 0 || headHit != 0 && !enemy.headHit || armHit != 0 || legHit != 0 || partHit != 0) && enemy.alive) {
                            lives--;
                            heartPickups  = 0;
                            hurt      = true;
                        }
                    } else if (enemy.kind == 7) {
                        byte partHit = checkCollision(playerX, playerY, playerWidth, playerHeight, enemy.missile.x, enemy.missile.y, enemy.missile.size, enemy.missile.size);
                        if (!cheatEntered && !whiteTheme && invincibilityTicks == 0 && (bodyHit != 0 || headHit != 0 && !enemy.headHit || armHit != 0 || legHit != 0 || partHit != 0) && enemy.alive) {
                            lives--;
                            heartPickups  = 0;
                            hurt      = true;
                        }
                    } else if (!cheatEntered && !whiteTheme && invincibilityTicks == 0 && (bodyHit != 0 || headHit != 0 && !enemy.headHit || armHit != 0 || legHit != 0) && enemy.alive) {
                        lives--;
                        heartPickups  = 0;
                        hurt      = true;
                    }
                }
            }
        } catch (Exception _ex) { }
    }
    // returns 0 when the boxes do not overlap, otherwise a code for the side that was hit
    private static byte checkCollision(int playerX, int playerY, int playerW, int playerH, int objectX, int objectY, int objectW, int objectH) {
        int playerLeft = playerX;
        int objectLeft = objectX;
        // The player's right edge is trimmed by 10 px, and edges count as inside, so boxes that
        // only touch still overlap.
        int playerRight = playerX + playerW - 10;
        int objectRight = objectX + objectW;
        int playerTop = playerY;
        int objectTop = objectY;
        int playerBottom = playerY + playerH;
        int objectBottom = objectY + objectH;
        // Overlap here means one of the player's four corners lies inside the object box. A small
        // object wholly inside the player's box touches no corner and returns 0.
        if (playerLeft >= objectLeft && playerLeft <= objectRight && playerTop >= objectTop && playerTop <= objectBottom || playerRight >= objectLeft && playerRight <= objectRight && playerTop >= objectTop && playerTop <= objectBottom || playerRight >= objectLeft && playerRight <= objectRight && playerBottom >= objectTop && playerBottom <= objectBottom || playerLeft >= objectLeft && playerLeft <= objectRight && playerBottom >= objectTop && playerBottom <= objectBottom) {
            // Codes 1 to 4 mean the object sticks out diagonally, 7 and 8 to the right or left, 5
            // and 6 below or above. An object sharing the player's left, top and bottom edges fits
            // none of them and also returns 0. Callers here only compare the result with 0.
            if (objectRight > playerRight && objectBottom < playerBottom && objectTop < playerTop)
                return 1;
            if (objectLeft < playerLeft && objectBottom < playerBottom && objectTop < playerTop)
                return 2;
            if (objectRight < playerRight && objectBottom > playerBottom && objectTop > playerTop)
                return 3;
            if (objectLeft > playerLeft && objectBottom > playerBottom && objectTop > playerTop)
                return 4;
            if (objectLeft > playerLeft)
                return 7;
            if (objectRight < playerRight)
                return 8;
            if (objectTop > playerTop)
                return 5;
            if (objectTop < playerTop)
                return 6;
        }
        return 0;
    }
    /**
     * Fires a new rope only when none is active. The rope starts 15 px right of the given start,
     * the 17-sample path to the aim point is built, and updateRope draws and tests it once.
     * drawPlayer calls this on every paint, so a new shot follows as soon as the rope stops being
     * active.
     */
    private void beginRope(Graphics g, int startX, int startY, int aimX, int aimY, byte direction) {
        if (!rope.active) {
            rope.active = true;
            rope.fire(startX + 15, startY, aimX, aimY, direction, this);
            ropeXs = buildCurveX(startX + 15, aimX);
            ropeYs = buildCurveY(startY, aimY);
            updateRope(g);
        }
    }
    /**
     * beginRope is its only caller, so each shot is tested once, against its sampled straight
     * path. For each on-screen enemy it first scores any dead, unscored enemy, whatever the path:
     * kinds 1 and 2 give 5, 3 gives 10, 4 gives 15, 5 gives 30, 6 gives 50 and 8 gives 55. A body
     * hit on a live enemy, or a hit on a projectile or missile, ends the pass, so later enemies
     * are neither tested nor scored this time.
     */
    private void updateRope(Graphics g) {
        g.setClip(0, 0, getWidth(), 220);
        if (rope.active) {
            rope.draw(g);
            for (int i = 0; i < enemies.size(); i++) {
                Enemy enemy = (Enemy) enemies.elementAt(i);
                if (enemy != null && enemy.x <= screenWidth && enemy.x >= 0) {
                    boolean bodyHit = ropeHitsBox(ropeXs, ropeYs, enemy.x, enemy.y, enemy.width, enemy.height);
                    boolean headHit = ropeHitsBox(ropeXs, ropeYs, enemy.headX, enemy.headY, enemy.headWidth, enemy.headHeight);
                    boolean projectileHit = false;
                    if (enemy.kind == 8)
                        projectileHit = ropeHitsBox(ropeXs, ropeYs, enemy.projectile.x - 3, enemy.projectile.y - 3, enemy.projectile.size + 3, enemy.projectile.size + 3);
                    boolean missileHit = false;
                    if (enemy.kind == 7)
                        missileHit = ropeHitsBox(ropeXs, ropeYs, enemy.missile.x - 3, enemy.missile.y - 3, enemy.missile.size + 3, enemy.missile.size + 3);
                    if (!enemy.alive && !enemy.scored) {
                        // With the bonus armed, a scored kind 2, 5 or 7 enemy drops a power-up of
                        // the last rolled kind at its position and disarms the bonus.
                        if ((enemy.kind == 2 || enemy.kind == 5 || enemy.kind == 7) && extraLifeReady) {
                            extraLifeReady = false;
                            currentPowerUp = new PowerUp(this, enemy.x, enemy.y, powerUpKind);
                            powerUps.addElement(currentPowerUp);
                        }
                        enemy.scored = true;
                        if (enemy.kind == 1)
                            coinScore += 5;
                        if (enemy.kind == 2)
                            coinScore += 5;
                        if (enemy.kind == 3)
                            coinScore += 10;
                        if (enemy.kind == 4)
                            coinScore += 15;
                        if (enemy.kind == 5)
                            coinScore += 30;
                        if (enemy.kind == 6)
                            coinScore += 50;
                        if (enemy.kind == 7)
                            coinScore += 60;
                        if (enemy.kind == 7)
                            coinScore += 55;
                        if (enemy.kind == 8)
                            coinScore += 55;
                    }
                    // enemiesKilled counts body hits, not kills.
                    if (bodyHit && enemy.alive) {
                        enemy.hits++;
                        enemiesKilled++;
                        rope.active = true;
                        drawNutCluster(g, enemy.x, enemy.y);
                        return;
                    }
                    // A head hit only sets the flag that stops that head from hurting the player,
                    // and the pass continues.
                    if (headHit)
                        enemy.headHit = true;
                    if (projectileHit) {
                        rope.active  = true;
                        drawNutCluster(g, enemy.projectile.x, enemy.projectile.y);
                        enemy.projectile.active = false;
                        return;
                    }
                    if (missileHit) {
                        rope.active  = true;
                        drawNutCluster(g, enemy.missile.x, enemy.missile.y);
                        enemy.missile.active = false;
                        return;
                    }
                }
            }

        }
    }
    /**
     * Returns true when any of the first 16 path samples lies inside the box, edges included; the
     * end sample is not tested. Samples sit about a sixteenth of the path apart, 10 px on a 160-px
     * path, so a box narrower than that gap can lie between two samples unhit.
     */
    private static boolean ropeHitsBox(int xs[], int ys[], int cx, int cy, int cw, int ch) {
        boolean result = false;
        for (int idx = 0; idx < ys.length - 1; idx++)
            if (xs[idx] >= cx && xs[idx] <= cx + cw && ys[idx] >= cy && ys[idx] <= cy + ch) {
                result = true;
                break;
            } else {
                result = false;
            }

        return result;
    }
    /**
     * Hit effect: six small clipped pieces of the nuts image scattered around (cx, cy), in white
     * while whiteTheme holds. The clip is reset afterwards.
     */
    private void drawNutCluster(Graphics g, int cx, int cy) {
        if (whiteTheme) {
            g.setClip(cx, cy - 5, 4, 4);
            g.drawImage(whiteNutsImage, cx - 16, cy - 5, 20);
            g.setClip(cx + 5, cy - 7, 4, 4);
            g.drawImage(whiteNutsImage, (cx + 5) - 21, cy - 7, 20);
            g.setClip(cx + 2, cy - 10, 4, 4);
            g.drawImage(whiteNutsImage, (cx + 2) - 4, cy - 10, 20);
            g.setClip(cx + 15, cy - 10, 4, 4);
            g.drawImage(whiteNutsImage, (cx + 15) - 21, cy - 10, 20);
            g.setClip(cx + 15, cy - 15, 4, 4);
            g.drawImage(whiteNutsImage, (cx + 15) - 16, cy - 15, 20);
            g.setClip(cx - 4, cy, 3, 2);
            g.drawImage(whiteNutsImage, cx - 4, cy, 20);
        } else {
            g.setClip(cx, cy - 5, 4, 4);
            g.drawImage(nutsImage, cx - 16, cy - 5, 20);
            g.setClip(cx + 5, cy - 7, 4, 4);
            g.drawImage(nutsImage, (cx + 5) - 21, cy - 7, 20);
            g.setClip(cx + 2, cy - 10, 4, 4);
            g.drawImage(nutsImage, (cx + 2) - 4, cy - 10, 20);
            g.setClip(cx + 15, cy - 10, 4, 4);
            g.drawImage(nutsImage, (cx + 15) - 21, cy - 10, 20);
            g.setClip(cx + 15, cy - 15, 4, 4);
            g.drawImage(nutsImage, (cx + 15) - 16, cy - 15, 20);
            g.setClip(cx - 4, cy, 3, 2);
            g.drawImage(nutsImage, cx - 4, cy, 20);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
    // draws a number from a horizontal strip of digit glyphs, one clipped glyph per digit
    private void drawNumber(Graphics g, Image img, short number, short left, short top, short digitW, short digitH, short offset) {
        short value = number;
        short spacing = (short) (digitW + 1);
        // The strip holds glyphs 0 to 9, each digitW wide, so digit d starts d × digitW into it.
        // Zero and single digits are drawn one glyph step right of left.
        if (value < 10) {
            g.setClip(left + spacing, top, digitW, digitH);
            g.drawImage(img, left + spacing - value * digitW - offset, top, 20);
        } else if (value >= 10) {
            // Counts the digits, then lays them out right to left from endX. For 45 at left 150
            // with 7-px glyphs (step 8), startOffset is 3 − 8 = −5 and endX is 161, so the units 5
            // go at x 154 and the tens at 146.
            int digitCount = 0;
            short tmp = number;
            while (tmp != 0) {
                tmp /= 10;
                digitCount++;
            }
            tmp = number;
            short step = (short) (digitW + 1);
            short posCounter = 1;
            short startOffset = (short) (digitW / 2 - step * digitCount / 2);
            short endX = (short) (startOffset + left + step * digitCount);
            while (tmp != 0) {
                short digit = (short) (tmp % 10);
                tmp /= 10;
                g.setClip(1 + endX - step * posCounter, top, digitW, digitH);
                g.drawImage(img, 1 + endX - step * posCounter - digit * digitW - offset, top, 20);
                posCounter++;
            }
        } else {
            g.setClip(left + digitW / 2, top, digitW, digitH);
            g.drawImage(img, left + digitW / 2 - offset, top, 20);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
    /**
     * Loads the twelve intro frames. An IOException prints its trace and leaves that frame and the
     * later ones null.
     */
    public final void loadMiniclips() {
        try {
            for (int i = 0; i < 12; i++) {
                String imageName = "/miniclipImages" + i + ".png";
                miniclipFrames[i] = Image.createImage(imageName);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Drops the intro frames once the intro ends, asking for a collection after each one.
     */
    private void releaseMiniclips() {
        for (int i = 0; i < 12; i++) {
            miniclipFrames[i] = null;
            System.gc();
        }
    }
    /**
     * Plays the twelve intro frames on a blue background and holds the last one. After 20 paints
     * it opens the splash screen, frees the frames and restarts splashTicks.
     */
    private void drawIntro(Graphics g) {
        g.setColor(25, 76, 127);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (introFrame < 12) {
            g.drawImage(miniclipFrames[introFrame], screenWidth / 2, loadingOffsets[introFrame], 17);
        } else {
            g.drawImage(miniclipFrames[11], screenWidth / 2, loadingOffsets[11], 17);
        }
        introFrame++;
        if (introFrame >= 20) {
            GunRun.state = 1;
            releaseMiniclips();
            splashTicks = 0;
        }
    }
    /**
     * Clears the text-box layout back to page 1 before new text is loaded.
     */
    private void resetTextBox() {
        labelHeight        = 0;
        boxWidth           = 0;
        boxHeight          = 0;
        textWidth          = 0;
        textHeight         = 0;
        boxPadding         = 0;
        pageNumber         = 1;
        firstVisibleLine   = 0;
        centeredText       = false;
        lineHeight         = 0;
        lastPage           = false;
        boxLabel           = "";
    }
    // reads a text resource up to '#', then splits it into lines that fit the box; '|' forces a line break
    private void loadTextPage(String fileName, Font font, int width, int height, int margin, String label, boolean autoMargins) {
        resetTextBox();
        InputStream inputstream = getClass().getResourceAsStream("/" + fileName);
        // The first pass counts bytes up to the '#' mark, and charCount starts at 1, so the mark
        // is included: "ab#" gives 3. The text is then reread as characters, so the count fits
        // text with one byte per character.
        int charCount = 1;
        textChars = new char[1];
        try {
            while (inputstream.read() != '#')
                charCount++;
            inputstream.close();
            InputStreamReader inputstreamreader = new InputStreamReader(getClass().getResourceAsStream("/" + fileName));
            textChars = new char[charCount];
            inputstreamreader.read(textChars, 0, charCount);
            inputstreamreader.close();
        } catch (IOException ioexception) { }
        textFont     = font;
        // Lines are one pixel taller than the font.
        lineHeight   = (short) (textFont.getHeight() + 1);
        labelFont    = Font.getFont(textFont.getStyle(), Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        short labelFontHeight = (short) labelFont.getHeight();
        boxLabel = label;
        short boxLabelWidth = 0;
        labelHeight        = 0;
        // A label reserves its font height plus 2 px above the text.
        if (boxLabel != "") {
            labelHeight = (short) (labelFontHeight + 2);
            boxLabelWidth = (short) (labelFont.stringWidth(boxLabel) + (boxPadding << 1));
        } else {
            labelHeight = 0;
        }
        boxWidth    = width;
        boxHeight   = height;
        centeredText     = autoMargins;
        boxPadding = margin;
        // The box is at least four 'W' widths plus both margins wide, and one line plus margins
        // and label tall.
        if (boxWidth < (textFont.charWidth('W') << 2) + (boxPadding << 1)) {
            boxWidth = (textFont.charWidth('W') << 2) + (boxPadding << 1);
        }
        if (boxHeight < lineHeight + (boxPadding << 1) + labelHeight) {
            boxHeight = lineHeight + (boxPadding << 1) + labelHeight;
        }
        if (boxWidth <= boxLabelWidth) {
            boxWidth = boxLabelWidth;
        }
        int pageCounter  = 1;
        int textLength = textChars.length;
        // For Help, a width of 176 and a margin of 5 leave 166 px for text; linesPerPage is the
        // text height divided by lineHeight, rounded down.
        textWidth     = boxWidth - (boxPadding << 1);
        textHeight    = boxHeight - (boxPadding << 1) - labelHeight;
        linesPerPage      = textHeight / lineHeight;
        int lineStartIndex = 0;
        int lineWidth = 0;
        int virtualPageCounter = 1;
        int visibleLines = 0;
        pageLines = new Vector(1);
        // Walks the characters adding their widths. '|' ends a line at once. A line wider than
        // textWidth breaks at the previous space, or two characters back when one word is too
        // wide. pageCounter and virtualPageCounter rise together, so every line lands in
        // pageLines.
        for (int i = 0; i < textLength; i++) {
            if (textChars[i] != '|') {
                lineWidth += textFont.charWidth(textChars[i]);
            }
            if (textChars[i] == '|') {
                if (virtualPageCounter == pageCounter) {
                    pageLines.addElement(lineStartIndex + "," + (i - lineStartIndex));
                    visibleLines++;
                } else {
                    virtualPageCounter++;
                }
                // The next line starts right after '|'. The extra i++ leaves the character after
                // the bar out of the width count.
                lineStartIndex  = i + 1;
                i++;
                lineWidth = 0;
            } else if (lineWidth > textWidth) {
                if (textChars[i] != ' ' && textChars[i] != '#') {
                    short wrapWidth = (short) textFont.charWidth(textChars[i]);
                    int wrapIndex = i;
                    while (textChars[i] != ' ' && wrapWidth < textWidth) {
                        textFont.charWidth(textChars[i - 1]);
                        textFont.charWidth(textChars[i]);
                        if (i > 0) {
                            i--;
                        }
                        wrapWidth += textFont.charWidth(textChars[i]);
                    }
                    if (wrapWidth >= textWidth) {
                        i = wrapIndex;
                        if (wrapIndex > 1 && textChars[i - 2] != ' ') {
                            textFont.charWidth(textChars[i - 2]);
                            textFont.charWidth(textChars[i - 1]);
                            textFont.charWidth(textChars[i]);
                            if (i > 1) {
                                i -= 2;
                            }
                        }
                    }
                }
                // The line ends before index i. i is stepped back one so that the loop's increment
                // returns to it as the first character of the next line.
                int lineLength = i - lineStartIndex;
                if (virtualPageCounter == pageCounter) {
                    pageLines.addElement(lineStartIndex + "," + lineLength);
                    visibleLines++;
                } else {
                    virtualPageCounter++;
                }
                lineStartIndex    = i;
                lineWidth = 0;
                if (i > 0) {
                    i--;
                }
                textFont.charWidth(textChars[i]);
            }
            if (visibleLines == linesPerPage) {
                pageCounter++;
                virtualPageCounter++;
                visibleLines   = 0;
            }
        }
        // The last line runs to the end of the text but leaves out the '#' mark.
        if (virtualPageCounter == pageCounter) {
            pageLines.addElement(lineStartIndex + "," + (textLength - lineStartIndex - 1));
        }
        firstVisibleLine = 0;
        if (centeredText) {
            firstVisibleLine = (pageNumber - 1) * linesPerPage;
        } else {
            firstVisibleLine = pageNumber - 1;
        }
        // lastPage is set once the window of linesPerPage lines from firstVisibleLine reaches the
        // last entry.
        if ((firstVisibleLine + linesPerPage) > (pageLines.size() - 1)) {
            lastPage = true;
        } else {
            lastPage = false;
        }
    }
    /**
     * Anchor values are Graphics constants: HCENTER, LEFT or RIGHT, with TOP added when drawing.
     * The matching offset puts HCENTER text in the middle of textWidth and RIGHT text at its end.
     */
    private void drawTextBox(Graphics g, int x, int y, int textAnchor, int labelAnchor, int backgroundColor, int textColor) {
        g.setColor(backgroundColor);
        g.fillRect(x, y, boxWidth, boxHeight);
        g.setColor(textColor);
        int labelOffset = 0;
        // Offsets are measured from the left edge of the text area, so HCENTER lands at its middle
        // and RIGHT at its end.
        switch (labelAnchor) {
            case Graphics.HCENTER:
                labelOffset = textWidth >> 1;
                break;
            case Graphics.LEFT:
                labelOffset = 0;
                break;
            case Graphics.RIGHT:
                labelOffset = textWidth;
                break;
            default:
                break;
        }
        g.setColor(0xff9900);
        g.setFont(labelFont);
        g.drawString(boxLabel, x + labelOffset + boxPadding, y + 3, labelAnchor | Graphics.TOP);
        g.setFont(textFont);
        // Paging arrows appear only when there are more lines than fit: a down arrow on the first
        // page, both on middle pages and an up arrow on the last.
        if (pageLines.size() > linesPerPage)
            if (!lastPage && pageNumber - 1 == 0) {
                g.setColor(0xff9900);
                int arrowY = y + boxHeight - boxPadding;
                int arrowX = (x + (boxWidth >> 1)) - 4;
                g.drawRect(arrowX + 1, arrowY + 1, 5, 1);
                g.drawRect(arrowX + 2, arrowY + 2, 3, 1);
                g.drawRect(arrowX + 3, arrowY + 3, 1, 1);
            } else if (!lastPage && pageNumber - 1 != 0) {
                g.setColor(0xff9900);
                int arrowY = y + boxHeight - boxPadding;
                int arrowX = (x + (boxWidth >> 1)) - 4;
                g.drawRect(arrowX - 1, arrowY + 1, 1, 1);
                g.drawRect(arrowX - 2, arrowY + 2, 3, 1);
                g.drawRect(arrowX - 3, arrowY + 3, 5, 1);
                arrowX = x + (boxWidth >> 1);
                g.drawRect(arrowX + 1, arrowY + 1, 5, 1);
                g.drawRect(arrowX + 2, arrowY + 2, 3, 1);
                g.drawRect(arrowX + 3, arrowY + 3, 1, 1);
            } else if (lastPage) {
                g.setColor(0xff9900);
                int arrowY = y + boxHeight - boxPadding;
                int arrowX = x + (boxWidth >> 1);
                g.drawRect(arrowX - 1, arrowY + 1, 1, 1);
                g.drawRect(arrowX - 2, arrowY + 2, 3, 1);
                g.drawRect(arrowX - 3, arrowY + 3, 5, 1);
            }
        int textX = x + boxPadding;
        int textY = (y + boxPadding) + labelHeight;
        int textOffset = 0;
        switch (textAnchor) {
            case Graphics.HCENTER:
                textOffset = textWidth >> 1;
                break;
            case Graphics.LEFT:
                textOffset = 0;
                break;
            case Graphics.RIGHT:
                textOffset = textWidth;
                break;
            default:
                break;
        }
        // Each visible "start,length" entry is parsed back into a slice of textChars, trimmed and
        // drawn one lineHeight below the previous line.
        for (int line = 0; line < linesPerPage; line++) {
            if (firstVisibleLine + line < pageLines.size()) {
                String entry = pageLines.elementAt(firstVisibleLine + line).toString();
                int comma = entry.indexOf(",");
                int start = Integer.parseInt(entry.substring(0, comma));
                int length = Integer.parseInt(entry.substring(comma + 1, entry.length()));
                String text = new String(textChars, start, length).trim();
                g.setColor(textColor);
                g.drawString(text, textX + textOffset, textY, textAnchor | Graphics.TOP);
                textY += lineHeight;
            }
        }

    }
    /**
     * Drops every key while transitionFlag or flashPending holds. Key code -11 releases sound and
     * pauses play or ends the tally, as hideNotify does. The key then goes to the handler for the
     * current state. Loading, connecting, the flash screen and the pre-menu screens other than the
     * sound prompt ignore keys.
     */
    public final void keyPressed(int keyCode) {
        if (transitionFlag || flashPending)
            return;
        if (keyCode == -11) {
            game.deallocateGameSound();
            game.deallocateMenuSound();
            musicPending = true;
            if (GunRun.state == 4)
                wasHidden = true;
            if (GunRun.state == 5) {
                wasHidden = true;
                musicPending = true;
                gameActive = false;
                exitRequested = true;
            }
            if (GunRun.state == 10) {
                wasHidden = true;
                gameActive = false;
                scoringUp = false;
                scoringDown = false;
                displayedScore = finalScore;
                coinScore = 0;
                distanceScore = 0;
            }
        }
        switch (GunRun.state) {
            case 3:
                handleSoundPromptKey(keyCode);
                break;

            case 4:
                handleMenuNav(keyCode);
                break;

            case 5:
                handleGameKey(keyCode);
                break;

            case 6:
                handleHighScoreListKey(keyCode);
                break;

            case 8:
                handleAboutKey(keyCode);
                break;

            case 9:
                handlePageKey(keyCode);
                break;

            case 10:
                handleStatsKey(keyCode);
                break;

            case 11:
                handlePauseKey(keyCode);
                break;

            case 12:
                handleExitPromptKey(keyCode);
                break;

            case 16:
                handleNetworkKey(keyCode);
                break;

            case 17:
                handleScoreBoardKey(keyCode);
                break;

            case 18:
                handleHighScoreKey(keyCode);
                break;

            case 20:
                handleInstructionKey(keyCode);
                break;

            case 21:
                handleConnectErrorKey(keyCode);
                break;

            case 19:
            default:
                break;
        }
    }
    /**
     * Clears the held flag for a key released during play. It checks both the digit code and the
     * game action, because handleGameKey sets the flags through either one.
     */
    public final synchronized void keyReleased(int keyCode) {
        switch (GunRun.state) {
            case 5:
                switch (keyCode) {
                    case KEY_NUM2:
                        aimUpHeld = false;
                        break;

                    case KEY_NUM4:
                        moveLeftHeld = false;
                        break;

                    case KEY_NUM6:
                        moveRightHeld = false;
                        break;

                    case KEY_NUM8:
                        aimDownHeld = false;
                        break;

                    default:
                        break;
                }
                switch (getGameAction(keyCode)) {
                    case UP:
                        aimUpHeld = false;
                        break;

                    case LEFT:
                        moveLeftHeld = false;
                        break;

                    case RIGHT:
                        moveRightHeld = false;
                        break;

                    case DOWN:
                        aimDownHeld = false;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
    /**
     * Key code -7 goes back with exitRequested still set, so the next game paint shows the pause
     * screen again. Key code -6 abandons the run for the menu, blocks keys for a few menu paints
     * and restarts the menu music.
     */
    private synchronized void handleExitPromptKey(int keyCode) {
        switch (keyCode) {
            case -7:
                GunRun.state = 5;
                exitRequested = true;
                break;

            case -6:
                flashPending = true;
                cheatEntered      = false;
                GunRun.state       = 4;
                if (soundOn) {
                    game.deallocateGameSound();
                    game.loadsound(0);
                    game.startSound((byte) 0);
                }
                break;

            default:
                break;
        }
    }
    /**
     * Key code -7 resumes play, blocking keys for a few frames and restarting the game music; -6
     * opens the exit prompt. Left and right change the volume between 0 and 3: reaching 0 turns
     * sound off and any rise turns it on. The music is not restarted here.
     */
    private synchronized void handlePauseKey(int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (keyCode) {
            case -7:
                flashPending = true;
                exitRequested       = false;
                needsRedraw        = true;
                gameActive         = true;
                GunRun.state     = 5;
                if (soundOn) {
                    game.loadsound(1);
                    game.startSound((byte) 1);
                }
                break;

            case -6:
                GunRun.state = 12;
                break;

            default:
                break;
        }
        if (keyCode == KEY_NUM4 || gameAction == LEFT) {
            if (game.soundLevel > 1) {
                soundOn = true;
                game.soundLevel--;
            } else if (game.soundLevel == 1) {
                game.soundLevel--;
                soundOn = false;
            }
            return;
        }
        if (keyCode != KEY_NUM6 && gameAction != RIGHT) {
            return;
        }
        if (game.soundLevel < 3) {
            soundOn = true;
            game.soundLevel++;
        }
    }
    /**
     * Once the prompt is ready, it stops the splash sound and enters the menu, loading the stage-4
     * images. Key code -7 means no sound at volume 0. Key code -6 turns sound on at the saved
     * volume, or at 2 if that was 0, and starts the menu music.
     */
    private void handleSoundPromptKey(int keyCode) {
        if (!promptLoad)
            return;
        cheatEntered = false;
        game.stopSplashSound();
        switch (keyCode) {
            case -7:
                GunRun.state = 4;
                loadImages((byte) 4);
                game.soundLevel = 0;
                soundOn = false;
                break;

            case -6:
                GunRun.state = 4;
                loadImages((byte) 4);
                soundOn = true;
                game.soundLevel = game.settings.savedVolume;
                if (game.soundLevel == 0) {
                    game.soundLevel = 2;
                }
                game.loadsound(0);
                game.startSound((byte) 0);
                break;

            default:
                break;
        }
    }
    /**
     * Fire or 5 activates the current row, and up and down move with wraparound. Left and right on
     * row 2 change the volume and restart the menu track at the new level; lowering it to 0 turns
     * sound off instead. While the exit confirmation is open, only key codes -6 and -7 get
     * through.
     */
    private void handleMenuNav(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (menuOpen && keyCode != -6 && keyCode != -7)
            return;
        if (gameAction == FIRE || keyCode == KEY_NUM5) {
            activateMenuItem();
        } else if (gameAction == UP) {
            if (menuIndex == 1) {
                menuIndex = 6;
            } else {
                menuIndex--;
            }
        } else if (gameAction == DOWN || keyCode == KEY_NUM8) {
            if (menuIndex == 6) {
                menuIndex = 1;
            } else {
                menuIndex++;
            }
        } else if ((keyCode == KEY_NUM4 || gameAction == LEFT) && menuIndex == 2) {
            if (game.soundLevel > 1) {
                soundOn = true;
                game.soundLevel--;
                game.deallocateMenuSound();
                if (soundOn) {
                    game.loadsound(0);
                    game.startSound((byte) 0);
                }
            } else if (game.soundLevel == 1) {
                game.soundLevel--;
                soundOn = false;
                game.deallocateMenuSound();
            }
        } else if ((keyCode == KEY_NUM6 || gameAction == RIGHT) && menuIndex == 2 && game.soundLevel < 3) {
            soundOn = true;
            game.soundLevel++;
            game.deallocateMenuSound();
            if (soundOn) {
                game.loadsound(0);
                game.startSound((byte) 0);
            }
        }
        // on the sound row, where 5 opens nothing and 2 does not move the cursor, keys 5, 2, 7, 5, 9
        // in turn switch on the invulnerability cheat; other digit keys reset it
        switch (keyCode) {
            // Key code -7 closes the confirmation; the break then resets the code steps.
            case -7:
                if (menuIndex == 6)
                    menuOpen = false;
                break;

            // With the confirmation open, key code -6 ends the application; otherwise it activates
            // the row.
            case -6:
                if (menuOpen) {
                    game.destroyApp(false);
                    return;
                }
                activateMenuItem();
                return;

            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM6:
            case KEY_NUM8:
                break;

            case KEY_NUM2:
                if (codeStep1)
                    codeStep2 = true;
                return;

            case KEY_NUM5:
                codeStep1 = true;
                if (codeStep1 && codeStep2 && codeStep3)
                    codeStep4 = true;
                return;

            case KEY_NUM7:
                if (codeStep1 && codeStep2)
                    codeStep3 = true;
                return;

            case KEY_NUM9:
                if (codeStep1 && codeStep2 && codeStep3 && codeStep4)
                    cheatEntered = true;
                return;

            default:
                return;
        }
        codeStep1 = false;
        codeStep2 = false;
        codeStep3 = false;
        codeStep4 = false;
    }
    /**
     * Key code -6 dismisses the instructions for good, stores that in
     * game.settings.showInstructions and lets the world start moving.
     */
    private void handleInstructionKey(int keyCode) {
        if (keyCode == -6) {
            firstRun  = false;
            game.settings.showInstructions = firstRun;
            GunRun.state = 5;
            needsRedraw  = true;
        }
    }
    /**
     * Sets movement and aim flags from game actions or digit keys, starts jumps and pauses on key
     * code -7. A jump press from WALK starts a jump. A second press while airborne in JUMP,
     * climbing or falling, starts a double jump, and further presses are ignored until landing.
     */
    private void handleGameKey(int keyCode) {
        int gameAction;
        // Digit keys are left out of these game-action branches because getGameAction may also map
        // 2, 4, 5, 6 and 8 to actions. Without the exclusion, one press of 5 would run this branch
        // and case KEY_NUM5 below, going from WALK straight to DOUBLEJUMP.
        if ((gameAction = getGameAction(keyCode)) == RIGHT && keyCode != KEY_NUM6) {
            moveRightHeld = true;
            moveLeftHeld = false;
        } else if (gameAction == LEFT && keyCode != KEY_NUM4) {
            moveLeftHeld = true;
            moveRightHeld = false;
        } else if (gameAction == FIRE && keyCode != KEY_NUM5) {
            if (playerState == "DOUBLEJUMP")
                return;
            if (playerState == "WALK") {
                playerState = "JUMP";
                jumpingUp = true;
                doubleJumping = false;
            } else if (playerState == "JUMP") {
                playerState = "DOUBLEJUMP";
                jumpAirTime = 0;
                doubleJumping = true;
                jumpingUp = false;
            }
        } else if (gameAction == UP && keyCode != KEY_NUM2) {
            aimUpHeld = true;
        } else if (gameAction == DOWN && keyCode != KEY_NUM8) {
            aimDownHeld = true;
        }
        // Key code -7 releases sound and requests the pause screen, which drawGame shows on the
        // next paint.
        switch (keyCode) {
            case -7:
                game.deallocateGameSound();
                game.deallocateMenuSound();
                exitRequested = true;
                gameActive = false;
                break;

            // * recentres the gun.
            case KEY_STAR:
                aimForward = true;
                aimUpLow = false;
                aimUpHigh = false;
                aimUpMost = false;
                aimDownLow = false;
                aimDownHigh = false;
                aimDownMid = false;
                aimDownMost = false;
                break;

            case KEY_NUM2:
                aimUpHeld = true;
                break;

            case KEY_NUM4:
                moveLeftHeld = true;
                moveRightHeld = false;
                break;

            case KEY_NUM5:
                if (playerState == "DOUBLEJUMP")
                    return;
                if (playerState == "WALK") {
                    playerState = "JUMP";
                    jumpingUp = true;
                    doubleJumping = false;
                } else if (playerState == "JUMP") {
                    playerState = "DOUBLEJUMP";
                    jumpAirTime = 0;
                    doubleJumping = true;
                    jumpingUp = false;
                }
                break;

            case KEY_NUM6:
                moveRightHeld = true;
                moveLeftHeld = false;
                break;

            case KEY_NUM8:
                aimDownHeld = true;
                break;

            default:
                break;
        }
    }
    /**
     * Key code -6 returns to the menu with the menu music.
     */
    private void handleConnectErrorKey(int keyCode) {
        switch (keyCode) {
            case -6:
                game.deallocateGameSound();
                game.deallocateMenuSound();
                GunRun.state = 4;
                if (soundOn) {
                    game.loadsound(0);
                    game.startSound((byte) 0);
                }
                repaint();
                break;

            default:
                break;
        }
    }
    /**
     * Left and right cycle the tabs, and down and up page through ranks. Key code -7 leaves to the
     * network menu while a submission is pending, otherwise to the main menu.
     */
    private void handleScoreBoardKey(int keyCode) {
        int gameAction;
        if ((gameAction = getGameAction(keyCode)) == RIGHT) {
            scoreTab++;
            if (scoreTab > 2)
                scoreTab = 0;
        } else if (gameAction == LEFT) {
            scoreTab--;
            if (scoreTab < 0)
                scoreTab = 2;
        } else if (gameAction == DOWN) {
            // The page count comes from scoreCount while on the first page, so 23 entries give 3
            // pages. The page index stops at the last page and never passes 2.
            if (scoreTabPage == 0) {
                scorePageCount = scoreCount / 10;
                if (scoreCount % 10 > 0)
                    scorePageCount++;
            }
            if (scoreTabPage < scorePageCount - 1 && scoreTabPage < 2)
                scoreTabPage++;
        } else if (gameAction == UP && scoreTabPage > 0)
            scoreTabPage--;
        switch (keyCode) {
            case -7:
                if (submitPending) {
                    submitPending       = false;
                    GunRun.state = 16;
                    break;
                }
                GunRun.state = 4;
                break;

            default:
                break;
        }
    }
    /**
     * Up pages back to page 1. Down stops on the last page for the stored count: 1–10 entries keep
     * page 1, 11–20 stop at page 2 and 20–25 at page 3, and page 0 (an empty list) never moves.
     * When paging is not possible the method returns early. Key code -7 goes to the menu with its
     * music, and -6 shows game.registerForm.
     */
    private void handleHighScoreKey(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                if (localScorePage != 1 && localScorePage != 0) {
                    localScorePage--;
                    break;
                }
                return;

            case DOWN:
                if (game.settings.scoreCount >= 1 && game.settings.scoreCount <= 10 && localScorePage == 1)
                    return;
                if (game.settings.scoreCount >= 11 && game.settings.scoreCount <= 20 && localScorePage == 2)
                    return;
                if (game.settings.scoreCount >= 20 && game.settings.scoreCount <= 25 && localScorePage == 3)
                    return;
                if (localScorePage != 3 && localScorePage != 0) {
                    localScorePage++;
                    break;
                }
                return;

            default:
                break;
        }
        switch (keyCode) {
            case -7:
                game.deallocateGameSound();
                game.deallocateMenuSound();
                GunRun.state = 4;
                if (soundOn) {
                    game.loadsound(0);
                    game.startSound((byte) 0);
                }
                repaint();
                break;

            case -6:
                game.display.setCurrent(game.registerForm);
                break;

            default:
                break;
        }
    }
    /**
     * Select on the local row loads the stored scores and opens the list (state 6), starting at
     * page 1 when there are any. Select on the server row shows the connecting screen at once
     * through repaint and serviceRepaints, then starts game's connection thread. The two server
     * branches differ only in the registered flag they set.
     */
    private void handleNetworkKey(int keyCode) {
        int gameAction;
        if ((gameAction = getGameAction(keyCode)) == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
            if (networkChoice == 0) {
                if (game.settings.scoreCount >= 1)
                    localScorePage = 1;
                GunRun.state = 6;
                loadScores();
            } else if (networkChoice == 1) {
                scoreTabPage = 0;
                musicPending = false;
                submitPending = true;
                game.serverMode = true;
                if (!game.settings.isRegistered()) {
                    game.registered = false;
                    GunRun.state = 19;
                    game.display.setCurrent(this);
                    repaint();
                    serviceRepaints();
                    game.connectionThread = new Thread(game);
                    game.connectionThread.start();
                } else {
                    game.registered = true;
                    GunRun.state = 19;
                    game.display.setCurrent(this);
                    repaint();
                    serviceRepaints();
                    game.connectionThread = new Thread(game);
                    game.connectionThread.start();
                }
            }
        }
        // With two rows, up and down both simply toggle between 0 and 1.
        if (gameAction == UP || keyCode == KEY_NUM2) {
            if (networkChoice == 0)
                networkChoice = 1;
            else
                networkChoice--;
        } else if (gameAction == DOWN || keyCode == KEY_NUM8) {
            if (networkChoice == 1)
                networkChoice = 0;
            else
                networkChoice++;
        }
        switch (keyCode) {
            case -7:
                cheatEntered = false;
                GunRun.state = 4;
                break;

            default:
                break;
        }
    }
    /**
     * Pages the local list the same way as handleHighScoreKey; key code -7 returns to the network
     * menu.
     */
    private void handleHighScoreListKey(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                if (localScorePage != 1 && localScorePage != 0) {
                    localScorePage--;
                    break;
                }
                return;

            case DOWN:
                if (game.settings.scoreCount >= 1 && game.settings.scoreCount <= 10 && localScorePage == 1)
                    return;
                if (game.settings.scoreCount >= 11 && game.settings.scoreCount <= 20 && localScorePage == 2)
                    return;
                if (game.settings.scoreCount >= 20 && game.settings.scoreCount <= 25 && localScorePage == 3)
                    return;
                if (localScorePage != 3 && localScorePage != 0) {
                    localScorePage++;
                    break;
                }
                return;

            default:
                break;
        }
        switch (keyCode) {
            case -7:
                cheatEntered = false;
                GunRun.state = 16;
                break;

            default:
                break;
        }
    }
    /**
     * Fire skips the tally and shows finalScore at once. Key code -7 submits through game.submit
     * and restarts the menu music. Key code -6 starts a new run straight away.
     */
    private void handleStatsKey(int keyCode) {
        switch (getGameAction(keyCode)) {
            case FIRE:
                gameActive = false;
                scoringUp = false;
                scoringDown = false;
                displayedScore = finalScore;
                coinScore = 0;
                distanceScore = 0;
                break;

            default:
                break;
        }
        switch (keyCode) {
            case -7:
                try {
                    cheatEntered = false;
                    localScorePage = 1;
                    game.submit();
                    game.deallocateMenuSound();
                    game.deallocateGameSound();
                    if (soundOn) {
                        game.loadsound(0);
                        game.startSound((byte) 0);
                        game.startSound((byte) 0);
                    }
                    break;
                }
                catch (Exception _ex) {
                    break;
                }

            case -6:
                resetGame();
                GunRun.state = 5;
                needsRedraw = true;
                break;

            default:
                break;
        }
    }
    /**
     * Key code -7 returns to the menu.
     */
    private void handleAboutKey(int keyCode) {
        switch (keyCode) {
            case -7:
                GunRun.state = 4;
                break;

            default:
                break;
        }
    }
    private void handlePageKey(int keyCode) {
        switch (keyCode) {
            case -7:
                GunRun.state = 4;
                break;

            default:
                break;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                if (pageNumber > 1) {
                    pageNumber--;
                    lastPage = false;
                    if (centeredText) {
                        firstVisibleLine = (pageNumber - 1) * linesPerPage;
                    } else {
                        firstVisibleLine = pageNumber - 1;
                    }
                }
                break;

            case DOWN:
                if (!lastPage && pageNumber + 1 < pageLines.size())
                    pageNumber++;
                else if (lastPage)
                    break;
                if (centeredText)
                    firstVisibleLine = (pageNumber - 1) * linesPerPage;
                else
                    firstVisibleLine = pageNumber - 1;
                if (firstVisibleLine + linesPerPage > pageLines.size() - 1)
                    lastPage = true;
                else
                    lastPage = false;
                break;

            default:
                break;
        }
    }
    /**
     * One generator for every draw: a fresh one is seeded from the clock, so draws in the same
     * millisecond would repeat.
     */
    private static final Random random = new Random();
    /**
     * Returns 0..maxVal-1 for a positive maxVal, from the shared generator. For example,
     * randomInt(5) + 1 gives 1..5. maxVal 0 throws ArithmeticException.
     */
    private static int randomInt(int maxVal) {
        return Math.abs(random.nextInt() % maxVal);
    }
    /**
     * Builds a name of 2 to 4 lowercase letters followed by three digits, such as "kq507". Lengths
     * 0 and 1 are drawn again, and the digits use % 9, so they run from 0 to 8.
     */
    public static String randomName() {
        char letters[] = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
            'u', 'v', 'w', 'x', 'y', 'z'
        };
        Random r = new Random();
        String nameStr = "";
        int length;
        while ((length = Math.abs(r.nextInt() % 5)) < 2);
        for (int i = 0; i < length; i++) {
            int letterIndex = Math.abs(r.nextInt() % 26);
            nameStr = nameStr + letters[letterIndex];
        }
        for (int i = 0; i < 3; i++) {
            int digit = Math.abs(r.nextInt() % 9);
            nameStr = nameStr + digit;
        }
        return nameStr;
    }
}
