/*
 * Runs a vertical launch game's simulation on its own thread and draws the matching frame through
 * OpenGL ES 1.x when a renderer calls renderScene. run steps physics only while the game state's
 * code is 1, holding the shared CountingSemaphore for each step: updatePhysical derives the height
 * from the camera's y, moves the character, lets the camera follow, rescrolls the background
 * quads, keeps about 50 generated background objects and 50 powerups or stars ahead of the camera,
 * applies collisions and recomputes the score. The render methods read the same camera, character,
 * object lists and direct ByteBuffers that the update methods rewrite. Callers set the GL10, the
 * views handler and the semaphore, then call init before starting the thread, because run loops
 * only while the running flag that init sets is true; launchAnimal moves play from the launch pad
 * to PLAYING.
 */
package com.pelviza.game.arcade.launched;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLU;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;

import com.graphics.sprite.text.label.gl.LabelMaker;
import com.pelviza.BackgroundSprite;
import com.pelviza.BackgroundParams;
import com.pelviza.engine.Engine;
import com.pelviza.SpriteParams;
import com.pelviza.Vector2;
import com.pelviza.game.arcade.launched.free.Main;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedBackgroundObject;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacter;
import com.pelviza.game.arcade.launched.gamelibs.AnimatedCharacterManager;
import com.pelviza.game.arcade.launched.gamelibs.GameElement;
import com.pelviza.game.arcade.launched.gamelibs.GameElementManager;
import com.pelviza.game.arcade.launched.gamelibs.GameResources;
import com.pelviza.game.arcade.launched.gamelibs.TextureImageSource;
import com.pelviza.game.arcade.launched.util.DisplayHelper;
import com.pelviza.game.arcade.launched.util.FloatStore;
import com.pelviza.game.arcade.launched.util.PreferenceHelper;
import com.pelviza.game.arcade.launched.util.RandomUtil;
import com.pelviza.game.arcade.launched.util.ScreenSize;
import com.pelviza.game.arcade.launched.widget.SheepLauncherGLView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Extends Thread so run can step the simulation apart from the renderer; the state both sides
 * touch sits in plain fields, and each step is bracketed by the semaphore passed to setSemaphore.
 */
public final class Launched extends Thread
{
  private static final float BROWSING_MODE_VELOCITY = 9F;

  private static final int CLIP_BG_HEIGHT_PIXEL = 44;

  /**
   * Texture pixels of sky cropped per unit of mCurrentHeightInMeter in calculateYStartAndEnd type
   * 1.
   */
  private static final int CLIP_BG_PIXEL_PER_METER = 5;
  /**
   * Cap on the change tilt may add to the x velocity in one step; larger values keep their sign,
   * so 7.3 becomes 5 and -9 becomes -5.
   */
  private static final float MAX_HORIZONTAL_SPEED = 5F;
  private static final int SPACE_BACKGROUND_DY_PIXELS_PER_METER = 12;
  /**
   * Flips once more than 0.25 s of step time has passed in renderLaunchPad; while true the kiosk,
   * button and unlock sign overlays are drawn.
   */
  private boolean mBlinking;
  /**
   * Holds the vertical scroll position in world pixels; its y is the source of the current height
   * and of the view set in renderScene.
   */
  private LaunchCamera mCamera;
  private AnimatedCharacterManager mCharacterManager;
  private AnimatedCharacter mCurrentCharacter;
  private int mCurrentCharacterIndex;
  /**
   * Camera y divided by 100, recomputed at the start of each step; mActualHeightInMeter is ten
   * times this value and drives the altitude windows, the game-over height and the checks at 2000.
   */
  private float mCurrentHeightInMeter;
  /**
   * Read by run and renderWorld through its code; launchAnimal, checkGameOver and setGameState
   * change it.
   */
  GameState mGameState;
  private GameElementManager mGameElementManager;
  private GL10 mGL10;
  private boolean mStepup = false;
  boolean mUnlock;
  /**
   * While false, checkGameOver ends a round that passes 30000 ft with message 25.
   */
  private boolean mUnlockGalaxy;

  public final Rect getCharacterTouchBound()
  {
    return this.mCurrentCharacter.getTouchBound();
  }

  private boolean isGLSurfaceViewCreated;

  private boolean isSentGameResult;

  private SheepLauncher mContext;

  public final AnimatedCharacter getCurrentCharacter()
  {
    return this.mCurrentCharacter;
  }

  public final float getCurrentHeightInMeter()
  {
    return this.mCurrentHeightInMeter;
  }

  public final int getNumberOfJumps()
  {
    return this.mNumberOfJumps;
  }

  public final int getPlayerScore()
  {
    return this.mPlayerScore;
  }

  public final int getTotalStars()
  {
    return this.mTotalStars;
  }

  final void changeAnimatedCharacterState(AnimatedCharacter.State state) {
    this.mCurrentCharacter.setState(state);
  }

  /**
   * Filled by initDebugSettingParameters with five floats read from preferences under their own
   * keys.
   */
  FloatStore mDebugSettingParams;
  /**
   * State in force when PAUSE or KIOSK_INFO was set, so a caller can restore it on leaving that
   * screen.
   */
  GameState mGameStateForBeforePause;
  /**
   * Places the next generated item for one kind of list, with the kind matched regardless of case:
   * "Background" extends the background objects 7.5 units higher, "Powerups" adds either a powerup
   * or a star pattern, and "Foreground" or any other text adds nothing. Each placement moves the
   * matching height cursor upward.
   */
  private void addNewRandomObjectToTargetType(String targetType) {
    if (targetType.equalsIgnoreCase("Background"))
      this.lastRandomBgObjectHeightInGame = addNewRandomObject(this.libBgRandomObjects, this.randomBgObjects, this.lastRandomBgObjectHeightInGame, 7.5F);
    else if (targetType.equalsIgnoreCase("Foreground"));
    else if (targetType.equalsIgnoreCase("Powerups")) {
      // A powerup is due once stars have been laid more than 150 units past the last powerup. For
      // example, with the star cursor at 230 and the powerup cursor at 75, 230 > 225, so both
      // cursors move to 237.5 and a powerup is tried there; otherwise the else branch lays stars.
      if (this.lastRandomStarHeightInGame > this.lastRandomPowerupHeightInGame + 150.0F)
      {
        this.lastRandomStarHeightInGame += 7.5F;

        this.lastRandomPowerupHeightInGame = this.lastRandomStarHeightInGame;

        // counter starts at 3 and is pre-decremented, so at most two random picks are tried; if
        // neither fits its altitude range, no powerup is placed in this call, though both cursors
        // have already moved.
        int counter = 3;
        int count = this.libRandomPowerups.size();
        while ((count > 0) && (--counter > 0))
        {
          GameElement objectToAdd = (GameElement)this.libRandomPowerups.get(RandomUtil.randomInt(count));
          // An end altitude of -1 means the powerup has no upper limit, so only the start altitude
          // is checked.
          if ((this.lastRandomPowerupHeightInGame >= objectToAdd.getStartAltitude()) && (objectToAdd.getEndAltitude() == -1))
          {
            // x lands in 25..294, which keeps the powerup inside the 320-wide field.
            float x = RandomUtil.randomInt(270) + 25;
            float y = (int)this.lastRandomPowerupHeightInGame;
            objectToAdd.setXPlacement(x);
            objectToAdd.setYPlacement(y);
            addElement(objectToAdd, this.randomPowerups);

            break;
          }
          // A bounded powerup needs the cursor within its start and end altitude, both inclusive.
          if ((this.lastRandomPowerupHeightInGame >= objectToAdd.getStartAltitude()) && (this.lastRandomPowerupHeightInGame <= objectToAdd.getEndAltitude()))
          {
            float x = RandomUtil.randomInt(270) + 25;
            float y = (int)this.lastRandomPowerupHeightInGame;
            objectToAdd.setXPlacement(x);
            objectToAdd.setYPlacement(y);
            addElement(objectToAdd, this.randomPowerups);

            break;
          }
        }
      }
      else
      {
        // Stars go into the same list as powerups, so the refill to 50 in
        // updateRandomObjectsToTarget counts both.
        this.lastRandomStarHeightInGame = addNewRandomObject(this.libRandomStars, this.randomPowerups, this.lastRandomStarHeightInGame, 7.5F);
      }
    }
  }

  /**
   * Draws one weighted random element of libObjects that suits the height, adds a copy to
   * targetList and returns the height the next placement should start from. Callers store the
   * return value in their cursor field; with a non-empty library it always rises by at least one
   * step.
   */
  private float addNewRandomObject(List libObjects, List targetList, float height, float maxHeightStep)
  {
    // With a null or empty library nothing is placed and the cursor stays where it was.
    if ((libObjects == null) || (libObjects.size() == 0)) {
      return height;
    }
    int counter = 3;
    GameElement objectToAdd = null;
    List randomNumberElements = new ArrayList();
    // at most two attempts to place one object, each a step higher
    while (--counter > 0)
    {
      // Each attempt first moves up one step, so a failed attempt still advances the cursor.
      height += maxHeightStep;

      randomNumberElements.clear();
      float totalRandomNumber = 0.0F;
      int libObjectCount = libObjects.size();
      // Collects the elements whose altitude range holds this height and sums their probabilities;
      // that sum is the denominator for the slot sizes below.
      for (int i = 0; i < libObjectCount; i++)
      {
        objectToAdd = (GameElement)libObjects.get(i);
        int endAltitude = objectToAdd.getEndAltitude();
        if (endAltitude != -1)
        {
          if ((height < objectToAdd.getStartAltitude()) || (height > objectToAdd.getEndAltitude()))
            continue;
          totalRandomNumber += objectToAdd.getProbability();
          randomNumberElements.add(objectToAdd);
        }
        else if (height >= objectToAdd.getStartAltitude())
        {
          totalRandomNumber += objectToAdd.getProbability();
          randomNumberElements.add(objectToAdd);
        }

      }

      // Scales the eligible probabilities so that together they fill 60 of the 100 values of
      // randomInt, leaving 40 that pick nothing. For example, two eligible elements of probability
      // 1.0 give newTotal 0.3 and slots 0..29 and 30..59, and a draw of 60..99 makes the attempt
      // fail. With nothing eligible the selection loop has no element to scan.
      float newTotal = 0.6F / totalRandomNumber;

      int randomInt = RandomUtil.randomInt(100);


      int total = 0;
      int elementsSelectedCount = randomNumberElements.size();
      for (int i = 0; i < elementsSelectedCount; i++)
      {
        // A fresh x in 0..319 is drawn for every element scanned, not only for the chosen one.
        int xPos = RandomUtil.randomInt(320);
        objectToAdd = (GameElement)randomNumberElements.get(i);

        // Cumulative upper edge of this element's slot; the cast to int truncates, so a very small
        // probability can get an empty slot.
        int nextTotal = (int)(total + objectToAdd.getProbability() * newTotal * 100.0F);
        if ((randomInt >= total) && (randomInt < nextTotal)) {
          // Yellow stars form a zig-zag of 10 stars 18 px apart, each 4 units above the last,
          // reversing direction at x 295 or at 0. Starting at x 280 the placements run 280, 298,
          // 280, 262 and so on, and the returned height is 40 above where the pattern began.
          if (objectToAdd.getName().equalsIgnoreCase("yellow star")) {
            float offset = 18.0F;
            for (int counterk = 0; counterk < 10; counterk++) {
              objectToAdd.setXPlacement(xPos);
              objectToAdd.setYPlacement((int)height);
              addElement(objectToAdd, targetList);
              xPos += offset;

              if (((offset > 0.0F) && (xPos >= 295)) || ((offset < 0.0F) && (xPos <= 0)))
              {
                offset = -offset;
              }
              height += 4.0F;
            }
            return height;
          }
          // Red stars form a ring of 12, one per 30 degrees (0.017453292 converts degrees to
          // radians), reaching 100 px either side of x 160 and 10 units above or below height +
          // 20; the cursor then skips 40 units so the next item clears the ring.
          if (objectToAdd.getName().equalsIgnoreCase("red star")) {
            for (int counterk = 0; counterk < 12; counterk++) {
              float x = (float)(160.0D + 100.0D * Math.sin(counterk * 30 * 0.017453292F));
              float y = (float)(20.0F + height + 10.0D * Math.cos(counterk * 30 * 0.017453292F));
              objectToAdd.setXPlacement(x);
              objectToAdd.setYPlacement(y);
              addElement(objectToAdd, targetList);
            }

            height += 40.0F;
            return height;
          }

          // Any other element is a single item at the drawn x and the truncated height.
          objectToAdd.setXPlacement(xPos);
          objectToAdd.setYPlacement((int)height);
          addElement(objectToAdd, targetList);

          return height;
        }
        // Moves to the next slot; running out of elements without a match lets the outer loop
        // retry one step higher.
        total = nextTotal;
      }

    }

    // Both attempts failed, yet the cursor has moved up two steps, 15 units for the 7.5 step the
    // callers use.
    return height;
  }

  /**
   * Height cursor of the last placed powerup; initGameLibs starts it at 75.
   */
  private float lastRandomPowerupHeightInGame;

  /**
   * Height cursor of the star patterns, also starting at 75; compared with the powerup cursor to
   * decide when a powerup is due.
   */
  private float lastRandomStarHeightInGame;

  private int mBackgroundTexId;

  /**
   * Direct buffers of the three streak quads, in the same order as mStreaksSpriteVertsPoints; each
   * edit to a float array is copied into its buffer.
   */
  private List mStreaksSpriteVertsPointers;

  /**
   * Float arrays of the three streak quads as x,y,z triples; indices 1, 4, 7 and 10 are the y
   * values of the four vertices.
   */
  private List mStreaksSpriteVertsPoints;

  private int mStreaksStarTextureId;

  private ByteBuffer mStreaksStarTexturePointer;

  private int mSpaceBgTextureId;

  private ByteBuffer mSpaceTexturePointer;

  /**
   * Texture coordinates of the space quad as u,v pairs; indices 1 and 3 hold the v of the first
   * two vertices, 5 and 7 the v of the other two.
   */
  private float[] mSpaceTexturePoints;

  private ByteBuffer mSpaceBgVerzPointer;

  /**
   * Space quad vertices as x,y,z triples; updateBackground rewrites the y values at indices 1, 4,
   * 7 and 10.
   */
  private float[] mSpaceBgVerzPoints;

  private float mSpaceImgHeight;

  private float mSpaceImgWidth;
  
  /**
   * Seconds the character has spent enlarged; past 10 the enlarged mode ends and this returns to
   * 0.
   */
  private float mBigPositionDuration;

  private long mBigPositionStartTime;

