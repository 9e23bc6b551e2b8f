package com.free.speedfiy.ui.activity

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import androidx.lifecycle.lifecycleScope
import app.binding.CleanBinding
import com.free.d101ads.adapter.ForExtraCheckAdapter
import com.free.d101base.base.BaseBindingActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CleanActivity : BaseBindingActivity<CleanBinding>() {

    private var adapter: ForExtraCheckAdapter? = null

    override fun initData() {
        adapter = ForExtraCheckAdapter(lifecycleScope, this) {
            finish()
        }
    }

    /**
     * initialMB ranges from 0 to 3071 (0, 1024 or 2048, plus the clock modulo 1024). updateCount
     * is 8, 10, 12 or 14, so the whole sequence lasts 4.5 to 7.5 seconds before leaving.
     */
    override fun initView(binding: CleanBinding) {
        lifecycleScope.launch {
            // Generate a random even number between 8 and 14
            val updateCount = (4..7).random() * 2
            // Generate a random initial size
            val initialMB = generateRandomSize()

            // Update the garbage size text in steps
            for (i in 0 until updateCount) {
                // Step i shows initialMB minus i times (initialMB / updateCount), using integer
                // division. For example, 3000 MB over 10 steps gives 3000, 2700, down to 300.
                binding.garbageText.text = buildSizeSpannable(initialMB, updateCount, i)
                delay(500)  // half-second delay between updates
            }

            // Final update: set to 0 MB
            binding.garbageText.text = buildSizeSpannable(initialMB, updateCount, updateCount)

            // Wait half a second before navigating back
            delay(500)
            // When the adapter exists, its backPressed runs and its callback calls finish().
            // super.onBackPressed() is used only when adapter is null.
            adapter?.apply { backPressed() } ?: super.onBackPressed()
        }
    }

    // Generate a random size in MB
    private fun generateRandomSize(): Long {
        // Random size between 0 MB and about 3 GB
        return (0..2).random() * 1024 + System.currentTimeMillis() % 1024
    }

    // Helper function to build size text with different font sizes for the number part
    private fun buildSizeSpannable(
        initialMB: Long,
        updateCount: Int,
        currentUpdate: Int
    ): SpannableStringBuilder {
        // Calculate the new size, decreasing to 0 MB after final update
        val newSize = initialMB - initialMB / updateCount * currentUpdate

        // Create a SpannableStringBuilder to modify text style
        val spannableString = SpannableStringBuilder()

        // Text of the number part
        val sizeText: String
        // The last step prints "0 MB" directly, because integer division can leave a remainder:
        // 3005 / 10 * 10 is 3000, which would show 5 MB.
        if (updateCount == currentUpdate) {
            spannableString.append("0 MB")
            // sizeText must equal the leading number so the doubled-size span covers exactly that
            // number.
            sizeText = "0"
        } else if (newSize < 1024) {
            spannableString.append("$newSize MB")
            sizeText = newSize.toString()
        } else {
            // Values of 1024 MB or more are shown in GB with two decimals, e.g. 2048 gives "2.00".
            // The default locale may use a comma as the separator.
            sizeText = String.format("%1$.2f", newSize / 1024.0f)
            spannableString.append("${sizeText} GB")
        }

        // Set larger font size for the number part
        spannableString.setSpan(
            RelativeSizeSpan(2f),
            0,
            sizeText.length, // Make the size number bigger
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }
}
