/*
 * A horizontal row of star images that shows a rating as whole and half stars and lets the user
 * change it by tapping. initAttributes reads the star count, drawables, sizes, starting rating and
 * step mode from XML, then initStars adds one child per star with a click handler. Each click
 * works out a new rating from _starStep and passes it to setStar. setStar stores the rating,
 * repaints every child and later notifies the listener.
 */
package com.free.speedfiy.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.free.speedfiy.R
import java.math.BigDecimal
import kotlin.math.roundToInt
import kotlin.properties.Delegates

/**
 * 自定义评分星星视图
 */
class ScoringStarView : LinearLayout {

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs, defStyleAttr)
    }

    private var _starCount by Delegates.notNull<Int>()

    var emptyDrawable: Drawable? = null
    var fullDrawable: Drawable? = null
    var halfDrawable: Drawable? = null

    private var _starImageSize by Delegates.notNull<Float>()
    private var _starPadding by Delegates.notNull<Float>()
    /**
     * The current rating, which may be fractional such as 2.5. It is set from the starStep
     * attribute and replaced by each setStar call.
     */
    private var _starStep by Delegates.notNull<Float>()
    /**
     * In Half mode, a tap on the boundary star toggles it between half and full; in Full mode such
     * taps are ignored.
     */
    private var _stepSize by Delegates.notNull<StepSize>()

    var ratingListener: RatingChangeListener? = null


    fun initStars() {
        if (_starCount > 0) {
            for (i in 0 until _starCount) {
                val starImageView = createStarView(i)
                // Shows the starStep rating as setStar does: full stars, then a half one for a
                // fraction.
                starImageView.setImageDrawable(
                    if (i + 1 <= _starStep) fullDrawable else if (i < _starStep) halfDrawable else emptyDrawable
                )
                // 点击每一颗星回调
                starImageView.setOnClickListener { v ->
                    var step = _starStep.toInt()
                    // A BigDecimal built from the decimal strings gives the exact fraction, e.g.
                    // 2.5 minus 2 is 0.5.
                    val stepPoint: Float =
                        BigDecimal(_starStep.toString()).subtract(BigDecimal(step.toString())).toFloat()
                    // For a whole rating, step becomes the index of the last full star: a rating
                    // of 3.0 gives step 2. A rating of 2.5 keeps step 2, the index of the half
                    // star.
                    if (stepPoint == 0f) {
                        step--
                    }
                    // A tap past the boundary fills up to and including the tapped star, so
                    // tapping index 3 gives a rating of 4. A tap before it does the same in the
                    // else branch, so tapping index 0 gives 1.
                    if (indexOfChild(v) > step) {
                        //星星比step大
                        setStar((indexOfChild(v) + 1).toFloat())
                        return@setOnClickListener
                    }
                    // 星星相等
                    if (indexOfChild(v) == step) {
                        //全星模式 return
                        if (_stepSize == StepSize.Full) {
                            return@setOnClickListener
                        }
                        // The tapped star's drawable is identified by its constant state. A half
                        // star becomes full and anything else becomes half, so with a rating of
                        // 3.0, tapping index 2 gives 2.5.
                        val state = starImageView.drawable.current.constantState
                        // 是否半星
                        if (state?.equals(halfDrawable?.constantState) == true) {
                            setStar((indexOfChild(v) + 1).toFloat())
                        } else {
                            setStar((indexOfChild(v) + 0.5f))
                        }
                    } else {
                        setStar((indexOfChild(v) + 1).toFloat())
                    }
                }
                this.addView(starImageView)
            }
        }
    }

    fun createStarView(index: Int): AppCompatImageView {
        val starView = AppCompatImageView(context)
        val lp = LayoutParams(
            _starImageSize.roundToInt(),
            _starImageSize.roundToInt()
        )
        // Only the gaps between stars get starPadding: five 20 px stars with 10 px padding take
        // 5*20 + 4*10 = 140 px.
        if (index == _starCount - 1) {
            lp.setMargins(0, 0, 0, 0)
        } else {
            lp.setMargins(
                0, 0, _starPadding.roundToInt(), 0
            )
        }
        starView.layoutParams = lp
        starView.adjustViewBounds = true
        starView.scaleType = ImageView.ScaleType.CENTER_CROP
        starView.minimumWidth = 10
        starView.maxHeight = 10
        return starView
    }

    fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // The TypedArray is recycled right after reading. A drawable is only replaced when its
        // attribute is present, so unset drawables stay null, and the size and padding defaults
        // are raw pixel values.
        context.obtainStyledAttributes(
            attrs, R.styleable.ScoringStarView,
            defStyle, 0
        ).also { a ->
            _starCount = a.getInteger(
                R.styleable.ScoringStarView_starCount,
                5
            )

            if (a.hasValue(R.styleable.ScoringStarView_starEmpty)) {
                emptyDrawable = a.getDrawable(
                    R.styleable.ScoringStarView_starEmpty
                )
            }

            if (a.hasValue(R.styleable.ScoringStarView_starFull)) {
                fullDrawable = a.getDrawable(R.styleable.ScoringStarView_starFull)
            }

            if (a.hasValue(R.styleable.ScoringStarView_starHalf)) {
                halfDrawable = a.getDrawable(
                    R.styleable.ScoringStarView_starHalf
                )
            }

            _starImageSize = a.getDimension(
                R.styleable.ScoringStarView_starImageSize,
                20f
            )

            _starPadding = a.getDimension(
                R.styleable.ScoringStarView_starPadding,
                10f
            )

            _starStep = a.getFloat(
                R.styleable.ScoringStarView_starStep,
                0f
            )

            _stepSize = StepSize.fromValue(
                a.getInt(R.styleable.ScoringStarView_stepSize, 1)
            )

        }.recycle()

        // Runs after every attribute is read; it adds starCount children, showing the starStep
        // rating.
        initStars()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setOnRatingChangeListener(listener: RatingChangeListener) {
        ratingListener = listener
    }

    /**
     * Repaints all children in order: the first ratingInt become full, the rest become empty, and
     * then the child at ratingInt becomes half if a fraction remains. For 2.5 with five stars,
     * children 0 and 1 are full, 2 is half, and 3 and 4 are empty.
     */
    fun setStar(rating: Float) {
        _starStep = rating
        val ratingInt = rating.toInt()
        val point =
            BigDecimal(rating.toString()).subtract(BigDecimal(ratingInt.toString())).toFloat()
        // 星星
        if (ratingInt > 0) {
            for (i in 0 until ratingInt) {
                val v: ImageView = getChildAt(i) as ImageView
                v.setImageDrawable(fullDrawable)
            }
        }

        if (ratingInt < _starCount) {
            for (i in ratingInt until _starCount) {
                val v: ImageView = getChildAt(i) as ImageView
                v.setImageDrawable(emptyDrawable)
            }
        }

        if (point > 0) {
            val v: ImageView = getChildAt(ratingInt) as ImageView
            v.setImageDrawable(halfDrawable)
        }
        // 事件通知
        this.postDelayed({
            // Runs 200 ms later on the view's handler and reads ratingListener only then. A
            // listener set during the delay gets the call, and with no listener set nothing
            // happens.
            ratingListener?.onRatingChanged(rating)
        }, 200)
    }

    interface RatingChangeListener {
        fun onRatingChanged(rating: Float)
    }

    enum class StepSize private constructor(private val step: Int) {

        Half(0),
        Full(1);

        fun getStep(): Int {
            return step
        }

        companion object {

            /**
             * Maps the attribute value to the constant with the same step, 0 to Half and 1 to
             * Full. Any other value throws, so construction fails while the attributes are read.
             */
            fun fromValue(value: Int): StepSize {
                val stepSizeArray = values()

                for (i in stepSizeArray.indices) {
                    val stepSize = stepSizeArray[i]

                    if (stepSize.getStep() == value) {
                        return stepSize
                    }
                }

                throw IllegalArgumentException()
            }
        }
    }

}
