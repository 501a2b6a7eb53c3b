package com.pelviza.game.arcade.launched.gamelibs;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.pelviza.Vector2;
import com.pelviza.game.arcade.launched.LaunchCamera;
import com.pelviza.game.arcade.launched.free.Main;
import com.pelviza.game.arcade.launched.util.RandomUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * The animated character of the game.
 * 
 */
public final class AnimatedCharacter extends AnimationSet {

    /** The density of this screen. */
    private float mDensity = 1.0f;

    // Animation code
    public static final int ANIMATION_IDLE = 1;
    public static final int ANIMATION_PRELAUNCH = 2;
    public static final int ANIMATION_LAUNCH = 3;
    public static final int ANIMATION_CLIMB = 4;
    public static final int ANIMATION_CEILING = 5;
    public static final int ANIMATION_FALL = 6;
    public static final int ANIMATION_HELIUM = 7;

    /** The touch area factor. */
    private static final float TOUCH_AREA_FACTOR = 0.3f;
    /** The touch bound of this character. */
    private final Rect touchBound = new Rect();

    private int mDrawOffsetLeft;
    private int mDrawOffsetTop;

    protected float xVelocity;
    protected float yVelocity;
    private int emptySpaceRight;
    private int emptySpaceLeft;

    protected float x;
    protected float y;
    private Vector2 mPosition;

    private LaunchCamera mCamera;

    private final PointF mCenter = new PointF();

    private float mHeight;
    private float mWidth;
    private float mRadius;
    private float[] mVertexPoints;
    private ByteBuffer mVertices;
    private ByteBuffer mTextureCoord;

    private float mXDisplacement;
    private float mYDisplacement;

    private String currentAnimationName;
    private int currentAnimationIndex;
    private long animationBeginTime;
    private boolean endAnimation;
    private Animation currentAnimation;
    private Animation.AnimationFrame mCurrentFrame;
    private List mLofFrameTextureIds;
    private Character mCharacter;
    private State state;
    private boolean mBigPosition;

    /**
     * Creates the character without a character type.
     */
    protected AnimatedCharacter() {
        // The character type stays null until setCharacter() is called.
        this(null);
    }

    /**
     * Creates the animated character.
     * 
     * @param characterType - the character type
     */
    public AnimatedCharacter(final Character characterType) {
        super();
        this.mCharacter = characterType;
    }

    /**
     * Move to next frame of this animation set.
     */
    private void moveToNextFrame() {
        // Runs at most twice: a looping animation that is restarted from its last frame gets one
        // more pass, which returns once it is on frame 0 again. Only one frame is advanced per
        // call, however much time has passed.
        while (true) {
            final long startTime = System.currentTimeMillis();
            if (currentAnimationIndex + 1 <= currentAnimation.getFrameCount() - 1) {
                final int duration = this.mCurrentFrame.getDuration();
                // Strictly greater: a frame with a 100 ms duration advances only once more than
                // 100 ms have passed since animationBeginTime.
                if (startTime - animationBeginTime > duration) {
                    currentAnimationIndex++;
                    this.mCurrentFrame = currentAnimation.getFrame(currentAnimationIndex);
                    animationBeginTime = startTime;
                }
                return;
            }
            // Reached once the index is on the last frame. The last frame's own duration is not
            // waited for, so a one-shot ends, or a loop restarts, on the first call after that
            // frame was selected.
            if (Animation.Type.ONE_SHOT.equals(currentAnimation.getAnimationType())) {
                endAnimation = true;
                return;
            }
            // A single-frame looping animation stays on its only frame. Restarting it would never
            // move the index, so the loop would not end.
            if (currentAnimation.getFrameCount() == 1) {
                return;
            }
            // Restart a looping animation and check its first frame again
            this.startAnimation(currentAnimationName);
        }
    }