  /**
   * Step time accumulated toward the next blink toggle.
   */
  private float mBlinkTime;

  /**
   * Height cursor for background objects; initGameLibs starts it at 50.
   */
  private float lastRandomBgObjectHeightInGame;

  /**
   * Label ids of the digit images 0..9, indexed by digit.
   */
  private int[] mDigitLabelIds;

  /**
   * Seconds covered by the current step, set and clamped by run before the update; every velocity,
   * timer and gravity product uses it.
   */
  private float mElapsedTime;

  /**
   * Time counted toward the next 0.5 slowdown applied while the launch jump is the only jump.
   */
  private float mFirstJumpDuration;
  private LabelMaker mLabelMaker;
  private int mHeightLabelId;
  private int mFtLabelId;

  public final GameState getGameState()
  {
    return this.mGameState;
  }

  /**
   * The context is cast without a check, so it must be of the cast type; a null originalPoint
   * leaves the origin at (0, 0).
   */
  public Launched(Context context, ScreenSize screenSize, PointF originalPoint)
  {
    setName("SheepLauncher GameThread");
    this.mContext = ((SheepLauncher)context);
    this.mScreenWidth = screenSize.width;
    this.mScreenHeight = screenSize.height;
    if (originalPoint != null) {
      this.mOriginalPoint.x = originalPoint.x;
      this.mOriginalPoint.y = originalPoint.y;
    }
    this.mGameRestHandler = new LaunchedMessageHandler(this);
  }

  /**
   * Same as the ScreenSize constructor, with the width and height given directly.
   */
  public Launched(Context context, int w, int h, PointF originalPoint)
  {
    setName("SheepLauncher GameThread");
    this.mContext = ((SheepLauncher)context);
    this.mScreenWidth = w;
    this.mScreenHeight = h;
    if (originalPoint != null) {
      this.mOriginalPoint.x = originalPoint.x;
      this.mOriginalPoint.y = originalPoint.y;
    }
    this.mGameRestHandler = new LaunchedMessageHandler(this);
  }

  protected final void setScreenWidth(int width) {
    this.mScreenWidth = width;
  }

  protected final void setScreenHeight(int height) {
    this.mScreenHeight = height;
  }

  private int mPlayerScore;
  private long mRocketStartTime;
  private float mRocketDuration;
  private float mRocketDownwardsVelocity;
  private float mRocketUpVelocity;
  private int mScoreLabelId;
  private int mPtLabelId;
  private int mScrollStarImgHeight;
  private float mScrollStarOffset;
  private ByteBuffer mLaunchPadTextureCoord;

  public final void stepup(boolean up)
  {
    this.mStepup = up;
  }

  /**
   * Receives the game-over messages from checkGameOver, so it must be set before a round can end.
   */
  public final void setViewsHandler(Handler handler) {
    this.mViewsHandler = handler;
  }

  public final GameState getGameStateForBeforePause() {
    return this.mGameStateForBeforePause; } 
  public final void setGameStateForBeforePause(GameState gameStateForBeforePause) { this.mGameStateForBeforePause = gameStateForBeforePause; }

  /**
   * Entering PAUSE or KIOSK_INFO saves the current state first; only PAUSE also sets isPaused,
   * which stops run from stepping. Setting any other state does not clear isPaused, so resuming
   * needs setPaused(false) as well.
   */
  public final void setGameState(GameState gameState) {
    if ((GameState.PAUSE == gameState) || (GameState.KIOSK_INFO == gameState)) {
      this.mGameStateForBeforePause = this.mGameState;
      if (GameState.PAUSE == gameState) {
        this.isPaused = true;
      }
    }
    this.mGameState = gameState;
  } 
  /**
   * Must be set before init, because initTextSprites uses it, and before any render call.
   */
  public final void setGL10(GL10 gl10) { this.mGL10 = gl10; }

  /**
   * run acquires and releases this every frame, so it must be set before the thread starts.
   */
  public final void setSemaphore(CountingSemaphore semaphore)
  {
    this.mSemaphore = semaphore;
  }

  private int mScreenWidth;

  private Handler mViewsHandler;

  /**
   * Uptime in ms of the last physics step; run measures frame gaps against it.
   */
  private long mLastTime;

  /**
   * Vehicle whose start velocity has already been applied, or null; this makes the rocket and
   * helium states set their velocity once on entry.
   */
  private Vehicle mPowerupState;

