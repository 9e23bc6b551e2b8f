package com.free.speedfiy.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Slide-to-connect toggle: a label with a round thumb at its start (closed) or end (open). A tap is
 * a plain click. Dragging the thumb past the middle asks the release listener (open or close, by
 * the thumb's side) in the bound scope; unless that blocks, the thumb moves to the other side and
 * the toggle listener gets the new state (0 closed, 1 open).
 */
class SlideToggleView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    interface SlideReleaseListener {
        /** Returns true to block closing. */
        suspend fun onCloseBeforeListener(): Boolean

        /** Returns true to block opening. */
        suspend fun onOpenBeforeListener(): Boolean
    }

    interface SlideToggleListener {
        fun onSlideListener(view: SlideToggleView, state: Int)
    }

    private var releaseListener: SlideReleaseListener? = null
    private var toggleListener: SlideToggleListener? = null
    private var scope: CoroutineScope? = null
    private var state = 0
    private var downX = 0f
    private var dragX = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xDD, 0xDD, 0xDD) }

    init {
        gravity = Gravity.CENTER
    }

    fun setSlideReleaseListener(listener: SlideReleaseListener) {
        releaseListener = listener
    }

    fun setSlideToggleListener(listener: SlideToggleListener) {
        toggleListener = listener
    }

    fun bindScope(scope: LifecycleCoroutineScope) {
        this.scope = scope
    }

    fun setToggleText(text: String) {
        setText(text)
    }

    /** Puts the thumb back at the start (closed). */
    fun reset() {
        state = 0
        dragX = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, trackPaint)
        super.onDraw(canvas)
        val travel = width - 2 * radius
        val x = (state * travel + dragX).coerceIn(0f, travel.coerceAtLeast(0f)) + radius
        thumbPaint.color = if (state == 1) Color.rgb(0x2E, 0x9E, 0x5B) else Color.GRAY
        canvas.drawCircle(x, radius, radius * 0.8f, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_MOVE -> dragX = event.x - downX
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                dragX = 0f
                if (abs(dx) < touchSlop) {
                    performClick()
                } else if ((if (state == 0) dx else -dx) > (width - height) / 2f) {
                    release()
                }
            }
            MotionEvent.ACTION_CANCEL -> dragX = 0f
        }
        invalidate()
        return true
    }

    private fun release() {
        val opening = state == 0
        scope?.launch {
            val blocked = releaseListener?.let {
                if (opening) it.onOpenBeforeListener() else it.onCloseBeforeListener()
            } ?: false
            if (!blocked) {
                state = if (opening) 1 else 0
                toggleListener?.onSlideListener(this@SlideToggleView, state)
            }
            invalidate()
        }
    }
}
