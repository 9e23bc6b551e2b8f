/*
 * Holds the rounded-corner or circular clipping state for a host view and paints the mask that
 * shapes the view's content. init reads the styled attributes and allocates the path, paint and
 * modes, so it must run before onSizeChanged, updateClipPath or draw, whose notNull and !! fields
 * would otherwise throw. onSizeChanged stores the view size in bounds and rebuilds mClipPath, and
 * draw then paints with that same path. updateStrokeColor resolves strokeColors against the view's
 * current states and passes the result to views implementing StrokeColorable.
 */
package roundcorner

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import com.free.speedfiy.R
import styleable.StyleableAttrs
import kotlin.properties.Delegates

class RoundDelegate {

    var circle = false
    var strokeColor = 0
    var borderColor = 0
    var strokeColors: ColorStateList? = null
    var strokeWidth = 0
    var hasRadius = false
    var clipBackground = false
    var usePadding = false
    /**
     * Eight floats, an x and a y radius per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect reads them.
     */
    var radii = FloatArray(8)

    private var bounds: RectF? = null
    var mClipPath: Path by Delegates.notNull()
    var mPaint: Paint by Delegates.notNull()
    private var innerBounds: RectF? = null
    private var center: PointF? = null

    /**
     * Created once in init and reused by every draw call rather than allocated per frame.
     */
    var dstOutMode: PorterDuffXfermode? = null
    var srcOverMode: PorterDuffXfermode? = null
    var dstInMode: PorterDuffXfermode? = null

    fun init(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.RoundAttrs)
        circle = array.getBoolean(R.styleable.RoundAttrs_round_as_circle, false)
        // Without a stroke_color attribute both colors fall back to white and strokeColors stays
        // null, which makes updateStrokeColor do nothing.
        if (array.hasValue(R.styleable.RoundAttrs_stroke_color)) {
            strokeColors = array.getColorStateList(R.styleable.RoundAttrs_stroke_color)
            borderColor = strokeColors!!.defaultColor
            strokeColor = strokeColors!!.defaultColor
        } else {
            borderColor = Color.WHITE
            strokeColor = Color.WHITE
        }
        strokeWidth = array.getDimensionPixelSize(R.styleable.RoundAttrs_stroke_width, 0)
        clipBackground = array.getBoolean(R.styleable.RoundAttrs_clip_background, true)
        usePadding = array.getBoolean(R.styleable.RoundAttrs_clip_padding, false)
        // Each per-corner attribute falls back to round_corner; for example round_corner 8px with
        // only top_left 16px yields radii 16,16,16,16... no: 16,16,8,8,8,8,8,8.
        val defaultRadius = array.getDimensionPixelSize(R.styleable.RoundAttrs_round_corner, 0)
        val topLeftRadius =
            array.getDimensionPixelSize(R.styleable.RoundAttrs_round_corner_top_left, defaultRadius)
        val topRightRadius =
            array.getDimensionPixelSize(R.styleable.RoundAttrs_round_corner_top_right, defaultRadius)
        val bottomRightRadius =
            array.getDimensionPixelSize(R.styleable.RoundAttrs_round_corner_bottom_right, defaultRadius)
        val bottomLeftRadius =
            array.getDimensionPixelSize(R.styleable.RoundAttrs_round_corner_bottom_left, defaultRadius)
        // Recycled only after every attribute has been read, since the typed array must not be
        // used afterwards.
        array.recycle()

        // set the corner radius on each corner specifically
        radii[0] = topLeftRadius.toFloat()
        radii[1] = topLeftRadius.toFloat()
        radii[2] = topRightRadius.toFloat()
        radii[3] = topRightRadius.toFloat()
        radii[4] = bottomRightRadius.toFloat()
        radii[5] = bottomRightRadius.toFloat()
        radii[6] = bottomLeftRadius.toFloat()
        radii[7] = bottomLeftRadius.toFloat()