    /**
     * Update vertices buffer for this character.
     */
    private void updateVertices() {
        // Vertex layout is x, y, z per corner with a stride of 3 floats. Indices 0/3/6/9 are x and
        // 1/4/7/10 are y. The z slots 2/5/8/11 keep the -4.0 set in init(). Requires init() to
        // have built the arrays.
        this.mVertexPoints[0] = this.mPosition.x;
        this.mVertexPoints[3] = this.mPosition.x + mWidth;
        this.mVertexPoints[6] = this.mPosition.x;
        this.mVertexPoints[9] = this.mPosition.x + mWidth;

        this.mVertexPoints[1] = this.mPosition.y;
        this.mVertexPoints[4] = this.mPosition.y;
        this.mVertexPoints[7] = this.mPosition.y + mHeight;
        this.mVertexPoints[10] = this.mPosition.y + mHeight;

        this.mCenter.x = this.mVertexPoints[0] + mWidth / 2f;
        this.mCenter.y = this.mVertexPoints[1] + mHeight / 2f;

        // The float view writes from the start of the byte buffer whatever the buffer's position.
        // Resetting position to 0 is still needed so glVertexPointer reads from the first byte.
        this.mVertices.asFloatBuffer().put(mVertexPoints);
        this.mVertices.position(0);
    }

    /* (non-Javadoc)
     * @see com.pelviza.game.arcade.launched.gamelibs.AnimationSet#beginDraw(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public final void beginDraw(final GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Frame selection and vertices are refreshed on every draw cycle, so getCenter() and the
        // quad follow mPosition only as of the last beginDraw.
        this.moveToNextFrame();
        this.updateVertices();
    }

    /* (non-Javadoc)
     * @see com.pelviza.game.arcade.launched.gamelibs.AnimationSet#draw(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public final void draw(final GL10 gl) {
        // The raw list is indexed by the frame's number and must hold an Integer texture id at
        // that index, or the cast or the get fails.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, (Integer) this.mLofFrameTextureIds.get(this.mCurrentFrame.getFrameNumber()));

        // Push/pop keeps the scale from leaking into later draws.
        gl.glPushMatrix();
        if (this.mBigPosition) {
            // Translating to the center, scaling, and translating back enlarges the quad about its
            // center. At 1.5 a 128-wide quad draws 192 wide with the same center.
            gl.glTranslatef(this.mCenter.x, this.mCenter.y, 0f);
            gl.glScalef(1.5f, 1.5f, 0f);
            gl.glTranslatef(-this.mCenter.x, -this.mCenter.y, 0f);
        } else {
            gl.glTranslatef(this.mCenter.x, this.mCenter.y, 0f);
            gl.glScalef(1.0f, 1.0f, 0f);
            gl.glTranslatef(-this.mCenter.x, -this.mCenter.y, 0f);
        }

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.mVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.mTextureCoord);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

        gl.glPopMatrix();
    }

    /* (non-Javadoc)
     * @see com.pelviza.game.arcade.launched.gamelibs.AnimationSet#endDraw(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public final void endDraw(final GL10 gl) {
        // Undoes the state enabled in beginDraw(), in reverse order.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Gets the center of character.
     * 
     * @return the center
     */
    public final PointF getCenter() {
        // Returns the live point, which changes on every updateVertices().
        return this.mCenter;
    }

    /**
     * Gets the character type of this character.
     * 
     * @return the character type
     */
    public final Character getCharacter() {
        return this.mCharacter;
    }

    /**
     * Gets the current animation name of character.
     * 
     * @return current animation name
     * 
     * 
     * @see #ANIMATION_IDLE
     * @see #ANIMATION_CLIMB
     * @see #ANIMATION_FALL
     * @see #ANIMATION_LAUNCH
     * @see #ANIMATION_PRELAUNCH
     * @see #ANIMATION_CEILING
     * @see #ANIMATION_HELIUM
     */
    public final String getCurrentAnimationName() {
        return this.currentAnimationName;
    }

    /**
     * Gets the offset left when x coordinate of character is zero or local
     * left.
     * 
     * @return offset left of character
     */
    protected final int getDrawOffsetLeft() {
        return this.mDrawOffsetLeft;
    }

    /**
     * Gets the offset top when y coordinate of character is zero or local top.
     * 
     * @return the mOffsetTop of character
     */
    protected final int getDrawOffsetTop() {
        return this.mDrawOffsetTop;
    }

    /**
     * Gets the empty space on right side of this character.
     * 
     * @return the emptySpaceRight
     * 
     * @see #setEmptySpaceRight(int)
     */
    public final int getEmptySpaceRight() {
        return this.emptySpaceRight;
    }