  /**
   * Jumps for the player when the character's world y has dropped below the camera, picking random
   * tap and velocity indices of 0 or 1, and leaves the character climbing.
   */
  private void autotap()
  {
    float ydiff = this.mCurrentCharacter.getYOfWorld() - this.mCamera.getYCoord();

    if ((int)ydiff < 0)
    {
      int xShotIndex = RandomUtil.randomIntInRange(0, 1);
      int jumpVelocityIndex = RandomUtil.randomIntInRange(0, 1);

      float jumpDirect = calculateAngle(xShotIndex, jumpVelocityIndex);

      float velocity = calculateJumpVelocityBy(this.mCurrentHeightInMeter, jumpVelocityIndex);

      doCharacterJump(velocity, jumpDirect);

      this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_CLIMB);
      this.mCurrentCharacter.setState(AnimatedCharacter.State.CLIMB);
    } }

  /**
   * Computes new texture v bounds in startAndEnd for one background layer from the height in
   * distance; startAndEnd[2] holds the initial end value and is never changed, so every crop is
   * measured from it. Type 1 is the sky, 2 the space layer, 3 the scrolling stars.
   */
  private void calculateYStartAndEnd(float distance, float imgHeight, float[] startAndEnd, int type)
  {
    float pixelDistanceOffset = 10.0F * distance;
    float cropAmount;
    switch (type)
    {
    case 1:
      // Sky: 5 texture pixels per unit of height. With a 1024-pixel clip and distance 10,
      // cropAmount is 50/1024, about 0.049, and both bounds move down by it.
      cropAmount = CLIP_BG_PIXEL_PER_METER * distance / this.mBgImgHeight;
      startAndEnd[0] = (1.0F - cropAmount);
      startAndEnd[1] = (startAndEnd[2] - cropAmount);
      return;
    case 2:
      // Space: only the end bound moves, by the actual height above 2000 divided by 12, in pixels
      // of the space image. At distance 250 the actual height is 2500, giving 500/12, about 41.7
      // pixels.
      cropAmount = (pixelDistanceOffset - 2000.0F) / 12.0F / mSpaceImgHeight;
      startAndEnd[1] = (startAndEnd[2] - cropAmount);
      break;
    case 3:
      // The offset grows by one on every call, so the star layer scrolls each step even when the
      // height does not change.
      this.mScrollStarOffset += 1.0F;
      cropAmount = (pixelDistanceOffset + this.mScrollStarOffset - 2000.0F) / 12.0F;
      float y1 = cropAmount / this.mScrollStarImgHeight;
      float y2 = 1.0F;
      // Until the crop reaches the screen height the start stays at 1; after that both bounds move
      // together.
      if (cropAmount >= this.mScreenHeight)
        y2 = 1.0F - y1;
      startAndEnd[0] = y2;
      startAndEnd[1] = (startAndEnd[2] - y1);
    }
  }

  /**
   * Template elements for background objects, sorted out by createLibElements; placements add
   * wrapped copies of them.
   */
  private List libBgRandomObjects = new ArrayList();

  /**
   * Template powerups, picked by addNewRandomObjectToTargetType.
   */
  private List libRandomPowerups = new ArrayList();

  /**
   * Template stars, picked by addNewRandomObject.
   */
  private List libRandomStars = new ArrayList();

  public boolean isButtonTryAgainDown;

  public boolean isButtonHighScoreDown;

  public boolean isButtonSaveScoreDown;

  /**
   * Star counts by colour, weighted in updateScore and reset by initGameParameters.
   */
  private int whiteStarsCollected;

  private int redStarsCollected;

  private int blueStarsCollected;

  private int yellowStarsCollected;

  /**
   * Message handler created by each constructor with this game as its argument.
   */
  Handler mGameRestHandler;
  /**
   * Powerup effects waiting to fire: set in doCollisionWithObject, consumed by updateBouncePillow,
   * and used by renderProperties to draw the pillow or saucer.
   */
  private boolean isPowerupBouncerPillow;
  private boolean isPowerupBouncerSaucer;
  private boolean isPowerupAngleShotRight;
  private boolean isPowerupAngleShotLeft;
  private float mScrollStarTexturePoints[];
  private float mScrollStarBgVertzPoints[];
  private int mScrollStarTextureId;
  private ByteBuffer mScrollStarTexturePointer;
  private ByteBuffer mScrollStarBgVerzPointer;
  /**
   * Camera y divided by 10 and truncated, as used by updateBackgroundSprite.
   */
  private int mYCropOffset;
  private boolean mUnlockCharacters;
  /**
   * Volatile because run reads it in its loop while other threads set it through setGameState or
   * setPaused.
   */
  volatile boolean isPaused;
  private float mBgImgWidth;
  /**
   * Sky clip height; divides the crop in calculateYStartAndEnd type 1.
   */
  private float mBgImgHeight;
  /**
   * Gravity at 0 ft; calculateGravityBy rises linearly from here to mMaxGravityAtMaxDifficulty at
   * 10000 ft.
   */
  private float mMinGravityAtEasiestDifficulty;
  private float mMaxGravityAtMaxDifficulty;
  /**
   * Lowest jump speed calculateJumpVelocityBy may return, 4.25 after initGameParameters.
   */
  private float mMinVelocityAtMaxDifficulty;

  /**
   * Game loop: until setRunning(false), it steps the simulation at most about once per 16 ms, and
   * only while not paused. Each step runs between acquire and release of the shared semaphore.
   */
  @Override
  public final void run()
  {
    // Starts timing from now so the first step does not count the time spent before the thread
    // started.
    this.mLastTime = SystemClock.uptimeMillis();

    while (this.isRunning) {
      // While paused mLastTime is not updated, so the first step after resuming sees a long gap
      // and is clamped below.
      if (this.isPaused) {
        // Waits a frame per check, so a paused game does not spin a core.
        try {
          Thread.sleep(16L);
        }
        catch (InterruptedException e)
        {
        }
        continue;
      }
      this.mSemaphore.acquire();

      long currentTime = SystemClock.uptimeMillis();
      long frameTime = currentTime - this.mLastTime;
      // Steps only once more than 12 ms have passed; otherwise the semaphore is released at once
      // and the loop sleeps for the rest of 16 ms.
      if (frameTime > 12L) {
        // Converts ms to seconds; a gap over 0.1 s is replaced by 0.04166667 s, so after a 250 ms
        // stall the world moves as if one short frame had passed instead of leaping.
        float elapsedSinceLast = 0.001F * (currentTime - this.mLastTime);
        if (elapsedSinceLast > 0.1F) {
          elapsedSinceLast = 0.04166667F;
        }
        this.mLastTime = currentTime;
        this.mElapsedTime = elapsedSinceLast;

        // Only code 1 steps physics and checks for game over; other states keep the timing but
        // change nothing.
        switch (this.mGameState.getCode()) {
        case 1:
          updatePhysical();
          // Stored after updatePhysical, so in the next step updateBackground compares the new
          // whole-meter height against this one.
          this.mLastHeightInMeter = (int)this.mCurrentHeightInMeter;
          checkGameOver();
          break;
        default:
          break;
        }

        // frameTime now holds the cost of the step, so the sleep below pads a step out to 16 ms.
        frameTime = SystemClock.uptimeMillis() - currentTime;
      }
      this.mSemaphore.release();
      // a frame lasts at least 16 ms, so the idle states do not spin on the semaphore either
      if (frameTime < 16L)
        try {
          Thread.sleep(16L - frameTime);
        }
        catch (InterruptedException e)
        {
        }
    }
  }

  /**
   * Ends the round in one of two ways, each only while PLAYING so the message goes out once: the
   * character has fallen out of the bottom of the view, or, without the galaxy unlock, the height
   * has passed 30000 ft.
   */
  private void checkGameOver()
  {
    // The character's y plus 128 less the camera y below zero means its top has left the bottom of
    // the screen.
    if ((this.mCurrentCharacter.getYOfWorld() - this.mCamera.getYCoord() + 128.0F < 0.0F) && (GameState.PLAYING == this.mGameState))
    {
      GameResources.playSound(13);
      this.mGameState = GameState.GAMEOVER;

      // Actual height in feet, truncated; an actual height of 1000 gives 3280.
      int reachedHeight = (int)calculateFeetFromMeter(this.mActualHeightInMeter);

      Message msg = Message.obtain();
      msg.what = 6;
      // A message from obtain normally carries no bundle, so one is created here.
      Bundle data = msg.peekData();
      if (data == null) {
        data = new Bundle();
      }
      data.putInt("reachedHeight", reachedHeight);

      data.putInt("score", this.mPlayerScore);
      data.putInt("numberOfJumps", this.mNumberOfJumps);
      data.putInt("totalStars", this.mTotalStars);
      data.putInt("animal", this.mCurrentCharacter.getCharacter().toIntCode());
      msg.setData(data);
      this.mViewsHandler.sendMessage(msg);
    }
    else if ((!this.mUnlockGalaxy) && (GameState.PLAYING == this.mGameState) && (calculateFeetFromMeter(this.mActualHeightInMeter) > 30000.0F))
    {
      // Past 30000 ft, about 9144 in mActualHeightInMeter, the round ends with message 25 and no
      // sound.
      this.mGameState = GameState.GAMEOVER;

      Message msg = Message.obtain();
      msg.what = 25;
      Bundle data = msg.peekData();
      if (data == null) {
        data = new Bundle();
        data.putInt("reachedHeight", (int)calculateFeetFromMeter(this.mActualHeightInMeter));
      }

      msg.setData(data);
      this.mViewsHandler.sendMessage(msg);
    }
  }

  /**
   * Counts the jump and splits the speed into x and y by an angle in degrees (0.017453292 is
   * pi/180): 15 at 60 degrees gives x 7.5 and y about 13. It also restacks the three streak quads
   * from the camera: with camera y 1000, quad 0 spans 1000..1552 and quad 1 spans 886..1438.
   */
  private void doCharacterJump(float jumpVelocity, float jumpDirectionDegree)
  {
    this.mNumberOfJumps += 1;
    float xVelocity = (float)Math.cos(jumpDirectionDegree * 0.017453292F) * jumpVelocity;
    this.mCurrentCharacter.setXVelocity(xVelocity);

    float yVelocity = (float)Math.sin(jumpDirectionDegree * 0.017453292F) * jumpVelocity;
    this.mCurrentCharacter.setYVelocity(yVelocity);

    int count = this.mStreaksSpriteVertsPoints.size();
    float cameraY = this.mCamera.getYCoord();
    for (int i = 0; i < count; i++) {
      float[] offsets = (float[])this.mStreaksSpriteVertsPoints.get(i);
      // Indices 1 and 4 are the y of the bottom vertices, 7 and 10 the y of the top ones.
      offsets[1] = (cameraY - i * 114);
      offsets[4] = offsets[1];
      offsets[7] = (cameraY - i * 114 + 552.0F);
      offsets[10] = offsets[7];
      ByteBuffer vertices = (ByteBuffer)this.mStreaksSpriteVertsPointers.get(i);
      // Copies the array into the direct buffer and rewinds it to position 0 for glVertexPointer.
      vertices.asFloatBuffer().put(offsets);
      vertices.position(0);
    }
  }

  /**
   * Applies a collected item's effect and returns true when the caller should remove it. Stars
   * always count: they add to their colour's total and play sound 20. Powerups apply only while
   * the character's top is between the bottom and the top of the screen; otherwise, or for an
   * unknown name, false is returned and the object stays in the list.
   */
  private boolean doCollisionWithObject(AnimatedBackgroundObject object) {
    // Screen y of the character's top: world y minus camera y plus 128.
    float characterScreenY = this.mCurrentCharacter.getYOfWorld() - this.mCamera.getYCoord() + 128.0F;

    if (object.getName().equalsIgnoreCase("white star"))
    {
      this.whiteStarsCollected += 1;
      this.mTotalStars += 1;
      GameResources.playSound(20);
      return true;
    }if (object.getName().equalsIgnoreCase("blue star"))
    {
      this.blueStarsCollected += 1;
      this.mTotalStars += 1;
      GameResources.playSound(20);
      return true;
    }if (object.getName().equalsIgnoreCase("yellow star"))
    {
      this.yellowStarsCollected += 1;
      this.mTotalStars += 1;
      GameResources.playSound(20);
      return true;
    }if (object.getName().equalsIgnoreCase("red star"))
    {
      this.redStarsCollected += 1;
      this.mTotalStars += 1;
      GameResources.playSound(20);
      return true;
    }
    if (object.getName().equalsIgnoreCase("helium icon"))
    {
      if ((0.0F < characterScreenY) && (characterScreenY < this.mScreenHeight))
      {
        // Helium replaces the current motion; updateCharacterPhysical gives it 5 upward for 1.5 s.
        changeAnimatedCharacterState(AnimatedCharacter.State.HELIUM_UPWARD);
        GameResources.playSound(16);
        return true;
      }
    }
    else if (object.getName().equalsIgnoreCase("pillow icon"))
    {
      if ((0.0F < characterScreenY) && (characterScreenY < this.mScreenHeight))
      {
        // Only flags the bounce; updateBouncePillow fires it once the character falls to the
        // bottom edge.
        this.isPowerupBouncerPillow = true;
        GameResources.playSound(11);
        return true;
      }
    }
    else if (object.getName().equalsIgnoreCase("saucer icon"))
    {
      if ((0.0F < characterScreenY) && (characterScreenY < this.mScreenHeight))
      {
        this.isPowerupBouncerSaucer = true;
        GameResources.playSound(12);
        return true;
      }
    }
    else if (object.getName().equalsIgnoreCase("rocket icon"))
    {
      if ((0.0F < characterScreenY) && (characterScreenY < this.mScreenHeight))
      {
        // Enters the rocket state; updateCharacterPhysical sets the rocket speed on the next step.
        changeAnimatedCharacterState(AnimatedCharacter.State.ROCKET_UPWARD);
        GameResources.playSound(14);

        GameResources.playSound(6);
        return true;
      }
    }
    else if (object.getName().equalsIgnoreCase("object angle shot right"))
    {
      if ((0.0F < characterScreenY) && (characterScreenY < this.mScreenHeight))
      {
        // The angled jump itself happens in updateBouncePillow on the next step.
        this.isPowerupAngleShotRight = true;
        changeAnimatedCharacterState(AnimatedCharacter.State.CLIMB);
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_CLIMB);
        GameResources.playSound(18);
        return true;
      }
    }
    else if (object.getName().equalsIgnoreCase("object angle shot left"))
    {
      if ((0.0F < characterScreenY) && (characterScreenY < this.mScreenHeight))
      {
        this.isPowerupAngleShotLeft = true;
        changeAnimatedCharacterState(AnimatedCharacter.State.CLIMB);
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_CLIMB);
        GameResources.playSound(18);
        return true;
      }
    }
    else if (object.getName().equalsIgnoreCase("object scaler"))
    {
      if ((0.0F < characterScreenY) && (characterScreenY < this.mScreenHeight))
      {
        GameResources.playSound(19);
        // Enlarged mode lasts about 10 s of step time, counted in updateCharacterPhysical outside
        // the rocket and helium states.
        this.mCurrentCharacter.setBigPosition(true);
        return true;
      }
    }

    return false;
  }

  /**
   * Uses 3.28084 feet per unit, so 100 gives 328.084.
   */
  private float calculateFeetFromMeter(float meter)
  {
    return meter * 3.280840000000000F;
  }

  /**
   * Jump speed starts at 12, 13 or 14 by character ordinal, plus 0.75 per velocity index, and
   * falls linearly toward mMinVelocityAtMaxDifficulty at 10000 ft. For example, ordinal 0, index
   * 1, at 5000 ft: 12.75 − 5000 / (10000 / 7.75) = 8.875.
   */
  private float calculateJumpVelocityBy(float currentHeightInMeter, int velocityIndex) {
    float currentHeightInFeet = calculateFeetFromMeter(currentHeightInMeter);
    float initialVelocity = 0;
    // Ordinals 0, 1 and 2 start at 12, 13 and 14; any other ordinal uses 13.
    switch (this.mCurrentCharacter.getCharacter().ordinal())
    {
    case 0:
      initialVelocity = velocityIndex * 0.75F + 12.0F - (currentHeightInFeet / (10000.0F / (12.0F - this.mMinVelocityAtMaxDifficulty)));
      // From 10000 ft on, the formula reaches the floor or drops below it and the floor is used:
      // ordinal 0 with index 0 gives exactly 4.25 at 10000 ft.
      initialVelocity = Math.max(this.mMinVelocityAtMaxDifficulty, initialVelocity);
      break;
    case 1:
      initialVelocity = velocityIndex * 0.75F + 13.0F - (currentHeightInFeet / (10000.0F / (13.0F - this.mMinVelocityAtMaxDifficulty)));
      initialVelocity = Math.max(this.mMinVelocityAtMaxDifficulty, initialVelocity);
      break;
    case 2:
      initialVelocity = velocityIndex * 0.75F + 14.0F - (currentHeightInFeet / (10000.0F / (14.0F - this.mMinVelocityAtMaxDifficulty)));
      initialVelocity = Math.max(this.mMinVelocityAtMaxDifficulty, initialVelocity);
      break;
    default:
      initialVelocity = velocityIndex * 0.75F + 13.0F - (currentHeightInFeet / (10000.0F / (13.0F - this.mMinVelocityAtMaxDifficulty)));
      initialVelocity = Math.max(this.mMinVelocityAtMaxDifficulty, initialVelocity);
    }

    return initialVelocity;
  }

  /**
   * Picks a jump angle in degrees, 90 being straight up. The velocity index sets a range, 75..80
   * for 0, 80..85 for 1 and 40..75 otherwise, and the x index chooses how to draw from it.
   */
  private float calculateAngle(int xTapIndex, int velocityIndex)
  {
    float angle = 0;
    float currentHeightInFeet = calculateFeetFromMeter(this.mCurrentHeightInMeter);

    // Lowers the range by feet / 10000 / 15, capped at 15; at 30000 ft that is only 0.2 degrees.
    float difficultyOffset = Math.min(15.0F, currentHeightInFeet / 10000.0F / 15.0F);
    float bottomLimitAngle;
    float topLimitAngle;
    switch (velocityIndex) {
    case 0:
      bottomLimitAngle = 75.0F - difficultyOffset;
      topLimitAngle = 80.0F - difficultyOffset;
      break;
    case 1:
      bottomLimitAngle = 80.0F - difficultyOffset;
      topLimitAngle = 85.0F - difficultyOffset;
      break;
    default:
      bottomLimitAngle = 40.0F;
      topLimitAngle = 75.0F;
    }

    switch (xTapIndex) {
    case 0:
      // x index 0 leans right of vertical, within the range.
      angle = RandomUtil.randomFloat(bottomLimitAngle, topLimitAngle);
      break;
    case 1:
      // x index 1 draws between the top limit and its mirror, for example 80..100 for velocity
      // index 0 near the ground, so the jump can lean either way.
      angle = RandomUtil.randomFloat(topLimitAngle, 180.0F - topLimitAngle);
      break;
    default:
      // Any other x index, such as 2 from a tap outside the grid, jumps straight up.
      angle = 90.0F;
    }

    return angle;
  }

  /**
   * Returns gravity scaled by the step time. With limits 425 and 475, gravity at 5000 ft is 450
   * and a 0.016 s step returns 7.2; updateCharacterPhysical multiplies by the step time again, so
   * 0.1152 is taken from the y velocity.
   */
  private float calculateGravityBy(float currentHeightInMeter)
  {
    float currentHeightInFeet = calculateFeetFromMeter(currentHeightInMeter);

    float linearSlope = (this.mMaxGravityAtMaxDifficulty - this.mMinGravityAtEasiestDifficulty) / 10000.0F;
    float y = currentHeightInFeet * linearSlope + this.mMinGravityAtEasiestDifficulty;
    // Above 10000 ft the linear value is capped at the maximum.
    y = Math.min(this.mMaxGravityAtMaxDifficulty, y);
    return y * this.mElapsedTime;
  }

  /**
   * Sorts every catalogue element by type and name into the three template libraries and the
   * static list, writing the probability used by addNewRandomObject onto the shared element.
   */
  private void createLibElements()
  {
    List totalObjects = new ArrayList();
    totalObjects.addAll(this.mGameElementManager.getGameElements().values());
    // Each round sorts the catalogue again, so the libraries start empty.
    this.libBgRandomObjects.clear();
    this.libRandomPowerups.clear();
    this.libRandomStars.clear();

    for (int i = 0; i < totalObjects.size(); i++) {
      GameElement objectToAdd = (GameElement)totalObjects.get(i);

      if (objectToAdd.getGameElementType() == GameElement.Type.GAMEPLAY) {
        // GAMEPLAY elements only get probability 1 and join no list.
        objectToAdd.setProbability(1.0F);
      }
      else if (objectToAdd.getGameElementType() == GameElement.Type.ONCE) {
        // ONCE elements are wrapped into staticBgObjects, which initGameLibs creates before
        // calling this.
        addElement(objectToAdd, this.staticBgObjects);
      }
      else {
        // RANDOM elements take a tenth of their random number as probability; other types keep the
        // probability they already had.
        if (objectToAdd.getGameElementType() == GameElement.Type.RANDOM)
          objectToAdd.setProbability(objectToAdd.getRandomNumber() / 10.0F);
        if ((objectToAdd.getName().equalsIgnoreCase("white star")) || 
          (objectToAdd.getName().equalsIgnoreCase("blue star")) || 
          (objectToAdd.getName().equalsIgnoreCase("red star")) || 
          (objectToAdd.getName().equalsIgnoreCase("yellow star"))) {
          this.libRandomStars.add(objectToAdd);
        }
        else if ((objectToAdd.getName().equalsIgnoreCase("helium icon")) || 
          (objectToAdd.getName().equalsIgnoreCase("pillow icon")) || 
          (objectToAdd.getName().equalsIgnoreCase("rocket icon")) || 
          (objectToAdd.getName().equalsIgnoreCase("saucer icon")) || 
          (objectToAdd.getName().equalsIgnoreCase("object scaler")) || 
          (objectToAdd.getName().equalsIgnoreCase("object angle shot right")) || 
          (objectToAdd.getName().equalsIgnoreCase("object angle shot left")))
        {
          this.libRandomPowerups.add(objectToAdd);
        }
        else if (!objectToAdd.getName().contains("overlay"))
        {
          // Anything not named as a star or powerup, and without "overlay" in its name, becomes a
          // background template.
          this.libBgRandomObjects.add(objectToAdd);
        }
      }
    }
  }

  /**
   * Fires at most one pending powerup per step. A pillow or saucer fires when the character is
   * less than 10 px above the camera: its flag is cleared and tapAnimal gets a random point up to
   * 128 right of and above the character's world position, the pillow winning when both are set.
   * Otherwise a pending angle shot jumps at speed 15.
   */
  private void updateBouncePillow() {
    float characterYPos = this.mCurrentCharacter.getYOfWorld();
    float characterScreenY = characterYPos - this.mCamera.getYCoord();
    if ((this.isPowerupBouncerPillow || this.isPowerupBouncerSaucer) && (characterScreenY < 10.0F)) {
      float tapX;
      if (this.isPowerupBouncerPillow) {
        this.isPowerupBouncerPillow = false;
        GameResources.playSound(17);
      }
      else if (this.isPowerupBouncerSaucer) {
        this.isPowerupBouncerSaucer = false;
        GameResources.playSound(12);
      }
      float x = this.mCurrentCharacter.getXOfWorld();
      tapX = RandomUtil.randomFloat(x, x + 128.0F);
      characterYPos = RandomUtil.randomFloat(characterYPos, characterYPos + 128.0F);
      tapAnimal((int)tapX, (int)characterYPos);
    }
    else if (this.isPowerupAngleShotLeft) {
      // 120 degrees jumps up and to the left: x about -7.5, y about 13.
      doCharacterJump(15.0f, 120.0F);
      this.isPowerupAngleShotLeft = false;
    } else if (this.isPowerupAngleShotRight) {
      // 60 degrees jumps up and to the right.
      doCharacterJump(15.0f, 60.0F);
      this.isPowerupAngleShotRight = false;
    }
  }

  /**
   * The animation state machine. PRELAUNCH becomes LAUNCH when its clip ends. LAUNCH becomes
   * CEILING once the y velocity is negative. CEILING becomes FALL when its clip ends. CLIMB
   * becomes CEILING while falling, tested with this frame's gravity.
   */
  private void updateCharacterAnimation() {
    if (AnimatedCharacter.State.PRELAUNCH.equals(this.mCurrentCharacter.getState())) {
      if (this.mCurrentCharacter.isEndAnimation()) {
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_LAUNCH);
        this.mCurrentCharacter.setState(AnimatedCharacter.State.LAUNCH);
      }
    }
    else if (AnimatedCharacter.State.LAUNCH.equals(this.mCurrentCharacter.getState())) {
      if (this.mCurrentCharacter.getYVelocity() < 0.0F) {
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_CEILING);
        this.mCurrentCharacter.setState(AnimatedCharacter.State.CEILING);
      }
    }
    else if (AnimatedCharacter.State.CEILING.equals(this.mCurrentCharacter.getState())) {
      if (this.mCurrentCharacter.isEndAnimation()) {
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_FALL);
        this.mCurrentCharacter.setState(AnimatedCharacter.State.FALL);
      }
    }
    else if (AnimatedCharacter.State.CLIMB.equals(this.mCurrentCharacter.getState())) {
      // mGravity is the decrement from the last physics step, so this tests whether the character
      // is already falling and will keep falling.
      float newYVel = this.mCurrentCharacter.getYVelocity() - this.mGravity;
      if ((this.mCurrentCharacter.getYVelocity() < 0.0F) && (newYVel < 0.0F)) {
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_CEILING);
        this.mCurrentCharacter.setState(AnimatedCharacter.State.CEILING);
      }
    }
    else if ((AnimatedCharacter.State.HELIUM_UPWARD.equals(this.mCurrentCharacter.getState())) || (AnimatedCharacter.State.HELIUM_DOWNWARD.equals(this.mCurrentCharacter.getState())))
    {
      // Starts the helium clip only while another clip is playing, so it is not restarted every
      // frame.
      if (!"HELIUM".equals(this.mCurrentCharacter.getCurrentAnimationName())) {
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_HELIUM);
      }
    }
    else if (AnimatedCharacter.State.ROCKET_UPWARD.equals(this.mCurrentCharacter.getState()))
      this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_CLIMB);
    else if (AnimatedCharacter.State.ROCKET_DOWNWARD.equals(this.mCurrentCharacter.getState()))
      this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_FALL);
  }

  /**
   * During the rocket climb, keeps each streak quad near the camera: the bottom moves to camera y
   * plus its offset from the camera modulo 320, and the top sits 800 above. Java's % keeps the
   * sign, so with camera 2100 and bottom 1700 the offset -400 becomes -80 and the quad moves to
   * 2020.
   */
  private void updateStreaksStarSprites()
  {
    if (AnimatedCharacter.State.ROCKET_UPWARD != this.mCurrentCharacter.getState()) {
      return;
    }
    float distanceMove = mCamera.getYCoord();
    int count = this.mStreaksSpriteVertsPoints.size();
    for (int i = 0; i < count; i++) {
      float[] offsets = (float[])this.mStreaksSpriteVertsPoints.get(i);
      float tempY = (offsets[1] - this.mCamera.getYCoord()) % 320.0F;
      offsets[1] = (distanceMove + tempY);
      offsets[4] = offsets[1];
      offsets[7] = (tempY + distanceMove + 800.0F);
      offsets[10] = offsets[7];
      ByteBuffer vertices = (ByteBuffer)this.mStreaksSpriteVertsPointers.get(i);
      vertices.asFloatBuffer().put(offsets);
      vertices.position(0);
    }
  }

  /**
   * Wrapped ONCE elements whose position follows the altitude, filled by createLibElements and
   * drawn in list order.
   */
  private List staticBgObjects;

  /**
   * Live background objects, kept near 50 by updateRandomObjectsToTarget.
   */
  private List randomBgObjects;

  /**
   * Live powerups and stars, tested for collision and refilled each step.
   */
  private List randomPowerups;

  /**
   * y velocity taken by gravity in the last normal-motion step; updateCharacterAnimation reads it.
   */
  private float mGravity;

  private int mScreenHeight;

  /**
   * Places the boost sign while the actual height lies between 45 - 70 * 75/H and 120, H being the
   * screen height. With H 480 the factor is 0.15625, so the window starts at about 34.06, and the
   * sign moves down the screen by 1/0.15625 = 6.4 px per unit of height above its start altitude.
   */
  private void updateBoostSignSprite() {
    float bottomGameBGPosition = 75.0F / this.mScreenHeight;

    float topGameBGPosition = 70.0F * bottomGameBGPosition;
    float startPosition = 45.0F - topGameBGPosition;
    float endPosition = 120.0F;
    if ((this.mActualHeightInMeter >= startPosition) && (this.mActualHeightInMeter <= endPosition)) {
      float gamePositionY = (this.mActualHeightInMeter - this.mBoostSign.getStartAltitude()) / bottomGameBGPosition;
      this.mBoostSign.gamePositionY = ((this.mCamera.getYCoord() + this.mScreenHeight - gamePositionY) / 10.0F);
    }
  }

  /**
   * Uses the same window as updateBoostSignSprite, with ten times the current height, which equals
   * the actual height.
   */
  private void renderBoostSignSprite() {
    float topGameBGPosition = 75.0F / this.mScreenHeight * 70.0F;
    float currentPosition = this.mCurrentHeightInMeter * 10.0F;
    if ((currentPosition >= 45.0F - topGameBGPosition) && (currentPosition <= 120.0F)) {
      this.mBoostSign.beginDraw(this.mGL10);
      this.mBoostSign.draw(this.mGL10);
      this.mBoostSign.endDraw(this.mGL10);
    }
  }

  private int mNumberOfJumps;

  private float mActualHeightInMeter;

  /**
   * One physics step. The heights come from the camera position left by the previous step; the
   * character moves before the camera follows, the backgrounds and objects use the new camera,
   * collisions happen before pending powerups fire, and the score and boost sign use the heights
   * taken at the start. With camera y 25000 the current height is 250 and the actual height 2500.
   */
  private void updatePhysical()
  {
    this.mCurrentHeightInMeter = getMeterFromPixel(this.mCamera.getYCoord());
    this.mActualHeightInMeter = (this.mCurrentHeightInMeter * 10.0F);

    updateStreaksStarSprites();

    updateCharacterPhysical();
    updateCameraPhyscial();

    updateBackground();
    updateStaticBackgroundObjects();
    updateRandomObjectsToTarget(this.randomBgObjects, "Background");
    updateRandomObjectsToTarget(this.randomPowerups, "Powerups");
    updateBouncePillow();
    updateCharacterAnimation();

    updateScore();

    updateBoostSignSprite();
  }

  /**
   * Walks one live list: for Powerups a collision that doCollisionWithObject accepts removes the
   * object; objects whose gamePositionY * 10, or that less the clip height, lies within the
   * camera's screen span are animated; objects wholly below the camera are dropped. Then it calls
   * the generator once per item short of 50, e.g. 3 calls when 47 remain; a call may add 0, 1, 10
   * or 12 items, so the list can go above 50.
   */
  private void updateRandomObjectsToTarget(List objectLib, String targetType)
  {
    // A null or empty list returns without refilling.
    if ((objectLib == null) || (objectLib.size() <= 0)) {
      return;
    }
    Iterator objectIter = objectLib.iterator();

    float characterXPosition = this.mCurrentCharacter.getXOfWorld();
    float characterYPosition = this.mCurrentCharacter.getYOfWorld();
    float cameraYPosition = this.mCamera.getYCoord();
    while (objectIter.hasNext()) {
      AnimatedBackgroundObject bgObject = (AnimatedBackgroundObject)objectIter.next();
      if ((targetType.equalsIgnoreCase("Powerups")) && (bgObject.isCollision(characterXPosition, characterYPosition)))
      {
        // Iterator.remove lets the list shrink while it is walked.
        if (doCollisionWithObject(bgObject))
          objectIter.remove();
      }
      else if ((bgObject.gamePositionY * 10.0F >= cameraYPosition) && (bgObject.gamePositionY * 10.0F <= this.mScreenHeight + cameraYPosition) || (bgObject.gamePositionY * 10.0F - bgObject.imageClipHeight >= cameraYPosition) && (bgObject.gamePositionY * 10.0F - bgObject.imageClipHeight <= this.mScreenHeight + cameraYPosition))
      {
        bgObject.updateObject();
      }
      else if ((bgObject.imageClipHeight + bgObject.gamePositionY) * 10.0F < cameraYPosition) {
        objectIter.remove();
      }
    }

    int difference = 50 - objectLib.size();
    for (int i = 0; i < difference; i++)
      addNewRandomObjectToTargetType(targetType);
  }

  /**
   * Recomputes the score from totals each step: 100 per unit of actual height plus 1000 per white,
   * 500 per blue, 250 per yellow and 100 per red star. Current height 12.5 with 2 white and 3 red
   * stars gives 12500 + 2000 + 300 = 14800.
   */
  private void updateScore()
  {
    int heightScore = (int)(this.mCurrentHeightInMeter * 10.0F * 100.0F);
    int whiteStarsCollectedScore = this.whiteStarsCollected * 1000;
    int blueStarsCollectedScore = this.blueStarsCollected * 500;
    int yellowStarsCollectedScore = this.yellowStarsCollected * 250;
    int redStarsCollectedScore = this.redStarsCollected * 100;

    this.mPlayerScore = (heightScore + whiteStarsCollectedScore + blueStarsCollectedScore + yellowStarsCollectedScore + redStarsCollectedScore);
  }

  /**
   * Below actual height 2000 the sky quad follows the camera and its texture window moves as the
   * whole-meter height grows. From 2000 up the space and star quads follow the camera instead and
   * the sky quad keeps its last position.
   */
  private void updateBackground()
  {
    float cameraYPos = this.mCamera.getYCoord();
    float actualHeightInMeter = this.mActualHeightInMeter;
    if (actualHeightInMeter < 2000.0F) {
      this.mBgVetzPoints[1] = cameraYPos;
      this.mBgVetzPoints[4] = cameraYPos;
      this.mBgVetzPoints[7] = this.mScreenHeight + cameraYPos;
      this.mBgVetzPoints[10] = cameraYPos + this.mScreenHeight;
      this.mBgVerzPointer.asFloatBuffer().put(this.mBgVetzPoints);
      this.mBgVerzPointer.position(0);
      // Recrops only when the truncated height rose since the last step, e.g. from 12 to 13, never
      // while falling.
      if ((int)this.mCurrentHeightInMeter > this.mLastHeightInMeter) {
        calculateYStartAndEnd(this.mCurrentHeightInMeter, this.mBgImgHeight, this.mYStartAndEnd, 1);
        this.mBgTexturePoints[1] = this.mYStartAndEnd[0];
        this.mBgTexturePoints[3] = this.mYStartAndEnd[0];
        this.mBgTexturePoints[5] = this.mYStartAndEnd[1];
        this.mBgTexturePoints[7] = this.mYStartAndEnd[1];
        this.mBgTexturePointer.asFloatBuffer().put(this.mBgTexturePoints);
        this.mBgTexturePointer.position(0);
      }
    } else {
      // the space background slides in from the top of the screen
      float spaceOffset = (actualHeightInMeter - 2000.0F) / 12.0F;
      // The space quad's bottom is H - offset above the camera until the offset reaches H: with H
      // 480, actual 2600 gives offset 50 and a bottom 430 above the camera, and from actual 7760
      // on the layer fills the screen.
      this.mSpaceBgVerzPoints[1] = (spaceOffset >= this.mScreenHeight ? 0.0F : this.mScreenHeight - spaceOffset) + cameraYPos;
      this.mSpaceBgVerzPoints[4] = (spaceOffset >= this.mScreenHeight ? 0.0F : this.mScreenHeight - spaceOffset) + cameraYPos;
      this.mSpaceBgVerzPoints[7] = this.mScreenHeight + cameraYPos;
      this.mSpaceBgVerzPoints[10] = cameraYPos + this.mScreenHeight;
      this.mSpaceBgVerzPointer.asFloatBuffer().put(this.mSpaceBgVerzPoints);
      this.mSpaceBgVerzPointer.position(0);

      // The star layer copies the space quad's y values, so both layers always cover the same
      // strip.
      this.mScrollStarBgVertzPoints[1] = this.mSpaceBgVerzPoints[1];
      this.mScrollStarBgVertzPoints[4] = this.mSpaceBgVerzPoints[4];
      this.mScrollStarBgVertzPoints[7] = this.mSpaceBgVerzPoints[7];
      this.mScrollStarBgVertzPoints[10] = this.mSpaceBgVerzPoints[10];
      this.mScrollStarBgVerzPointer.asFloatBuffer().put(this.mScrollStarBgVertzPoints);
      this.mScrollStarBgVerzPointer.position(0);

      // Recomputed every step in space because type 3 also advances the scroll offset.
      calculateYStartAndEnd(this.mCurrentHeightInMeter, this.mScrollStarImgHeight, this.mYOffsetScrollStar, 3);
      this.mScrollStarTexturePoints[1] = this.mYOffsetScrollStar[0];
      this.mScrollStarTexturePoints[3] = this.mYOffsetScrollStar[0];
      this.mScrollStarTexturePoints[5] = this.mYOffsetScrollStar[1];
      this.mScrollStarTexturePoints[7] = this.mYOffsetScrollStar[1];
      this.mScrollStarTexturePointer.asFloatBuffer().put(this.mScrollStarTexturePoints);
      this.mScrollStarTexturePointer.position(0);

      // As with the sky, the space texture moves only when the whole-meter height rises.
      if ((int)this.mCurrentHeightInMeter > this.mLastHeightInMeter) {
        calculateYStartAndEnd(this.mCurrentHeightInMeter, this.mSpaceImgHeight, this.mYSpaceStartAndEnd, 2);
        this.mSpaceTexturePoints[1] = this.mYSpaceStartAndEnd[0];
        this.mSpaceTexturePoints[3] = this.mYSpaceStartAndEnd[0];
        this.mSpaceTexturePoints[5] = this.mYSpaceStartAndEnd[1];
        this.mSpaceTexturePoints[7] = this.mYSpaceStartAndEnd[1];
        this.mSpaceTexturePointer.asFloatBuffer().put(this.mSpaceTexturePoints);
        this.mSpaceTexturePointer.position(0);
      }
    }
  }

  /**
   * Moves each static object whose altitude span, widened by its clip height in scaled units,
   * holds the actual height. The scale is span / H: an object from 100 to 580 with H 480 has scale
   * 1, and a 64-pixel clip makes it active from 36 to 644. At actual 100 it sits at the top of the
   * screen and then moves down 1 px per unit of height.
   */
  private void updateStaticBackgroundObjects()
  {
    float actualHeightInMeter = this.mActualHeightInMeter;
    for (AnimatedBackgroundObject staticBgObject : (List<AnimatedBackgroundObject>)this.staticBgObjects)
    {
      float objectScale = (float)(staticBgObject.getEndAltitude() - staticBgObject.getStartAltitude()) / this.mScreenHeight;
      float objectScreenHeight = staticBgObject.imageClipHeight * objectScale;
      if ((actualHeightInMeter >= staticBgObject.getStartAltitude() - objectScreenHeight) && (actualHeightInMeter <= objectScreenHeight + staticBgObject.getEndAltitude())) {
        float gamePositionY = (actualHeightInMeter - staticBgObject.getStartAltitude()) / objectScale;
        staticBgObject.gamePositionY = ((this.mCamera.getYCoord() + this.mScreenHeight - gamePositionY) / 10.0F);
        staticBgObject.updateObject();
      }
    }
  }

  private float mTiltSensitivityXVelocity = 0F;

  /**
   * Turns a screen tap into a jump and is ignored during the rocket climb. The tap's y is flipped
   * to bottom-up, e.g. 100 on a 480 screen becomes 380, and then located in a 2 x 2 grid of 64 px
   * cells from the character's top-left bound; the column gives the x index and the row the
   * velocity index. A tap outside both columns still jumps, with x index 2 and velocity index 0,
   * so straight up.
   */
  public final void tapAnimal(int tapx, int tapy)
  {
    if (AnimatedCharacter.State.ROCKET_UPWARD.equals(this.mCurrentCharacter.getState())) return;

    tapy = this.mScreenHeight - tapy;
    Rect touchBound = this.mCurrentCharacter.getTopLeftBound();
    boolean isTouchedOnAnimal = false;
    int xTapIndex;
    int yTapIndex = 0;
    int boundCount = 2;
    int boudUnitH = 64;
    int boundUnitV = 64;
    // the touch bound is a 2x2 grid; the touched cell picks the jump angle and velocity
    for (xTapIndex = 0; xTapIndex < boundCount; xTapIndex++) {
      int startXBound = touchBound.left + xTapIndex * boudUnitH;
      int endXBound = touchBound.left + (xTapIndex + 1) * boudUnitH;
      if ((tapx > startXBound) && (tapx <= endXBound))
      {
        for (; yTapIndex < boundCount; yTapIndex++) {
          int startYBound = touchBound.top + yTapIndex * boundUnitV;
          int endYBound = touchBound.top - (yTapIndex + 1) * boundUnitV;
          if ((tapy <= startYBound) && (tapy >= endYBound)) {
            isTouchedOnAnimal = true;
            break;
          }
        }
      }
      if (isTouchedOnAnimal) {
        break;
      }
    }
    // A different jump sound plays while a helium state is active.
    if ((AnimatedCharacter.State.HELIUM_UPWARD.equals(this.mCurrentCharacter.getState())) || (AnimatedCharacter.State.HELIUM_DOWNWARD.equals(this.mCurrentCharacter.getState()))) {
      GameResources.playSound(1);
    }
    else {
      GameResources.playSound(9);
    }

    // Velocity and angle use the row index found above, and the character always restarts the
    // climb clip.
    doCharacterJump(calculateJumpVelocityBy(this.mCurrentHeightInMeter, yTapIndex), calculateAngle(xTapIndex, yTapIndex));
    this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_CLIMB);
    this.mCurrentCharacter.setState(AnimatedCharacter.State.CLIMB);
  }

  /**
   * Draws the sky quad, then at actual height 2000 or more blends the space layer and the
   * scrolling star layer over it, in that order.
   */
  private void renderBackground()
  {
    this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, this.mBackgroundTexId);
    this.mGL10.glPushMatrix();

    this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mBgVerzPointer);
    this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
    this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.mBgTexturePointer);
    this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

    this.mGL10.glPopMatrix();

    if (this.mActualHeightInMeter >= 2000.0F) {
      this.mGL10.glEnable(GL10.GL_BLEND);
      this.mGL10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

      this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, this.mSpaceBgTextureId);
      this.mGL10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      // Repeat wrapping lets v run past 0 or 1 as the crops grow, so the image tiles instead of
      // clamping.
      this.mGL10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
      this.mGL10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
      this.mGL10.glPushMatrix();

      this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mSpaceBgVerzPointer);
      this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
      this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.mSpaceTexturePointer);
      this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

      this.mGL10.glPopMatrix();

      this.mGL10.glEnable(GL10.GL_TEXTURE_2D);

      this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, this.mScrollStarTextureId);
      this.mGL10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      this.mGL10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
      this.mGL10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
      this.mGL10.glPushMatrix();

      this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mScrollStarBgVerzPointer);
      this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.mScrollStarTexturePointer);
      this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

      this.mGL10.glPopMatrix();

      this.mGL10.glDisable(GL10.GL_BLEND);
    }
  }

  /**
   * Advances the character one step. The rocket and helium states set their y velocities directly
   * without gravity; every other state moves by the current velocity and then loses gravity.
   * Positions move by velocity * 100 * step seconds, e.g. 12 over 0.02 s is 24 px, and x bounces
   * inside the 0..320 field.
   */
  private void updateCharacterPhysical()
  {
    float tempYVel = this.mCurrentCharacter.getYVelocity();

    // Tilt input from the engine, scaled by step time and the background speed scale.
    float xAcceleration = this.mElapsedTime * Engine.tiltInput.acceleration.x * Engine.backgroundParams.speedScale;

    if (Math.abs(xAcceleration) > MAX_HORIZONTAL_SPEED) {
      int sign = xAcceleration >= 0.0F ? 1 : -1;
      xAcceleration = MAX_HORIZONTAL_SPEED * sign;
    }
    // The tilt term is added to the existing velocity, so a held tilt keeps accelerating until a
    // wall reverses it.
    xAcceleration += this.mCurrentCharacter.getXVelocity();
    this.mCurrentCharacter.setXVelocity(xAcceleration);

    // While only the launch jump has happened, every 1.5 s of step time takes 0.5 off the y
    // velocity, and the velocity never goes below the launch limit of -7.
    if (this.mNumberOfJumps == 1) {
      if (this.mFirstJumpDuration > 1.5F) {
        tempYVel -= 0.5F;
        if (tempYVel < -7.0F) {
          tempYVel = -7.0F;
        }
        this.mFirstJumpDuration = 0.0F;
      } else {
        this.mFirstJumpDuration += this.mElapsedTime;
      }
      tempYVel = Math.max(this.mInitialLaunchMaxDownwardsVelocity, tempYVel);
      this.mCurrentCharacter.setYVelocity(tempYVel);
    }
    float newX;
    float newY;
    if (AnimatedCharacter.State.ROCKET_UPWARD.equals(this.mCurrentCharacter.getState())) {
      // On entering the rocket state the climb speed, 40, is set once.
      if (!Vehicle.ROCKET.equals(this.mPowerupState)) {
        this.mCurrentCharacter.setYVelocity(this.mRocketUpVelocity);
        this.mPowerupState = Vehicle.ROCKET;
      }
      // After 1.5 s each step takes 5 off: 40 falls through 35 to 5 in seven steps, and the
      // eighth, at 5, stops the climb and switches to ROCKET_DOWNWARD.
      if (this.mRocketDuration > 1.5F) {
        tempYVel = this.mCurrentCharacter.getYVelocity();
        if (tempYVel > 5F)
          this.mCurrentCharacter.setYVelocity(tempYVel - 5F);
        else {
          this.mCurrentCharacter.setYVelocity(0.0F);
          this.mCurrentCharacter.setState(AnimatedCharacter.State.ROCKET_DOWNWARD);
          this.mPowerupState = null;
          this.mRocketDuration = 0.0F;
        }
      } else {
        this.mRocketDuration += this.mElapsedTime;
      }

      tempYVel = this.mCurrentCharacter.getYVelocity();
      newX = xAcceleration * 100.0F * this.mElapsedTime;
      newY = tempYVel * 100.0F * this.mElapsedTime;
    } else if (AnimatedCharacter.State.ROCKET_DOWNWARD.equals(this.mCurrentCharacter.getState())) {
      // Falls at a fixed -12.5 until another state is set.
      this.mCurrentCharacter.setYVelocity(this.mRocketDownwardsVelocity);
      tempYVel = this.mCurrentCharacter.getYVelocity();
      newX = xAcceleration * 100.0F * this.mElapsedTime;
      newY = tempYVel * 100.0F * this.mElapsedTime;
    } else if (AnimatedCharacter.State.HELIUM_UPWARD.equals(this.mCurrentCharacter.getState())) {
      // Helium rises at 5 for 1.5 s, then drifts down at a fixed -0.75.
      if (!Vehicle.HELIUM.equals(this.mPowerupState)) {
        this.mCurrentCharacter.setYVelocity(5.0F);
        this.mPowerupState = Vehicle.HELIUM;
      }
      if (this.mHeliumDuration > 1.5D) {
        this.mCurrentCharacter.setYVelocity(-0.75F);
        this.mCurrentCharacter.setState(AnimatedCharacter.State.HELIUM_DOWNWARD);
        this.mPowerupState = null;
        this.mHeliumDuration = 0.0F;
      } else {
        this.mHeliumDuration += this.mElapsedTime;
      }

      tempYVel = this.mCurrentCharacter.getYVelocity();
      newX = xAcceleration * 100.0F * this.mElapsedTime;
      newY = tempYVel * 100.0F * this.mElapsedTime;
    } else if (AnimatedCharacter.State.HELIUM_DOWNWARD.equals(this.mCurrentCharacter.getState())) {
      this.mCurrentCharacter.setYVelocity(-0.75F);
      tempYVel = this.mCurrentCharacter.getYVelocity();
      newX = xAcceleration * 100.0F * this.mElapsedTime;
      newY = tempYVel * 100.0F * this.mElapsedTime;
    } else {
      // Enlarged mode is timed only in this branch, so time in rocket or helium does not count
      // toward its 10 s.
      if (this.mCurrentCharacter.isBigPosition()) {
        if (this.mBigPositionDuration > 10.0F) {
          this.mCurrentCharacter.setBigPosition(false);
          this.mBigPositionDuration = 0.0F;
        } else {
          this.mBigPositionDuration += this.mElapsedTime;
        }
      }
      tempYVel = this.mCurrentCharacter.getYVelocity();
      newX = xAcceleration * 100.0F * this.mElapsedTime;
      // The position uses the velocity before gravity is taken; gravity then lowers the velocity
      // for the next step.
      newY = tempYVel * 100.0F * this.mElapsedTime;

      // Gravity is multiplied by step time a second time here, on top of the scaling inside
      // calculateGravityBy.
      this.mGravity = (calculateGravityBy(this.mCurrentHeightInMeter) * this.mElapsedTime);
      tempYVel -= this.mGravity;
      this.mCurrentCharacter.setYVelocity(tempYVel);
    }

    Vector2 p = this.mCurrentCharacter.getPosition();
    newX += p.x;
    // Left wall: the x velocity is reversed and x is clamped to 0.
    if (newX < 0.0F) {
      this.mCurrentCharacter.setXVelocity(-xAcceleration);
      newX = 0.0F;
    }
    else if (128.0F + newX - this.mCurrentCharacter.getEmptySpaceRight() > 320.0F) {
      // Right wall: a 128-wide sprite, less its empty right margin, may not pass 320, so x becomes
      // 192 plus that margin and the velocity is reversed.
      this.mCurrentCharacter.setXVelocity(-xAcceleration);
      newX = this.mCurrentCharacter.getEmptySpaceRight() + 192;
    }
    this.mCurrentCharacter.getPosition().x = newX;
    this.mCurrentCharacter.getPosition().y = newY + p.y;
  }

  /**
   * 100 world pixels make one unit of mCurrentHeightInMeter.
   */
  private float getMeterFromPixel(float pixel)
  {
    return pixel / 100.0F;
  }

  private ByteBuffer mBgTexturePointer;

  /**
   * Sky texture coordinates as u,v pairs; the v of the first two vertices sits at indices 1 and 3,
   * of the last two at 5 and 7.
   */
  private float[] mBgTexturePoints;

  private ByteBuffer mLaunchPadVertices;

  private ByteBuffer mBgVerzPointer;

  /**
   * Sky quad as x,y,z triples; the y values at 1, 4, 7 and 10 follow the camera below actual
   * height 2000.
   */
  private float[] mBgVetzPoints;

  private int mLabelHeightOffset;

  private int mLabelFtOffset;

  private int mLabelScoreOffset;

  /**
   * Digits of the number being drawn, most significant first, with -1 in unused slots; the height
   * and score displays share it and each refills it before drawing.
   */
  private int[] mHeightScoreLabelIds;

  /**
   * Seconds spent rising in helium; reset when the descent begins.
   */
  private float mHeliumDuration;

  private long mHeliumStartTime;
  /**
   * Lower limit on the y velocity during the launch jump, -7 after initGameParameters.
   */
  private float mInitialLaunchMaxDownwardsVelocity;
  private int mLabelStartX;
  /**
   * Truncated current height of the previous step, written by run.
   */
  private int mLastHeightInMeter;
  /**
   * Speed given by launchAnimal, 18 after initGameParameters.
   */
  private float mInitialLaunchVelocity;
  private BackgroundSprite mBackground;
  private AnimatedBackgroundObject mSaucer;
  /**
   * Sign placed by updateBoostSignSprite near the start of the climb.
   */
  private AnimatedBackgroundObject mBoostSign;
  /**
   * Marker drawn at the top edge by renderArrow while the character is above the view.
   */
  private AnimatedBackgroundObject mArrow;

  private AnimatedBackgroundObject mPillow;

  private AnimatedBackgroundObject mArrowLeft;

  private AnimatedBackgroundObject mArrowRight;

  /**
   * Sky v bounds: [0] start, [1] end, [2] the initial end that calculateYStartAndEnd measures
   * from.
   */
  private float[] mYStartAndEnd;

  /**
   * Same three values for the space layer.
   */
  private float[] mYSpaceStartAndEnd;

  /**
   * Same three values for the scrolling star layer.
   */
  private float[] mYOffsetScrollStar;


  /**
   * When the character is above the top of the screen, draws the marker 15 px below the top edge
   * at the character's x.
   */
  private void renderArrow()
  {
    float currentYCamPosition = this.mCamera.getYCoord();
    float currentCharacterPositionY = this.mCurrentCharacter.getYOfWorld();
    float currentCharacterPositionX = this.mCurrentCharacter.getXOfWorld();
    if (currentCharacterPositionY - currentYCamPosition > this.mScreenHeight) {
      float arrowYPostionOnScreen = currentYCamPosition + this.mScreenHeight - 15.0F;
      this.mArrow.gamePositionY = (arrowYPostionOnScreen / 10.0F);
      this.mArrow.gamePositionX = currentCharacterPositionX;
      this.mArrow.beginDraw(this.mGL10);
      this.mArrow.draw(this.mGL10);
      this.mArrow.endDraw(this.mGL10);
    }
  }

  /**
   * Prepares a round. The managers are fetched first because initGameParameters takes the
   * character from one, and initTextSprites needs the GL10 already set.
   */
  protected final void init()
  {
    this.isRunning = true;
    this.mCharacterManager = AnimatedCharacterManager.getInstance();
    this.mGameElementManager = GameElementManager.getInstance();
    initGameParameters();
    initBackgroundSprites();
    initStreaksStarSprites();
    initGameLibs();
    initTextSprites();
  }

  /**
   * Builds the sky quad and its texture window, a launch pad quad, and the space and scrolling
   * star quads, each as a float array plus a direct buffer in native byte order. A quad is 4
   * vertices * 3 floats * 4 bytes = 48 bytes, and its texture coordinates 4 * 2 * 4 = 32 bytes.
   */
  final void initBackgroundSprites()
  {
    GameElement sky = this.mGameElementManager.getGameElementBy("sky");
    this.mBackgroundTexId = sky.getBindedTextureId();
    this.mBgImgHeight = sky.getClipHeight();
    this.mBgImgWidth = sky.getClipWidth();


    BackgroundParams bgparams = Engine.backgroundParams;

    SpriteParams bgsparams = new SpriteParams();
    bgsparams.textureId = mBackgroundTexId;
    bgsparams.width = ((int)this.mBgImgWidth);
    bgsparams.height = ((int)this.mBgImgHeight);

    this.mBackground = new BackgroundSprite(bgsparams, bgparams.textureWidth, bgparams.textureHeight);

    // Far corner of the screen-sized quads, offset by the origin.
    float dx = this.mOriginalPoint.x + this.mScreenWidth;
    float dy = this.mOriginalPoint.y + this.mScreenHeight;

    this.mBgVetzPoints = new float[] {
      this.mOriginalPoint.x, this.mOriginalPoint.y, -7.0F, 
      dx, this.mOriginalPoint.y, -7.0F, 
      this.mOriginalPoint.x, dy, -7.0F, 
      dx, dy, -7.0F };

    this.mBgVerzPointer = ByteBuffer.allocateDirect(48);
    this.mBgVerzPointer.order(ByteOrder.nativeOrder());
    this.mBgVerzPointer.asFloatBuffer().put(this.mBgVetzPoints);
    this.mBgVerzPointer.position(0);
    this.mYStartAndEnd = new float[3];

    this.mYStartAndEnd[0] = 1.0F;
    // The initial sky window spans 44 texture pixels down from the v = 1 end; with a 1024-pixel
    // clip the end is 980/1024, about 0.957.
    this.mYStartAndEnd[1] = ((this.mBgImgHeight - 44.0F) / this.mBgImgHeight);
    this.mYStartAndEnd[2] = this.mYStartAndEnd[1];

    this.mBgTexturePoints = new float[] {
      0.0F, this.mYStartAndEnd[0], 
      1.0F, this.mYStartAndEnd[0], 
      0.0F, this.mYStartAndEnd[1], 
      1.0F, this.mYStartAndEnd[1] };

    this.mBgTexturePointer = ByteBuffer.allocateDirect(32);
    this.mBgTexturePointer.order(ByteOrder.nativeOrder());
    this.mBgTexturePointer.asFloatBuffer().put(this.mBgTexturePoints);
    this.mBgTexturePointer.position(0);

    float[] cellVertices = new float[12];
    cellVertices[0] = this.mOriginalPoint.x;
    cellVertices[1] = this.mOriginalPoint.y;
    cellVertices[2] = -6.9F;

    cellVertices[3] = this.mScreenWidth;
    cellVertices[4] = this.mOriginalPoint.y;
    cellVertices[5] = -6.9F;

    cellVertices[6] = this.mOriginalPoint.x;
    cellVertices[7] = this.mScreenHeight;
    cellVertices[8] = -6.9F;

    cellVertices[9] = this.mScreenWidth;
    cellVertices[10] = this.mScreenHeight;
    cellVertices[11] = -6.9F;

    this.mLaunchPadVertices = ByteBuffer.allocateDirect(48);
    this.mLaunchPadVertices.order(ByteOrder.nativeOrder());
    this.mLaunchPadVertices.asFloatBuffer().put(cellVertices);
    this.mLaunchPadVertices.position(0);

    float textureCoordinate[] = new float[8];
    this.mLaunchPadTextureCoord = ByteBuffer.allocateDirect(32);
    this.mLaunchPadTextureCoord.order(ByteOrder.nativeOrder());
    float tu = 0.6250000F;
    float tv = 0.9375000F;
    textureCoordinate[0] = 0F;
    textureCoordinate[1] = tv;

    textureCoordinate[2] = tu;
    textureCoordinate[3] = tv;

    textureCoordinate[4] = 0F;
    textureCoordinate[5] = 0.0F;

    textureCoordinate[6] = tu;
    textureCoordinate[7] = 0.0F;

    this.mLaunchPadTextureCoord.asFloatBuffer().put(textureCoordinate);
    this.mLaunchPadTextureCoord.position(0);

    GameElement space = this.mGameElementManager.getGameElementBy("space");
    this.mSpaceBgTextureId = space.getBindedTextureId();
    this.mSpaceImgHeight = space.getClipHeight();
    this.mSpaceImgWidth = space.getClipWidth();

    // The space quad starts 1 px tall at y 20000; updateBackground moves it from actual height
    // 2000 on, the same height from which renderBackground draws it.
    this.mSpaceBgVerzPoints = new float[] {
      this.mOriginalPoint.x, 20000.0F, -6.8F, 
      dx, 20000.0F, -6.8F, 
      this.mOriginalPoint.x, 20001.0F, -6.8F, 
      dx, 20001.0F, -6.8F };

    this.mSpaceBgVerzPointer = ByteBuffer.allocateDirect(48);
    this.mSpaceBgVerzPointer.order(ByteOrder.nativeOrder());
    this.mSpaceBgVerzPointer.asFloatBuffer().put(this.mSpaceBgVerzPoints);
    this.mSpaceBgVerzPointer.position(0);
    this.mYSpaceStartAndEnd = new float[3];

    this.mYSpaceStartAndEnd[0] = 1.0F;
    // The space and star windows start one texture pixel tall.
    this.mYSpaceStartAndEnd[1] = ((this.mSpaceImgHeight - 1.0F) / this.mSpaceImgHeight);
    this.mYSpaceStartAndEnd[2] = this.mYSpaceStartAndEnd[1];

    this.mSpaceTexturePoints = new float[] {
      0.0F, this.mYSpaceStartAndEnd[0], 
      1.0F, this.mYSpaceStartAndEnd[0], 
      0.0F, this.mYSpaceStartAndEnd[1], 
      1.0F, this.mYSpaceStartAndEnd[1] };

    this.mSpaceTexturePointer = ByteBuffer.allocateDirect(32);
    this.mSpaceTexturePointer.order(ByteOrder.nativeOrder());
    this.mSpaceTexturePointer.asFloatBuffer().put(this.mSpaceTexturePoints);
    this.mSpaceTexturePointer.position(0);

    // The scroll offset starts just above 0 and grows by 1 per step in space.
    this.mScrollStarOffset = 0.001F;
    GameElement scrollStar = this.mGameElementManager.getGameElementBy("scrolling stars");
    this.mScrollStarTextureId = scrollStar.getBindedTextureId();
    this.mScrollStarImgHeight = scrollStar.getClipHeight();

    this.mScrollStarBgVertzPoints = new float[] {
      this.mOriginalPoint.x, 20000.0F, -6.7000003F, 
      dx, 20000.0F, -6.7000003F, 
      this.mOriginalPoint.x, 20001.0F, -6.7000003F, 
      dx, 20001.0F, -6.7000003F };

    this.mScrollStarBgVerzPointer = ByteBuffer.allocateDirect(48);
    this.mScrollStarBgVerzPointer.order(ByteOrder.nativeOrder());
    this.mScrollStarBgVerzPointer.asFloatBuffer().put(this.mScrollStarBgVertzPoints);
    this.mScrollStarBgVerzPointer.position(0);
    this.mYOffsetScrollStar = new float[3];

    this.mYOffsetScrollStar[0] = 1.0F;
    this.mYOffsetScrollStar[1] = ((this.mScrollStarImgHeight - 1.0F) / this.mScrollStarImgHeight);
    this.mYOffsetScrollStar[2] = this.mYOffsetScrollStar[1];

    this.mScrollStarTexturePoints = new float[] {
      0.0F, this.mYOffsetScrollStar[0], 
      0.625F, this.mYOffsetScrollStar[0], 
      0.0F, this.mYOffsetScrollStar[1], 
      0.625F, this.mYOffsetScrollStar[1] };

    this.mScrollStarTexturePointer = ByteBuffer.allocateDirect(32);
    this.mScrollStarTexturePointer.order(ByteOrder.nativeOrder());
    this.mScrollStarTexturePointer.asFloatBuffer().put(this.mScrollStarTexturePoints);
    this.mScrollStarTexturePointer.position(0);
  }

  /**
   * Reads five tuning floats from preferences, each with its default, into mDebugSettingParams,
   * creating the store on first use.
   */
  private void initDebugSettingParameters()
  {
    if (this.mDebugSettingParams == null) {
      this.mDebugSettingParams = new FloatStore();
    }

    float difficultLevel = PreferenceHelper.getFloat2(this.mContext, "difficultLevel", 4.25F);
    this.mDebugSettingParams.put("difficultLevel", difficultLevel);

    float rocketUpLevel = PreferenceHelper.getFloat2(this.mContext, "rocketUpLevel", 40.0F);
    this.mDebugSettingParams.put("rocketUpLevel", rocketUpLevel);

    float rocketDownLevel = PreferenceHelper.getFloat2(this.mContext, "rocketDownLevel", 11.5F);
    this.mDebugSettingParams.put("rocketDownLevel", rocketDownLevel);

    float launchLevel = PreferenceHelper.getFloat2(this.mContext, "launchLevel", 15.0F);
    this.mDebugSettingParams.put("launchLevel", launchLevel);

    float launchMaxDownLevel = PreferenceHelper.getFloat2(this.mContext, "launchMaxDownLevel", 7.0F);
    this.mDebugSettingParams.put("launchMaxDownLevel", launchMaxDownLevel);
  }

  /**
   * Resets the placement cursors and live lists, creates the helper objects, sorts the catalogue
   * into template libraries and runs the generator 50 times for each live list. Finally it swaps
   * big earth and sun in the static list, which swaps their draw order.
   */
  final void initGameLibs()
  {
    this.lastRandomBgObjectHeightInGame = 50.0F;
    this.lastRandomPowerupHeightInGame = 75.0F;
    this.lastRandomStarHeightInGame = 75.0F;

    this.staticBgObjects = new ArrayList();
    this.randomPowerups = new ArrayList();
    this.randomBgObjects = new ArrayList();

    this.mPillow = new AnimatedBackgroundObject(this.mGameElementManager.getGameElementBy("bounce pillow"));
    this.mSaucer = new AnimatedBackgroundObject(this.mGameElementManager.getGameElementBy("bounce saucer"));
    this.mBoostSign = new AnimatedBackgroundObject(this.mGameElementManager.getGameElementBy("boost sign"));
    this.mArrow = new AnimatedBackgroundObject(this.mGameElementManager.getGameElementBy("arrow"));



    createLibElements();

    initializeRandomObjectsToTarget(this.randomBgObjects, "Background");
    initializeRandomObjectsToTarget(this.randomPowerups, "Powerups");

    int bigEarthIndex = -1;
    int sunIndex = -1;
    // The search stops as soon as both names have been found.
    for (int i = 0; i < this.staticBgObjects.size(); i++) {
      if (((AnimatedBackgroundObject)this.staticBgObjects.get(i)).getName().equals("big earth"))
        bigEarthIndex = i;
      else if (((AnimatedBackgroundObject)this.staticBgObjects.get(i)).getName().equals("sun")) {
        sunIndex = i;
      }
      if ((bigEarthIndex != -1) && (sunIndex != -1)) {
        break;
      }
    }
    Collections.swap(this.staticBgObjects, bigEarthIndex, sunIndex);
  }

  /**
   * Resets everything a round changes: a new camera at the origin, timers, jump count, heights,
   * score, stars, pending powerups and the character, which returns to the idle state and clip. It
   * also fixes the velocity constants and picks the gravity range.
   */
  final void initGameParameters()
  {
    this.mCamera = new LaunchCamera(this.mOriginalPoint);
    this.mLastTime = SystemClock.uptimeMillis();
    this.mFirstJumpDuration = 0.0F;
    this.mRocketDuration = 0.0F;
    this.mBigPositionDuration = 0.0F;
    this.mHeliumDuration = 0.0F;
    this.mNumberOfJumps = 0;
    this.mGravity = 0.0F;
    this.mGameState = GameState.LAUNCHPAD;
    this.mCurrentHeightInMeter = 0.0F;
    this.mActualHeightInMeter = 0.0F;
    this.mLastHeightInMeter = 0;
    // A new round starts without the last round's stars, score and pending powerups.
    this.whiteStarsCollected = 0;
    this.redStarsCollected = 0;
    this.blueStarsCollected = 0;
    this.yellowStarsCollected = 0;
    this.mTotalStars = 0;
    this.mPlayerScore = 0;
    this.mPowerupState = null;
    this.isPowerupBouncerPillow = false;
    this.isPowerupBouncerSaucer = false;
    this.isPowerupAngleShotRight = false;
    this.isPowerupAngleShotLeft = false;
    this.mCurrentCharacter = this.mCharacterManager.getSheepCharacter();
    this.mCurrentCharacter.setState(AnimatedCharacter.State.IDLE);
    this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_IDLE);
    this.mCurrentCharacter.setBigPosition(false);
    this.mCurrentCharacter.setCamera(this.mCamera);
    this.isPaused = false;

    this.mMinVelocityAtMaxDifficulty = 4.25F;

    this.mRocketUpVelocity = 40.0F;
    this.mRocketDownwardsVelocity = -12.5F;

    this.mInitialLaunchMaxDownwardsVelocity = -7.0F;
    this.mInitialLaunchVelocity = 18.0F;

    // lower gravity unless the device is known to be ARMv7
    int sdk = Build.VERSION.SDK_INT;
    // The os.arch property picks the gravity range: 425..475 for armv7 and for a missing property
    // on SDK above 4; 225..275 for armv6, any other architecture, or a missing property on SDK 4
    // or lower.
    String archVersion = System.getProperty("os.arch");
    if (archVersion != null) {
      archVersion = archVersion.toLowerCase();
      if (!archVersion.contains("armv7")) {
        if (archVersion.contains("armv6"))
        {
          this.mMaxGravityAtMaxDifficulty = 275.0F;
          this.mMinGravityAtEasiestDifficulty = 225.0F;
          return;
        }
        this.mMaxGravityAtMaxDifficulty = 275.0F;
        this.mMinGravityAtEasiestDifficulty = 225.0F;
        return;
      }
    }
    else if (sdk <= 4)
    {
      this.mMaxGravityAtMaxDifficulty = 275.0F;
      this.mMinGravityAtEasiestDifficulty = 225.0F;
      return;
    }
    this.mMaxGravityAtMaxDifficulty = 475.0F;
    this.mMinGravityAtEasiestDifficulty = 425.0F;
  }

  /**
   * Builds three streak quads 112 px apart horizontally and as wide as the streak clip, with every
   * y at 0 until doCharacterJump or updateStreaksStarSprites places them; all three share one full
   * texture window.
   */
  final void initStreaksStarSprites()
  {
    GameElement streaks = this.mGameElementManager.getGameElementBy("streaks");
    this.mStreaksStarTextureId = streaks.getBindedTextureId();
    float StreaksW = streaks.getClipWidth();
    float totalOffsetWidth = 0.0F;

    this.mStreaksSpriteVertsPoints = new ArrayList();
    this.mStreaksSpriteVertsPointers = new ArrayList();
    for (int i = 0; i < 3; i++) {
      totalOffsetWidth = i * 112;
      float[] offsets = {totalOffsetWidth, 0F, -4F, 
        StreaksW + totalOffsetWidth, 0F, -4F, 
        totalOffsetWidth, 0F, -4F, 
        totalOffsetWidth + StreaksW, 0F, -4F };

      this.mStreaksSpriteVertsPoints.add(offsets);
      this.mStreaksSpriteVertsPointers.add(RandomUtil.toFloatBuffer(offsets));
    }

    float textureCoordinate[] = {
      0.0F, 1.0F, 
      1.0F, 1.0F, 
      0.0F, 0.0F, 
      1.0F, 0.0F };

    this.mStreaksStarTexturePointer = RandomUtil.toFloatBuffer(textureCoordinate);
  }

  /**
   * Rebuilds the label atlas: any previous LabelMaker is shut down with the current GL10 first, so
   * reinitIfNeed can call this again. It adds the ten digit images, the height and ft labels and
   * the score and pt labels, then works out the centre x and the rows for the displays.
   */
  private void initTextSprites()
  {
    if (this.mLabelMaker != null) {
      this.mLabelMaker.shutdown(this.mGL10);
    }
    this.mLabelMaker = new LabelMaker(256, 64);
    this.mDigitLabelIds = new int[20];
    this.mHeightScoreLabelIds = new int[20];

    int i = -1;
    // -1 marks an empty digit slot for the draw loops.
    for (i = 0; i < this.mHeightScoreLabelIds.length; i++) {
      this.mHeightScoreLabelIds[i] = -1;
    }
    Resources res = this.mContext.getResources();
    this.mLabelMaker.initialize(this.mGL10);
    this.mLabelMaker.beginAdding();
    this.mDigitLabelIds[0] = this.mLabelMaker.add(res.getDrawable(2130837669), 14, 21);
    this.mDigitLabelIds[1] = this.mLabelMaker.add(res.getDrawable(2130837670), 14, 21);
    this.mDigitLabelIds[2] = this.mLabelMaker.add(res.getDrawable(2130837671), 14, 21);
    this.mDigitLabelIds[3] = this.mLabelMaker.add(res.getDrawable(2130837672), 14, 21);
    this.mDigitLabelIds[4] = this.mLabelMaker.add(res.getDrawable(2130837673), 14, 21);
    this.mDigitLabelIds[5] = this.mLabelMaker.add(res.getDrawable(2130837674), 14, 21);
    this.mDigitLabelIds[6] = this.mLabelMaker.add(res.getDrawable(2130837675), 14, 21);
    this.mDigitLabelIds[7] = this.mLabelMaker.add(res.getDrawable(2130837676), 14, 21);
    this.mDigitLabelIds[8] = this.mLabelMaker.add(res.getDrawable(2130837677), 14, 21);
    this.mDigitLabelIds[9] = this.mLabelMaker.add(res.getDrawable(2130837678), 14, 21);

    this.mHeightLabelId = this.mLabelMaker.add(res.getDrawable(2130837647), 78, 28);
    this.mFtLabelId = this.mLabelMaker.add(res.getDrawable(2130837640), 20, 28);

    this.mScoreLabelId = this.mLabelMaker.add(res.getDrawable(2130837735), 66, 28);
    this.mPtLabelId = this.mLabelMaker.add(res.getDrawable(2130837702), 34, 28);

    this.mLabelMaker.endAdding(this.mGL10);

    DisplayMetrics metrics = DisplayHelper.getDisplayMetrics(this.mContext);
    // Labels are centred on half the scaled screen width.
    this.mLabelStartX = ((int)Main.uiUtility.scaleX(metrics.widthPixels) / 2);

    this.mLabelHeightOffset = (this.mScreenHeight - (int)Main.uiUtility.scaleY(40.0F));
    this.mLabelFtOffset = (this.mScreenHeight - (int)Main.uiUtility.scaleY(40.0F));
    this.mLabelScoreOffset = (this.mScreenHeight - (int)Main.uiUtility.scaleY(30.0F));
  }

  /**
   * Calls the generator 50 times for targetType; each call can add none, one, 10 or 12 items.
   */
  private void initializeRandomObjectsToTarget(List objectLib, String targetType) {
    for (int counter = 0; counter < 50; counter++) {
      addNewRandomObjectToTargetType(targetType);
    }
  }

  /**
   * Logs each static background object.
   */
  private void printGameLibs() {
    Iterator objectIter = this.staticBgObjects.iterator();
    while (objectIter.hasNext()) {
      AnimatedBackgroundObject bgObject = (AnimatedBackgroundObject)objectIter.next();
      Log.i("kornos.LaunchedSheep", bgObject.toString());
    }
  }

  private void printLog() {
    Log.i("kornos.LaunchedSheep", ", gravity:" + this.mGravity + "character:" + this.mCurrentCharacter);
  }

  /**
   * Each call wraps the element in a new object, so one template can be placed many times; callers
   * set the template's x and y placement just before the call.
   */
  private void addElement(GameElement object, List list)
  {
    list.add(new AnimatedBackgroundObject(object));
  }

  private void renderBackgroundSprite()
  {
    BackgroundParams bgparams = Engine.backgroundParams;

    BackgroundSprite.beginDraw(this.mGL10, bgparams.textureWidth, bgparams.textureHeight);
    this.mBackground.draw(bgparams.offsetX, bgparams.offsetY, bgparams.scale);
    BackgroundSprite.endDraw(this.mGL10);
  }

  /**
   * Crops the background sprite by camera y / 10, truncated.
   */
  private void updateBackgroundSprite()
  {
    this.mYCropOffset = ((int)(this.mCamera.getYCoord() / 10.0F));
    this.mBackground.setRegion(1024 - this.mYCropOffset, 320, 400 - 320);
  }

  /**
   * Chooses what to draw from the state code. 0 is the launch pad, restarting the idle clip when
   * it ends; 1 and 6 draw the full play scene; 3 draws the scene without character, streaks or
   * arrow; 4 draws the launch pad without the idle restart; 2, 5 and other codes leave the cleared
   * screen.
   */
  private void renderWorld()
  {
    switch (this.mGameState.getCode())
    {
    case 0:
      renderBackground();
      renderLaunchPad();
      if (this.mCurrentCharacter.isEndAnimation()) {
        this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_IDLE);
      }
      renderCharacter();
      break;
    case 1:
      renderBackground();
      renderProperties();
      renderStreaksStar();
      renderArrow();
      renderCharacter();
      renderDisplayedHeight();
      renderDisplayedScore();
      renderBoostSignSprite();
      break;
    case 2:
      break;
    case 3:
      renderBackground();
      renderProperties();

      renderDisplayedHeight();
      renderDisplayedScore();
      break;
    case 4:
      renderBackground();
      renderLaunchPad();
      renderCharacter();
      break;
    case 5:
      break;
    case 6:
      renderBackground();
      renderProperties();
      renderStreaksStar();
      renderArrow();
      renderCharacter();
      renderDisplayedHeight();
      renderDisplayedScore();
      renderBoostSignSprite();
    }
  }

  /**
   * Draws static objects, then background objects, then powerups, so powerups appear over the
   * rest; a pending pillow or saucer is drawn at the bottom of the view under the character's x,
   * the pillow when both are set.
   */
  private void renderProperties()
  {
    renderStaticBackgroundObjects();

    renderRandomObjects(this.randomBgObjects, this.mCurrentHeightInMeter);

    renderRandomObjects(this.randomPowerups, this.mCurrentHeightInMeter);

    if (this.isPowerupBouncerPillow) {
      this.mPillow.gamePositionY = (this.mCamera.getYCoord() / 10.0F);
      this.mPillow.gamePositionX = this.mCurrentCharacter.getXOfWorld();
      this.mPillow.beginDraw(this.mGL10);
      this.mPillow.draw(this.mGL10);
      this.mPillow.endDraw(this.mGL10);
    } else if (this.isPowerupBouncerSaucer) {
      this.mSaucer.gamePositionY = (this.mCamera.getYCoord() / 10.0F);
      this.mSaucer.gamePositionX = this.mCurrentCharacter.getXOfWorld();
      this.mSaucer.beginDraw(this.mGL10);
      this.mSaucer.draw(this.mGL10);
      this.mSaucer.endDraw(this.mGL10);
    }
  }

  /**
   * Draws objects whose gamePositionY / 10 lies between the current height and the current height
   * plus H/100 plus the clip height/100. With current 50, H 480 and a 64 px clip, y 520 gives 52,
   * inside 50..55.44, so it is drawn.
   */
  private void renderRandomObjects(List objectLib, float currentHeightInMeter)
  {
    for (AnimatedBackgroundObject object : (List<AnimatedBackgroundObject>)objectLib)
    {
      float startDrawPosition = object.gamePositionY / 10.0F;
      float endDrawPosition = this.mScreenHeight / 100.0F + currentHeightInMeter + object.imageClipHeight / 100.0F;
      if ((startDrawPosition >= currentHeightInMeter) && (startDrawPosition <= endDrawPosition)) {
        object.beginDraw(this.mGL10);
        object.draw(this.mGL10);
        object.endDraw(this.mGL10);
      }
    }
  }

  /**
   * Draws the static objects with the same altitude window that updateStaticBackgroundObjects uses
   * to move them.
   */
  private void renderStaticBackgroundObjects()
  {
    float adjustedPosition = 10.0F * this.mCurrentHeightInMeter;

    for (AnimatedBackgroundObject staticBgObject : (List<AnimatedBackgroundObject>)this.staticBgObjects)
    {
      float objectScale = (float)(staticBgObject.getEndAltitude() - staticBgObject.getStartAltitude()) / this.mScreenHeight;
      float objectScreenHeight = objectScale * staticBgObject.imageClipHeight;

      if ((adjustedPosition < staticBgObject.getStartAltitude() - objectScreenHeight) || (adjustedPosition > objectScreenHeight + staticBgObject.getEndAltitude())) continue;

      staticBgObject.beginDraw(this.mGL10);
      staticBgObject.draw(this.mGL10);
      staticBgObject.endDraw(this.mGL10);
    }
  }

  /**
   * Draws the streaks only during the rocket climb, with additive blending (source alpha, one) so
   * they brighten what lies beneath.
   */
  private void renderStreaksStar() {
    if (AnimatedCharacter.State.ROCKET_UPWARD != this.mCurrentCharacter.getState()) {
      return;
    }
    this.mGL10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    this.mGL10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    this.mGL10.glEnable(GL10.GL_BLEND);
    this.mGL10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    for (ByteBuffer vertices : (List<ByteBuffer>)this.mStreaksSpriteVertsPointers) {
      this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
      this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, this.mStreaksStarTextureId);
      this.mGL10.glPushMatrix();

      this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
      this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.mStreaksStarTexturePointer);
      this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

      this.mGL10.glPopMatrix();
    }

    this.mGL10.glDisable(GL10.GL_BLEND);
    this.mGL10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    this.mGL10.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
  }
  /**
   * Draws the launch pad screen: the foreground, the blinking kiosk and button, and then either
   * the unlocked character selection with its page, arrows and chosen character, or the locked
   * image. Positions are fixed translations in pixels.
   */
  private void renderLaunchPad() {
    // Toggles once more than 0.25 s of step time has passed, then restarts the count.
    if (this.mBlinkTime > 0.25F) {
      this.mBlinking = (!this.mBlinking);
      this.mBlinkTime = 0.0F;
    } else {
      this.mBlinkTime += this.mElapsedTime;
    }
    this.mGL10.glDisable(GL10.GL_CULL_FACE);
    this.mGL10.glDisableClientState(GL10.GL_COLOR_ARRAY);
    this.mGL10.glEnable(GL10.GL_BLEND);
    this.mGL10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

    GameElement foreground = this.mGameElementManager.getGameElementBy("foreground");
    TextureImageSource imageSource = this.mGameElementManager.getTextureImageSource(foreground.getSourceImage());
    this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, imageSource.textureId);
    this.mGL10.glPushMatrix();

    this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, foreground.getForegroundVertices());
    this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
    this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, foreground.getTextureCoord());
    this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    this.mGL10.glPopMatrix();

    if (this.mBlinking) {
      GameElement blinkKiosk = this.mGameElementManager.getGameElementBy("blink kiosk");
      this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, blinkKiosk.getBindedTextureId());
      this.mGL10.glPushMatrix();
      this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, blinkKiosk.getForegroundVertices());
      this.mGL10.glTranslatef(27.0F, 180.0F, 0.0F);
      this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
      this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, blinkKiosk.getTextureCoord());
      this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      this.mGL10.glPopMatrix();

      GameElement blinkButton = this.mGameElementManager.getGameElementBy("blink button");
      TextureImageSource blinkImageSource = this.mGameElementManager.getTextureImageSource(blinkButton.getSourceImage());
      this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, blinkImageSource.textureId);
      this.mGL10.glPushMatrix();
      this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, blinkButton.getForegroundVertices());
      this.mGL10.glTranslatef(215.0F, 102.0F, 0.0F);
      this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
      this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, blinkButton.getTextureCoord());
      this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      this.mGL10.glPopMatrix();
    }

    if (this.mUnlockCharacters) {
      if (this.mBlinking) {
        GameElement blinkKiosk = this.mGameElementManager.getGameElementBy("blink sign");
        TextureImageSource blinkImageSource = this.mGameElementManager.getTextureImageSource(blinkKiosk.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, blinkImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, blinkKiosk.getForegroundVertices());
        this.mGL10.glTranslatef(59.0F, 387.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, blinkKiosk.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      GameElement characterSelectionPageElement;
      TextureImageSource pageImageSource;
      GameElement arrow;
      // The page number is a static field of the view; pages 0, 1 and 2 each have their own image
      // and arrows, and any other value draws no page.
      if (SheepLauncherGLView.sCharacterSelectionPageNumber == 0) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("animal selection");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(20.0F, 0.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();

        arrow = this.mGameElementManager.getGameElementBy("arrow");
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, arrow.getBindedTextureId());
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, arrow.getForegroundVertices());
        this.mGL10.glTranslatef(290.0F, 10.0F, 0.0F);
        // Rotates about the arrow's centre: move to the centre, rotate, move back.
        this.mGL10.glTranslatef(arrow.getCenter().x, arrow.getCenter().y, 0.0F);
        this.mGL10.glRotatef(-90.0F, 0.0F, 0.0F, 1.0F);
        this.mGL10.glTranslatef(-arrow.getCenter().x, -arrow.getCenter().y, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrow.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      } else if (SheepLauncherGLView.sCharacterSelectionPageNumber == 1) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("character page 2");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(30.0F, 0.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();

        arrow = this.mGameElementManager.getGameElementBy("arrow");
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, arrow.getBindedTextureId());
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, arrow.getForegroundVertices());
        this.mGL10.glTranslatef(-5.0F, 15.0F, 0.0F);
        this.mGL10.glTranslatef(arrow.getCenter().x, arrow.getCenter().y, 0.0F);
        this.mGL10.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);
        this.mGL10.glTranslatef(-arrow.getCenter().x, -arrow.getCenter().y, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrow.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();

        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, arrow.getBindedTextureId());
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, arrow.getVertices());
        this.mGL10.glTranslatef(290.0F, 10.0F, 0.0F);
        this.mGL10.glTranslatef(arrow.getCenter().x, arrow.getCenter().y, 0.0F);
        this.mGL10.glRotatef(-90.0F, 0.0F, 0.0F, 1.0F);
        this.mGL10.glTranslatef(-arrow.getCenter().x, -arrow.getCenter().y, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrow.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      else if (SheepLauncherGLView.sCharacterSelectionPageNumber == 2) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("character page 3");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(20.0F, 0.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();

        arrow = this.mGameElementManager.getGameElementBy("arrow");
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, arrow.getBindedTextureId());
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, arrow.getVertices());
        this.mGL10.glTranslatef(-5.0F, 15.0F, 0.0F);
        this.mGL10.glTranslatef(arrow.getCenter().x, arrow.getCenter().y, 0.0F);
        this.mGL10.glRotatef(90.0F, 0.0F, 0.0F, 1.0F);
        this.mGL10.glTranslatef(-arrow.getCenter().x, -arrow.getCenter().y, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, arrow.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      // Only the listed characters get a label; any other gets none.
      if (AnimatedCharacter.Character.PIG.equals(this.mCurrentCharacter.getCharacter())) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("a pig");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(108.0F, 300.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      else if (AnimatedCharacter.Character.FROG.equals(this.mCurrentCharacter.getCharacter())) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("a frog");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(109.0F, 300.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      else if (AnimatedCharacter.Character.SANTA.equals(this.mCurrentCharacter.getCharacter())) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("a santa");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(108.0F, 299.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      else if (AnimatedCharacter.Character.CUPID.equals(this.mCurrentCharacter.getCharacter())) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("a cupid");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(108.0F, 300.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      else if (AnimatedCharacter.Character.BUNNY.equals(this.mCurrentCharacter.getCharacter())) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("a bunny");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(108.0F, 299.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
      else if (AnimatedCharacter.Character.TURKEY.equals(this.mCurrentCharacter.getCharacter())) {
        characterSelectionPageElement = this.mGameElementManager.getGameElementBy("a turkey");
        pageImageSource = this.mGameElementManager.getTextureImageSource(characterSelectionPageElement.getSourceImage());
        this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
        this.mGL10.glPushMatrix();
        this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, characterSelectionPageElement.getForegroundVertices());
        this.mGL10.glTranslatef(108.0F, 298.0F, 0.0F);
        this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
        this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, characterSelectionPageElement.getTextureCoord());
        this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        this.mGL10.glPopMatrix();
      }
    } else {
      // Without the unlock, one fixed image is drawn instead of the selection.
      GameElement freeImage = this.mGameElementManager.getGameElementBy("a free");
      TextureImageSource pageImageSource = this.mGameElementManager.getTextureImageSource(freeImage.getSourceImage());
      this.mGL10.glBindTexture(GL10.GL_TEXTURE_2D, pageImageSource.textureId);
      this.mGL10.glPushMatrix();
      this.mGL10.glVertexPointer(3, GL10.GL_FLOAT, 0, freeImage.getForegroundVertices());
      this.mGL10.glTranslatef(70.0F, 298.0F, 0.0F);
      this.mGL10.glEnable(GL10.GL_TEXTURE_2D);
      this.mGL10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, freeImage.getTextureCoord());
      this.mGL10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      this.mGL10.glPopMatrix();
    }

    // Blending was enabled at the start of this method and is switched off here.
    this.mGL10.glDisable(GL10.GL_BLEND);
  }

  private void renderCharacter() {
    this.mCurrentCharacter.beginDraw(this.mGL10);
    this.mCurrentCharacter.draw(this.mGL10);
    this.mCurrentCharacter.endDraw(this.mGL10);
  }

  /**
   * Shows the height as feet * 10 of the current height, which equals the feet of the actual
   * height: current 12.5 gives about 41.01 * 10 = 410. The label, digits and ft label are centred
   * on mLabelStartX with 1 px between items; nothing is drawn at height 0.
   */
  private void renderDisplayedHeight()
  {
    float feet = calculateFeetFromMeter(this.mCurrentHeightInMeter);

    float currentDisplayedScore = feet * 10.0F;
    if (currentDisplayedScore > 0.0F) {
      // The total width of the digits plus both labels decides the left edge.
      int totalWidth = (int)(preparedHeightScoreBoard((int)currentDisplayedScore) + this.mLabelMaker.getWidth(this.mHeightLabelId) + this.mLabelMaker.getWidth(this.mFtLabelId));
      int xPos = this.mLabelStartX - totalWidth / 2;
      this.mLabelMaker.beginDrawing(this.mGL10, this.mScreenWidth, this.mScreenHeight);
      this.mLabelMaker.draw(this.mGL10, xPos, this.mLabelHeightOffset, this.mHeightLabelId);

      xPos = (int)(xPos + (this.mLabelMaker.getWidth(this.mHeightLabelId) + 1.0F));
      for (int i = 0; i < this.mHeightScoreLabelIds.length; i++) {
        if (this.mHeightScoreLabelIds[i] >= 0) {
          this.mLabelMaker.draw(this.mGL10, xPos, this.mLabelScoreOffset, this.mHeightScoreLabelIds[i]);
          xPos = (int)(xPos + (this.mLabelMaker.getWidth(this.mHeightScoreLabelIds[i]) + 1.0F));
        }
      }
      this.mLabelMaker.draw(this.mGL10, xPos, this.mLabelFtOffset, this.mFtLabelId);

      this.mLabelMaker.endDrawing(this.mGL10);
    }
  }

  /**
   * Moves the camera only upward. During the launch jump it climbs at 500 px/s until 750; on later
   * jumps it follows at 75% of the character's rise, so a y velocity of 10 over 0.02 s moves it 15
   * px.
   */
  private void updateCameraPhyscial()
  {
    float yVelocity = this.mCurrentCharacter.getYVelocity();
    float cameraYPos = this.mCamera.getYCoord();
    
    if ((yVelocity > 0.0F) && (this.mNumberOfJumps == 1) && (cameraYPos < 750.0F)) {
      cameraYPos += 500.0F * this.mElapsedTime;
      this.mCamera.setYCoord(cameraYPos);
    } else if ((yVelocity > 0.0F) && (this.mNumberOfJumps > 1)) {
      cameraYPos += yVelocity * 100.0F * 0.75F * this.mElapsedTime;
      
      this.mCamera.setYCoord(cameraYPos);
    }
  }

  // fills mHeightScoreLabelIds with the digits and returns their total width
  private int preparedHeightScoreBoard(int displayedScore)
  {
    for (int i = 0; i < this.mHeightScoreLabelIds.length; i++) {
      this.mHeightScoreLabelIds[i] = -1;
    }
    int digit = 0;
    float subPos = 0.0F;
    int currentDisplayedScore = displayedScore;
    // index starts at the digit count and is decremented before each store, so digits fill from
    // the right: 410 stores 0 at 2, 1 at 1 and 4 at 0. Zero or negative input leaves every slot -1
    // and returns width 0.
    int index = String.valueOf(currentDisplayedScore).length();
    while (currentDisplayedScore > 0) {
      digit = currentDisplayedScore % 10;
      subPos += this.mLabelMaker.getWidth(this.mDigitLabelIds[digit]);
      currentDisplayedScore /= 10;
      this.mHeightScoreLabelIds[(--index)] = digit;
    }
    return (int)subPos;
  }

  /**
   * Same layout as the height display, on fixed rows 25 and 29, for a score above 0.
   */
  private void renderDisplayedScore()
  {
    int currentPlayScore = this.mPlayerScore;
    if (currentPlayScore > 0) {
      int totalWidth = (int)(preparedHeightScoreBoard(currentPlayScore) + this.mLabelMaker.getWidth(this.mScoreLabelId) + this.mLabelMaker.getWidth(this.mPtLabelId));
      int xPos = this.mLabelStartX - totalWidth / 2;
      this.mLabelMaker.beginDrawing(this.mGL10, this.mScreenWidth, this.mScreenHeight);
      this.mLabelMaker.draw(this.mGL10, xPos, 25.0F, this.mScoreLabelId);

      xPos = (int)(xPos + (this.mLabelMaker.getWidth(this.mScoreLabelId) + 1.0F));
      for (int i = 0; i < this.mHeightScoreLabelIds.length; i++) {
        if (this.mHeightScoreLabelIds[i] >= 0) {
          this.mLabelMaker.draw(this.mGL10, xPos, 29.0F, this.mHeightScoreLabelIds[i]);
          xPos = (int)(xPos + (this.mLabelMaker.getWidth(this.mHeightScoreLabelIds[i]) + 1.0F));
        }
      }
      this.mLabelMaker.draw(this.mGL10, xPos, 25.0F, this.mPtLabelId);

      this.mLabelMaker.endDrawing(this.mGL10);
    }
  }

  private int mTotalStars;

  /**
   * Starts the round: plays the launch sounds, gives speed 18 at an angle within 89.75..90.75 and
   * enters PRELAUNCH and PLAYING. The jump count becomes 1, which turns on the launch-jump rules
   * in updateCharacterPhysical and updateCameraPhyscial.
   */
  public final void launchAnimal() {
    GameResources.playCharacterSound(this.mCurrentCharacter.getCharacter()); 
    GameResources.playSound(2);

    GameResources.playSound(6);

    float velocity = this.mInitialLaunchVelocity;
    float angle = RandomUtil.randomFloat(89.75F, 90.75F);

    this.mCurrentCharacter.startAnimation(AnimatedCharacter.ANIMATION_PRELAUNCH);
    this.mCurrentCharacter.setState(AnimatedCharacter.State.PRELAUNCH);
    doCharacterJump(velocity, angle);
    this.mGameState = GameState.PLAYING;
  }

  /**
   * Rebuilds the text labels with the GL10 currently set.
   */
  protected final void reinitIfNeed() {
    initTextSprites();
  }

  /**
   * True from init until setRunning(false).
   */
  public final boolean isReadyForPlaying()
  {
    return this.isRunning;
  }

  /**
   * Flips the touch y to the bottom-up system the character bounds use.
   */
  public final boolean isTouchOnAnimal(int x, int y) {
    return this.mCurrentCharacter.isTouchMe(x, this.mScreenHeight - y);
  }

  protected final synchronized void setPaused(boolean b)
  {
    this.isPaused = b;
  }

  /**
   * Gives the new character the current camera.
   */
  public final void setCurrentCharacter(AnimatedCharacter currentCharacter)
  {
    this.mCurrentCharacter = currentCharacter;
    this.mCurrentCharacter.setCamera(this.mCamera);
  }

  /**
   * Volatile so run sees setRunning(false) at its next loop check.
   */
  private volatile boolean isRunning;

  private CountingSemaphore mSemaphore;

  /**
   * World origin of the quads; the constructors copy the given point into it.
   */
  private final PointF mOriginalPoint = new PointF(0.0F, 0.0F);

  protected final boolean isPaused() {
    return this.isPaused;
  }
  protected final boolean isRunning() {
    return this.isRunning;
  }
  protected final void setGLSurfaceViewCreated(boolean glSurfaceObjectCreated) {
    this.isGLSurfaceViewCreated = glSurfaceObjectCreated;
  }
  protected final void setRunning(boolean run) {
    this.isRunning = run;
  }

  final void setUnlock(boolean unlock) {
    this.mUnlock = unlock;
  }

  /**
   * Read by renderLaunchPad to choose the selection screen over the locked image.
   */
  final void setUnlockCharacters(boolean unlockCharacters) {
    this.mUnlockCharacters = unlockCharacters;
  }

  /**
   * Read by checkGameOver.
   */
  final void setUnlockGalaxy(boolean unlockGalaxy) {
    this.mUnlockGalaxy = unlockGalaxy;
  }

  /**
   * Draws one frame: clears colour and depth, places the eye at (0, camera y, 1) looking toward z
   * -1 so the view scrolls with the camera, enables vertex and texture arrays, and hands over to
   * renderWorld.
   */
  public final void renderScene()
  {
    this.mGL10.glDisable(GL10.GL_DITHER);
    this.mGL10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    this.mGL10.glMatrixMode(GL10.GL_MODELVIEW);
    this.mGL10.glLoadIdentity();
    GLU.gluLookAt(this.mGL10, 0.0F, this.mCamera.getYCoord(), 1.0F, 0.0F, this.mCamera.getYCoord(), -1.0F, 0.0F, 1.0F, 0.0F);
    this.mGL10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    this.mGL10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    renderWorld();
  }

}
