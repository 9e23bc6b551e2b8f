/*
 * A header row that shows one country as a flag image beside a text label. Every constructor ends
 * in the three-argument one. That constructor inflates the layout into this view, keeps its two
 * child views and sets the padding. bindCountry then fills those views and can be called again to
 * rebind.
 */
package com.free.speedfiy.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.free.d101base.expand.application
import com.free.speedfiy.R
import bitmap.BitmapLoader

/**
 * 快速连接服务器视图
 */
class FasterServerView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    lateinit var mCountryImg: AppCompatImageView
    lateinit var mCountryName: TextView


    fun initView(attrs: AttributeSet?) {
        val view = inflate(context, R.layout.layout_fast_server_info, this)
        mCountryImg = view.findViewById(R.id.countryImg)
        mCountryName = view.findViewById(R.id.countryName)
        // Converts dp to pixels for the current screen and truncates. At density 2.0, 12dp gives
        // 24 px left and right, and 16dp gives 32 px top and bottom.
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            resources.displayMetrics
        ).toInt().also {
            val top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()
            val right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                resources.displayMetrics
            ).toInt()
            val bottom = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()
            view.setPadding(it, top, right, bottom)
        }
    }

    fun bindCountry(country: String, alias: String) {
        // The country value goes with the app's assets to BitmapLoader.loadFlag, and the returned
        // bitmap is shown as is; alias only sets the label text.
        val image = BitmapLoader.loadFlag(
            application.assets,
            country
        )
        mCountryImg.setImageBitmap(image)
        mCountryName.text = alias
    }

}