    /**
     * @return the position
     */
    public final Vector2 getPosition() {
        return mPosition;
    }

    /**
     * @return the radius
     */
    public final float getRadius() {
        return this.mRadius;
    }

    /**
     * Gets the state of character.
     * 
     * @return the state
     * 
     * @see #setState(State)
     */
    public final State getState() {
        return this.state;
    }

    /**
     * Gets the top left bound of this character.
     * 
     * @return the top left bound
     */
    public final Rect getTopLeftBound() {
        // A new Rect on each call, in screen space via the camera's y, with a fixed 128-pixel size
        // that is not scaled.
        final Rect rect = new Rect();
        rect.left = (int) this.mPosition.x;
        rect.right = rect.left + 128;
        rect.top = (int) (mPosition.y - this.mCamera.getYCoord()) + 128;
        rect.bottom = rect.top + 128;
        return rect;
    }

    /**
     * Gets the touch bound.
     * 
     * @return the touch bound
     * 
     * @see #isTouchMe(int, int)
     */
    public final Rect getTouchBound() {
        return this.touchBound;
    }

    /**
     * Gets the x coordinate.
     * 
     * @return the x coordinate
     * 
     * @see #setXOfWorld(float)
     */
    public final float getXOfWorld() {
        return mPosition.x;
    }

    /**
     * Gets the x velocity of character.
     * 
     * @return the xVelocity
     * 
     * @see #setXVelocity(float)
     */
    public final float getXVelocity() {
        return this.xVelocity;
    }

    /**
     * Gets the y coordinate.
     * 
     * @return the y coordinate
     * 
     * @see #setYOfWorld(float)
     */
    public final float getYOfWorld() {
        return mPosition.y;
    }

    /**
     * Gets the y velocity of character.
     * 
     * @return the yVelocity
     * 
     * @see #setYVelocity(float)
     */
    public final float getYVelocity() {
        return this.yVelocity;
    }

    /**
     * Init this instance of character.
     */
    protected final void init() {
        // Must run before any drawing, touch test, or position call, since mPosition and the
        // buffers are created here.
        this.x = Main.uiUtility.scaleX(mDrawOffsetLeft + 81);
        this.y = Main.uiUtility.scaleY(mDrawOffsetTop + 97);

        this.mPosition = new Vector2(0);
        this.mPosition.x = x;
        this.mPosition.y = y;

        this.xVelocity = 0f;
        this.yVelocity = 0f;
        state = State.IDLE;

        this.mWidth = Main.uiUtility.scaleX(128f);
        this.mHeight = Main.uiUtility.scaleY(128f);
        // Corner order is (x, y), (x + w, y), (x, y + h), (x + w, y + h), which GL_TRIANGLE_STRIP
        // in draw() turns into two triangles covering the quad.
        this.mVertexPoints = new float[] {
                this.mPosition.x, this.mPosition.y, -4.0f, this.mPosition.x + this.mWidth, this.mPosition.y,
                -4.0f, this.mPosition.x, this.mPosition.y + this.mHeight, -4.0f, this.mPosition.x
                        + this.mWidth, this.mPosition.y + this.mHeight, -4.0f
        };

        // 12 floats of 4 bytes each = 48 bytes. Native byte order is needed for OpenGL to read the
        // floats correctly.
        this.mVertices = ByteBuffer.allocateDirect(48);
        this.mVertices.order(ByteOrder.nativeOrder());
        this.mVertices.asFloatBuffer().put(mVertexPoints);
        this.mVertices.position(0);

        // 8 texture coordinates of 4 bytes each = 32 bytes. The corner at mPosition.y gets t = 1
        // and the corner at mPosition.y + mHeight gets t = 0, so the texture is flipped vertically
        // across the quad.
        this.mTextureCoord = ByteBuffer.allocateDirect(32);
        this.mTextureCoord.order(ByteOrder.nativeOrder());
        this.mTextureCoord.asFloatBuffer().put(new float[] {
                0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f
        });
        this.mTextureCoord.position(0);

        // Calculate center
        this.mCenter.x = this.mVertexPoints[0] + this.mWidth / 2f;
        this.mCenter.y = this.mVertexPoints[1] + this.mHeight / 2f;

        // Calculate radius
        final float dx = Math.abs(mCenter.x - this.mVertexPoints[0]);
        final float dy = Math.abs(mCenter.y - this.mVertexPoints[1]);
        this.mRadius = (float) Math.hypot(dx, dy);
    }

