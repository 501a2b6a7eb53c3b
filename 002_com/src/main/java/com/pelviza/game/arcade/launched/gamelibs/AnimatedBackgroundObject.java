/*
 * Draws one game element as a textured quad and moves it through the world. Each frame calls
 * beginDraw, which enables GL state and rebuilds the vertex buffer from the current position, then
 * draw, which binds the texture and renders the quad, rotated about its center when the angle is
 * non-zero, then endDraw, which disables the same state. updateObject advances the position and
 * angle between frames, and elements not of type ONCE wrap horizontally. World y is multiplied by
 * 10 when turned into vertices and when tested for collisions.
 */
package com.pelviza.game.arcade.launched.gamelibs;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class AnimatedBackgroundObject {
    // Game Element Object reference
    private GameElement gameElement;
    // gamePositionX and y represent the position in the game world.
    public float gamePositionX;
    // gamePositionX and y represent the position in the game world.
    public float gamePositionY;
    // Image Clip
    public int imageClipWidth;
    public int imageClipHeight;
    // Rotation Angle
    public float rotateAngle;

    /**
     * Half the quad's diagonal, set once in the constructor and not updated when the object moves.
     */
    private float mRadius;

    /**
     * Twelve floats holding x, y and z for four corners, in the order the triangle strip uses.
     */
    private float[] mVertexPoints;

    private ByteBuffer mVertices;
    /**
     * Supplied by the GameElement and used as-is; this class never writes it.
     */
    private ByteBuffer mTextureCoord;

    /**
     * World-space center of the quad, recomputed whenever the vertices are rebuilt.
     */
    private final PointF mCenter = new PointF();

    private boolean isCollidedWithAnimal;

    /**
     * centerX and centerY are half the clip size in pixels, measured from the quad's corner,
     * unlike mCenter.
     */
    private int centerX;

    private int centerY;

    public AnimatedBackgroundObject(final GameElement gameElement) {
        super();
        this.gameElement = gameElement;
        imageClipHeight = gameElement.getClipHeight();
        imageClipWidth = gameElement.getClipWidth();

        float beganDrawPositionY = gameElement.getStartAltitude();

        float width = gameElement.getClipWidth();
        float height = gameElement.getClipHeight();

        this.gamePositionX = gameElement.getXPlacement();
        // Starting y is the element's start altitude plus its y placement.
        this.gamePositionY = beganDrawPositionY + gameElement.getYPlacement();
        this.rotateAngle = gameElement.getRotation();

        centerX = gameElement.getClipWidth() / 2;
        centerY = gameElement.getClipHeight() / 2;
        // The corner order (x,y), (x+w,y), (x,y+h), (x+w,y+h) lets the four-vertex strip in draw
        // cover the rectangle with two triangles, all at z = -5. This first buffer uses the
        // unscaled y, and beginDraw rebuilds it with y times 10.
        mVertexPoints = new float[] {
                gamePositionX, gamePositionY, -5.0f, // 0
                gamePositionX + width, gamePositionY, -5.0f, // 1
                gamePositionX, gamePositionY + height, -5.0f, // 2
                gamePositionX + width, gamePositionY + height, -5.0f
        // 3
                };

        // Twelve floats at 4 bytes each need 48 bytes, and GL pointer calls read direct buffers in
        // native byte order.
        mVertices = ByteBuffer.allocateDirect(12 * 4);
        mVertices.order(ByteOrder.nativeOrder());
        mVertices.asFloatBuffer().put(mVertexPoints);
        // Resetting the position makes GL read from the first vertex.
        mVertices.position(0);

        mCenter.x = mVertexPoints[0] + width / 2;
        mCenter.y = mVertexPoints[1] + height / 2;

        // The radius is the distance from the center to a corner; for example, a 64 by 32 clip
        // gives hypot(32, 16) ≈ 35.8.
        mRadius = (float) Math.hypot(Math.abs(mCenter.x - mVertexPoints[0]), Math
                .abs(mCenter.y - mVertexPoints[1]));

        mTextureCoord = this.gameElement.getTextureCoord();
    }

    /**
     * Must run before draw in each frame. It turns on the vertex and texture arrays, 2D texturing
     * and alpha blending, then refreshes the vertices from the current position.
     */
    public void beginDraw(final GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        updateVertexPoints();
    }

    public void draw(final GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, gameElement.getBindedTextureId());
        gl.glPushMatrix();
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureCoord);
        // A non-zero angle rotates the quad in degrees about the z axis through mCenter.
        // Translating to the center, rotating and translating back keeps the pivot there, and push
        // and pop leave the matrix unchanged for the next object.
        if (rotateAngle > 0 || rotateAngle < 0) {
            gl.glTranslatef(mCenter.x, mCenter.y, 0);
            gl.glRotatef(rotateAngle, 0, 0, 1);
            gl.glTranslatef(-mCenter.x, -mCenter.y, 0);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    public void endDraw(final GL10 gl) {
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Returns the internal PointF itself, so a caller's changes alter this object's center until
     * the next vertex update.
     */
    public PointF getCenter() {
        return mCenter;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getClipHeight() {
        return gameElement.getClipHeight();
    }

    public int getClipWidth() {
        return gameElement.getClipWidth();
    }

    public int getEndAltitude() {
        return gameElement.getEndAltitude();
    }

    public GameElement.Type getGameElementType() {
        return gameElement.getGameElementType();
    }

    public Bitmap getImageRef() {
        return gameElement.getBitmap();
    }

    public float getMotionX() {
        return gameElement.getXDisplacement();
    }

    public float getMotionY() {
        return gameElement.getYDisplacement();
    }

    public String getName() {
        return gameElement.getName();
    }

    public float getRadius() {
        return mRadius;
    }

    public int getStartAltitude() {
        return gameElement.getStartAltitude();
    }

    public boolean isCollidedWithAnimal() {
        return isCollidedWithAnimal;
    }

    /**
     * Tests the quad's corner, not its center, against a 128-unit box whose lower corner is (x,
     * y), with the object's y scaled by 10 as in the vertices. For example, x 100, y 200 and an
     * object at (150, 25) give 150 within 100..228 and 250 within 200..328, so the result is true.
     * The x bounds are inclusive and the y bounds exclusive.
     */
    public boolean isCollision(final float x, final float y) {
        if ((this.gamePositionX >= x)
                && (this.gamePositionX <= (x + 128.0f))) {
            if ((this.gamePositionY * 10 > y)
                    && (this.gamePositionY * 10 < y + 128.0f)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the constructor, y is reset to the y placement alone, without the start altitude.
     */
    public void resetAllValues() {
        this.gamePositionX = gameElement.getXPlacement();
        this.gamePositionY = gameElement.getYPlacement();
        this.rotateAngle = gameElement.getRotation();
    }

    public void setCollidedWithAnimal(final boolean isCollidedWithAnimal) {
        this.isCollidedWithAnimal = isCollidedWithAnimal;
    }

    @Override
    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("Game lib name-[").append(gameElement.getName()).
                append("x:").append(this.gamePositionX).
                append("y:").append(this.gamePositionY).append("]");
        return text.toString();
    }

    /**
     * Moves by the element's displacement and adds the element's rotation to the angle, so the
     * angle grows by that step on each call.
     */
    public void updateObject() {
        this.gamePositionX = this.gamePositionX + this.getMotionX();
        this.gamePositionY = this.gamePositionY + this.getMotionY();
        this.rotateAngle += this.gameElement.getRotation();
        // Elements not of type ONCE wrap across a span of 320 plus the clip width. With width 50
        // and motion +2, x rising past 370 jumps to -50; when moving left, x dropping below -50
        // jumps to 370.
        if (this.getGameElementType() != GameElement.Type.ONCE) {
            // Out and off the screen -> putOnFarLeft
            if ((this.getMotionX() > 0)
                    && (this.gamePositionX > ((this.imageClipWidth + 320)))) {
                this.gamePositionX = 0 - this.imageClipWidth;
            }
            // Out and off the screen -> put on far right
            else if ((this.getMotionX() < 0)
                    && (this.gamePositionX < 0 - this.imageClipWidth)) {
                this.gamePositionX = this.imageClipWidth + 320;

            }
        }
    }

    /**
     * Overwrites only the x entries (indices 0, 3, 6, 9) and y entries (1, 4, 7, 10), so z stays
     * -5. y is the world y times 10, so 12.5 becomes 125, and the same direct buffer is rewritten
     * in place.
     */
    public void updateVertexPoints() {
        float y = gamePositionY * 10;
        float width = gameElement.getClipWidth();
        float height = gameElement.getClipHeight();
        mVertexPoints[0] = gamePositionX;
        mVertexPoints[3] = gamePositionX + width;
        mVertexPoints[6] = gamePositionX;
        mVertexPoints[9] = gamePositionX + width;
        mVertexPoints[1] = y;
        mVertexPoints[4] = y;
        mVertexPoints[7] = y + height;
        mVertexPoints[10] = y + height;
        mVertices.asFloatBuffer().put(mVertexPoints);
        mVertices.position(0);
        mCenter.x = mVertexPoints[0] + width / 2;
        mCenter.y = mVertexPoints[1] + height / 2;
    }
}
