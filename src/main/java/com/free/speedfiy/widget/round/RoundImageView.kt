/*
 * AppCompatImageView drawn through a RoundDelegate built from its attributes. With clipBackground
 * true, draw() puts background and image into one offscreen layer bounded by the delegate, and the
 * delegate paints over it before it is composited. Otherwise onDraw() layers just the image, so
 * the background stays outside. For either value of the flag only one of the two overrides adds a
 * layer.
 */
package com.free.speedfiy.widget.round

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import roundcorner.RoundDelegate
import roundcorner.StrokeColorable

/**
 * ImageView clipped to the rounded shape (RoundAttrs) and framed by the stroke. With
 * clip_background false only the image is clipped.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), StrokeColorable {

    private val round = RoundDelegate().also { it.init(context, attrs) }

    init {
        round.applyLayerType(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Hands the new size to the delegate before the next draw asks it for bounds.
        round.onSizeChanged(this, w, h)
    }

    override fun draw(canvas: Canvas) {
        if (!round.clipBackground) return super.draw(canvas)
        val count = canvas.saveLayer(round.getBounds(), null)
        super.draw(canvas)
        round.draw(canvas, false)
        canvas.restoreToCount(count)
    }

    override fun onDraw(canvas: Canvas) {
        if (round.clipBackground) return super.onDraw(canvas)
        val count = canvas.saveLayer(round.getBounds(), null)
        super.onDraw(canvas)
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
        invalidate()
    }
}