    /**
     * Checks if is big position.
     * 
     * @return true, if is big position
     * 
     * @see #setBigPosition(boolean)
     */
    public final boolean isBigPosition() {
        return this.mBigPosition;
    }

    /**
     * Checks if the end frame of animation was reached.
     * 
     * @return <code>true</code> if the last frame was reached, <code>false</code>
     *         otherwise.
     */
    public final boolean isEndAnimation() {
        return this.endAnimation;
    }

    /**
     * Checks if the touch point is in touch area of this character.
     * 
     * @param x - the x coordinate of touch point
     * @param y - the y coordinate of touch point
     * 
     * @return <code>true</code> if the touch point is in touch area of this
     *         character, <code>false</code> otherwise.
     */
    public final boolean isTouchMe(final int x, final int y) {
        // Big position uses a 192-pixel square (128 * 1.5) with no extra margin. Otherwise the
        // 128-pixel square is widened by 128 * 0.3 = 38.4 on each side. The int fields truncate
        // this, e.g. left 100 becomes 61 and right 228 becomes 266.
        boolean isMe = false;
        if (this.mBigPosition) {
            this.touchBound.left = (int) this.mPosition.x;
            this.touchBound.right = (int) (this.touchBound.left + 128 * 1.5f);

            // Subtracting the camera's y turns the world position into screen space. setCamera()
            // must have been called first.
            this.touchBound.top = (int) (this.mPosition.y - this.mCamera.getYCoord());
            this.touchBound.bottom = (int) (touchBound.top + 128 * 1.5f);

            // Rect.contains treats left and top as inside and right and bottom as outside. The
            // rect is reused, so getTouchBound() returns the bounds from the last call.
            isMe = this.touchBound.contains(x, y);
        } else {
            this.touchBound.left = (int) this.mPosition.x;
            this.touchBound.right = touchBound.left + 128;

            this.touchBound.top = (int) (mPosition.y - this.mCamera.getYCoord());
            this.touchBound.bottom = touchBound.top + 128;

            // Extend the touch area
            this.touchBound.left -= 128 * TOUCH_AREA_FACTOR;
            this.touchBound.right += 128 * TOUCH_AREA_FACTOR;

            this.touchBound.top -= 128 * TOUCH_AREA_FACTOR;
            this.touchBound.bottom += 128 * TOUCH_AREA_FACTOR;
            isMe = this.touchBound.contains(x, y);
        }
        return isMe;
    }

    /**
     * Reset values of characters to default.
     */
    public final void resetValues() {
        // Unlike init(), these values are not passed through scaleX/scaleY, and the x and y fields
        // keep their old values. The quad moves on the next beginDraw().
        this.mPosition.x = 81.0f;
        this.mPosition.y = 97.0f;

        this.xVelocity = 0f;
        this.yVelocity = 0f;
    }

    /**
     * Sets the big position.
     * 
     * @param bigPosition - the new big position
     * 
     * @see #isBigPosition()
     */
    public final void setBigPosition(final boolean bigPosition) {
        this.mBigPosition = bigPosition;
    }

    /**
     * Sets the camera.
     * 
     * @param camera the new camera
     */
    public final void setCamera(final LaunchCamera camera) {
        this.mCamera = camera;
    }

    /**
     * Sets the character type for this character.
     * 
     * @param character the new character type
     */
    protected final void setCharacter(final Character character) {
        this.mCharacter = character;
    }

    /**
     * Sets the density.
     * 
     * @param density the new density
     */
    public final void setDensity(final float density) {
        this.mDensity = density;
    }

    /**
     * Sets the draw offset left when x coordinate of character is zero or local
     * left.
     * 
     * @param drawOffsetLeft - the new offset left
     * 
     * @see #getDrawOffsetLeft()
     */
    protected final void setDrawOffsetLeft(final int drawOffsetLeft) {
        this.mDrawOffsetLeft = drawOffsetLeft;
    }