        bounds = RectF()
        mClipPath = Path()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.color = Color.WHITE
        mPaint.isDither = true
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.strokeJoin = Paint.Join.ROUND
        innerBounds = RectF()
        center = PointF(0f, 0f)
        dstOutMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        srcOverMode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        dstInMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    fun updateStrokeColor(view: View) {
        // A color list that is not stateful never changes with state, so the stroke color is left
        // as it is.
        if (view is StrokeColorable && strokeColors != null && strokeColors!!.isStateful) {
            val states = mutableListOf<Int>()
            if (view is Checkable) {
                states.add(android.R.attr.state_checkable)
                if (view.isChecked) states.add(android.R.attr.state_checked)
            }
            if (view.isEnabled) states.add(android.R.attr.state_enabled)
            if (view.isFocused) states.add(android.R.attr.state_focused)
            if (view.isPressed) states.add(android.R.attr.state_pressed)
            if (view.isHovered) states.add(android.R.attr.state_hovered)
            if (view.isSelected) states.add(android.R.attr.state_selected)
            if (view.isActivated) states.add(android.R.attr.state_activated)
            if (view.hasWindowFocus()) states.add(android.R.attr.state_window_focused)
            // The state set is rebuilt from scratch on each call, so a state the view has lost no
            // longer matches; when no entry matches, strokeColor is returned as the fallback.
            val newStrokeColor = strokeColors!!.getColorForState(states.toIntArray(), strokeColor)
            view.setStrokeColor(newStrokeColor)
        }
    }

    fun draw(canvas: Canvas, isTransparentDrawable: Boolean) {
        // Only the even indices are checked, the x radius of each corner.
        hasRadius = circle || radii[0] > 0 || radii[2] > 0 || radii[4] > 0 || radii[6] > 0
        // With rounding on a non-transparent drawable and no configured stroke, a 1px transparent
        // stroke is forced; these assignments persist, so every later draw keeps that stroke.
        if (hasRadius && !isTransparentDrawable && strokeWidth <= 0) {
            strokeWidth = 1
            borderColor = Color.TRANSPARENT
        }
        if (strokeWidth > 0) {
            // DST_OUT with an opaque stroke erases existing pixels along the path outline, and the
            // SRC_OVER pass then paints borderColor onto that cleared band.
            mPaint.xfermode = dstOutMode
            mPaint.color = Color.WHITE
            mPaint.strokeWidth = strokeWidth.toFloat()
            mPaint.style = Paint.Style.STROKE
            canvas.drawPath(mClipPath, mPaint)
            mPaint.xfermode = srcOverMode
            mPaint.color = borderColor
            mPaint.style = Paint.Style.STROKE
            canvas.drawPath(mClipPath, mPaint)
        }
        // DST_IN with a white fill keeps existing pixels only inside the path, cutting away
        // everything outside the shape, so the content must already be on the canvas.
        mPaint.xfermode = dstInMode
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.FILL
        canvas.drawPath(mClipPath, mPaint)
    }

    fun onSizeChanged(view: View, w: Int, h: Int) {
        // Kotlin's indexed-set operator, equivalent to RectF.set(0, 0, w, h).
        bounds!![0f, 0f, w.toFloat()] = h.toFloat()
        updateClipPath(view)
    }

    fun applyLayerType(view: View) {
        // At or below Android N nothing is changed, so the view keeps its current layer type.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
    }

    fun updateClipPath(view: View) {
        val borderBoundWidth = bounds!!.width().toInt()
        val borderBoundHeight = bounds!!.height().toInt()
        // With usePadding the shape is inset by the view padding; width 100 with paddingLeft 10
        // and paddingRight 10 gives inner left 10 and right 90.
        if (usePadding) {
            innerBounds?.left = view.paddingLeft.toFloat()
            innerBounds?.top = view.paddingTop.toFloat()
            innerBounds?.right = borderBoundWidth.toFloat() - view.paddingRight.toFloat()
            innerBounds?.bottom = borderBoundHeight.toFloat() - view.paddingBottom.toFloat()
        } else {
            innerBounds?.left = 0f
            innerBounds?.top = 0f
            innerBounds?.right = borderBoundWidth.toFloat()
            innerBounds?.bottom = borderBoundHeight.toFloat()
        }
        // Reset first so a resize replaces the previous shape instead of adding a second contour.
        mClipPath.reset()
        if (circle && innerBounds != null) {
            // The radius uses the smaller inner side, but the center is the middle of the full
            // bounds; 200x100 without padding gives radius 50 centered at (100, 50).
            val radius = Math.min(innerBounds!!.width(), innerBounds!!.height()) / 2
            center!!.x = (borderBoundWidth / 2).toFloat()
            center!!.y = (borderBoundHeight / 2).toFloat()
            mClipPath.addCircle(center!!.x, center!!.y, radius.toFloat(), Path.Direction.CW)
        } else if (innerBounds != null) {
            mClipPath.addRoundRect(innerBounds!!, radii, Path.Direction.CW)
        }
    }

    /**
     * Null until init has run.
     */
    fun getBounds() = bounds
}
