/*
 * FrameLayout drawn through a RoundDelegate built from its attributes. With clipBackground true,
 * draw() puts background, content and children into one offscreen layer bounded by the delegate.
 * The delegate then paints into that layer before restoreToCount composites it. Otherwise
 * dispatchDraw() layers only the children. For either value of the flag exactly one override adds
 * a layer.
 */
package com.free.speedfiy.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import roundcorner.RoundDelegate
import roundcorner.StrokeColorable

/**
 * FrameLayout clipped to the rounded shape (RoundAttrs) and framed by the stroke. With
 * clip_background false only the children are clipped.
 */
class RoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StrokeColorable {

    private val round = RoundDelegate().also { it.init(context, attrs) }

    init {
        // Without this, a ViewGroup with no background skips draw() and calls dispatchDraw()
        // directly, bypassing the override below.
        setWillNotDraw(false)
        round.applyLayerType(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        round.onSizeChanged(this, w, h)
    }

    override fun draw(canvas: Canvas) {
        if (!round.clipBackground) return super.draw(canvas)
        val count = canvas.saveLayer(round.getBounds(), null)
        super.draw(canvas)
        round.draw(canvas, false)
        canvas.restoreToCount(count)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (round.clipBackground) return super.dispatchDraw(canvas)
        val count = canvas.saveLayer(round.getBounds(), null)
        super.dispatchDraw(canvas)
        round.draw(canvas, false)
        canvas.restoreToCount(count)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // also called from the super constructor, before round is set
        @Suppress("UNNECESSARY_SAFE_CALL")
        round?.updateStrokeColor(this)
    }

    override fun setStrokeColor(color: Int) {
        round.borderColor = color
        // Redraws so the new border color is used.
        invalidate()
    }
}