    /**
     * Sets the offset top when y coordinate of character is zero or local top.
     * 
     * @param drawOffsetTop - the new offset top
     * 
     * @see #getDrawOffsetTop()
     */
    protected final void setDrawOffsetTop(final int drawOffsetTop) {
        this.mDrawOffsetTop = drawOffsetTop;
    }

    /**
     * Sets the empty space left.
     * 
     * @param emptySpaceLeft the new empty space left
     */
    public final void setEmptySpaceLeft(final int emptySpaceLeft) {
        this.emptySpaceLeft = emptySpaceLeft;
    }

    /**
     * Sets the empty space right.
     * 
     * @param emptySpaceRight the emptySpaceRight to set
     * 
     * @see #getEmptySpaceRight()
     */
    public final void setEmptySpaceRight(final int emptySpaceRight) {
        this.emptySpaceRight = emptySpaceRight;
    }

    /**
     * Sets the frames for each animation character animation.
     * 
     * @param frames the new frames for each animation
     */
    protected final void setLofFramesTextureIds(final List frames) {
        this.mLofFrameTextureIds = frames;
    }

    /**
     * Sets the state of character.
     * 
     * @param state - the state of character
     * 
     * @see #getState()
     */
    public final void setState(State state) {
        this.state = state;
    }

    /**
     * Sets the x displacement.
     * 
     * @param xDisplacement the new x displacement
     */
    public final void setXDisplacement(final float xDisplacement) {
        // Adds to the current x rather than replacing it. Below 0 the velocity is mirrored. On the
        // right the limit is 320 - 128 + emptySpaceRight, e.g. with emptySpaceRight 20, any x over
        // 212 is set back to 212 and a velocity of 10 becomes -10.25. Only the x field changes,
        // not mPosition.
        this.x += xDisplacement;
        if (this.x < 0) { // Stay in area
            this.xVelocity = -this.xVelocity;
            this.x = 0;
        } else if (this.x + 128 - this.emptySpaceRight > 320) {
            this.xVelocity = -this.xVelocity * 1.025f;
            this.x = 0 + 192 + this.emptySpaceRight;
        }
    }

    /**
     * Sets the x coordinate.
     * 
     * @param xOfWorld - the new x coordinate
     * 
     * @see #getXOfWorld()
     */
    public final void setXOfWorld(final float xOfWorld) {
        // Adds the argument to mPosition.x, with the same bounce bounds as setXDisplacement but
        // without the 1.025 speed-up.
        this.mPosition.x += xOfWorld;
        if (this.mPosition.x < 0) { // Stay in area
            this.xVelocity = -this.xVelocity;
            this.mPosition.x = 0;
        } else if (this.mPosition.x + 128 - this.emptySpaceRight > 320) {
            this.xVelocity = -this.xVelocity;
            this.mPosition.x = 0 + 192 + this.emptySpaceRight;
        }
    }

    /**
     * Sets the x velocity of character.
     * 
     * @param xVelocity - the new x velocity
     * 
     * @see #getXVelocity()
     */
    public final void setXVelocity(final float xVelocity) {
        this.xVelocity = xVelocity;
    }

    /**
     * Sets the y displacement.
     * 
     * @param yDisplacement the new y displacement
     */
    public final void setYDisplacement(final float yDisplacement) {
        // Adds the argument to mPosition.y, with the same 0 clamp and no velocity change.
        this.mPosition.y += yDisplacement;
        if (this.mPosition.y <= 0) { // Stay in area
            this.mPosition.y = 0;
        }
    }

    /**
     * Sets the y coordinate.
     * 
     * @param yOfWorld - the y coordinate
     * 
     * @see #getYOfWorld()
     */
    public final void setYOfWorld(final float yOfWorld) {
        // Adds the argument to mPosition.y and clamps at 0. The velocity is left unchanged.
        this.mPosition.y += yOfWorld;
        if (this.mPosition.y <= 0) { // Stay in area
            this.mPosition.y = 0;
        }
    }

    /**
     * Sets the y velocity of character.
     * 
     * @param yVelocity - the new y velocity
     * 
     * @see #getYVelocity()
     */
    public final void setYVelocity(final float yVelocity) {
        this.yVelocity = yVelocity;
    }

    /**
     * Starts the animation with the specified integer animation code.
     * 
     * @param animationId - the animation code.
     */
    public final void startAnimation(final int animationId) {
        switch (animationId) {
        case ANIMATION_IDLE:
            // The idle animation name is "IDLE" followed by the number from
            // RandomUtil.randomIntInRange(1, 6), so each start may pick a different variant.
            this.startAnimation("IDLE" + RandomUtil.randomIntInRange(1, 6));
            break;

        case ANIMATION_PRELAUNCH:
            this.startAnimation("PRELAUNCH");
            break;

        case ANIMATION_LAUNCH:
            this.startAnimation("LAUNCH");
            break;

        case ANIMATION_CLIMB:
            this.startAnimation("CLIMB");
            break;

        case ANIMATION_CEILING:
            this.startAnimation("CEILING");
            break;

        case ANIMATION_FALL:
            this.startAnimation("FALL");
            break;

        case ANIMATION_HELIUM:
            this.startAnimation("HELIUM");
            break;

        default:
            // An unknown code only logs a warning; the current animation keeps playing.
            Log.w("examplestudio.LaunchedSheep", animationId + " is not define animation code, check AnimatedCharacter class.");
            break;
        }
    }

    /**
     * Starts the animation with specified animation name.
     * 
     * @param animationName - the animation name.
     */
    public final void startAnimation(final String animationName) {
        // Restarts the clock, goes back to frame 0 and clears the end flag. The name must resolve
        // in getAnimationBy(), since its result is used at once.
        this.animationBeginTime = System.currentTimeMillis();
        this.currentAnimationName = animationName;
        this.currentAnimationIndex = 0;
        this.currentAnimation = this.getAnimationBy(currentAnimationName);
        this.mCurrentFrame = currentAnimation.getFrame(currentAnimationIndex);
        this.endAnimation = false;
    }

    @Override
    public final String toString() {
        // Reads mPosition, so it needs init() to have run.
        final StringBuffer buffer = new StringBuffer();
        buffer.append("Character-[").append(this.mCharacter).append("]");
        buffer.append(", x-[").append(this.mPosition.x).append("]");
        buffer.append(", y-[").append(this.mPosition.y).append("]");
        buffer.append(", x-velocity-[").append(this.xVelocity).append("]");
        buffer.append(", y-velocity-[").append(this.yVelocity).append("]");
        buffer.append(", x-displacement-[").append(this.mXDisplacement).append("]");
        buffer.append(", y-displacement-[").append(this.mYDisplacement).append("]");
        return buffer.toString();
    }

    /**
     * 
     * The character type.
     *
     */
    public enum Character {
        /** The pig character */
        PIG(1),

        /** The sheep character */
        SHEEP(2),

        /** The frog character */
        FROG(3),

        /** The turkey character */
        TURKEY(4),

        /** The santa character */
        SANTA(5),

        /** The cupid character */
        CUPID(6),

        /** The bunny character */
        BUNNY(7);

        /**
         * The codes start at 1, so toIntCode() differs from ordinal() by one.
         */
        private int mCode = 0;

        /**
         * Instantiates a new character type.
         * 
         * @param code the integer code
         */
        private Character(final int code) {
            this.mCode = code;
        }

        /**
         * Convert the type to integer code.
         * 
         * @return the equivalent integer code
         */
        public final int toIntCode() {
            return this.mCode;
        }
    }

    /**
     * Character state.
     */
    public enum State {
        /** State idle */
        IDLE,

        /** State climb */
        CLIMB,

        /** State prelaunch */
        PRELAUNCH,

        /** State launch */
        LAUNCH,

        /** State ceiling */
        CEILING,

        /** State fall */
        FALL,

        /** State down helium*/
        HELIUM_DOWNWARD,

        /** State up helium*/
        HELIUM_UPWARD,

        /** State down rocket*/
        ROCKET_DOWNWARD,

        /** State up rocket*/
        ROCKET_UPWARD,

        /** State big position */
        BIG_POSTION;
    }

}
