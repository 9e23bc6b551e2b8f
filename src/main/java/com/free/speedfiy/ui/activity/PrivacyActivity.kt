/*
 * Shows a privacy text loaded from the app's assets and waits for the user to agree or close. The
 * text is read on an IO coroutine and posted into a LiveData, whose observer, registered in
 * initView, writes it into the view on the main thread. Close ends the whole process. Agree stores
 * a preference flag, tracks an event and moves on to StartActivity. A separate flag makes sure the
 * screen-shown event is tracked only once.
 */
package com.free.speedfiy.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.binding.PrivacyBinding
import com.free.d101base.base.BaseBindingActivity
import com.free.d101base.expand.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

//隐私协议

class PrivacyActivity : BaseBindingActivity<PrivacyBinding>() {
    /**
     * LiveData keeps the last posted text, so it reaches the view whether loading ends before or
     * after the observer becomes active.
     */
    private val subjectHolder = MutableLiveData<String>()


    override fun initView(binding: PrivacyBinding) {
        subjectHolder.observe(this) {
            setPrivacyText(binding, it)
        }
        // Any tap on the close icon ends the process at once, with no debounce.
        val closeClicks = lifecycleScope.actor<ImageView>(Dispatchers.Main.immediate) {
            for (view in channel) {
                exitProcess(0)
            }
        }
        binding.closeButton.setOnClickListener(PrivacyImageClickListener(closeClicks))
        // Clicks are handled one at a time, with a one second pause after each
        val agreeClicks = lifecycleScope.actor<AppCompatButton>(Dispatchers.Main.immediate) {
            for (view in channel) {
                sp.edit().putBoolean("IS_AGREE_PRIVACY", true).apply()
                EventTracker.track("26b6v5")
                this@PrivacyActivity.run {
                    startActivity(Intent(this, StartActivity::class.java))
                    finish()
                }
                delay(1000L)
            }
        }
        binding.agreeButton.setOnClickListener(PrivacyButtonClickListener(agreeClicks))
    }


    override fun initData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // use closes the asset stream even if reading fails. decodeToString reads the bytes as
            // UTF-8.
            getApplication().assets.open("privacy/privacy").use {
                val value = it.readBytes().decodeToString()
                // postValue is needed here because this runs off the main thread.
                subjectHolder.postValue(value)
            }
        }
        //需要上传统计
        if (!sp.getBoolean("4y7t4f", false)) {
            sp.edit().putBoolean("4y7t4f", true).apply()
            EventTracker.track("4y7t4f")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subjectHolder.removeObservers(this)
    }

    private fun setPrivacyText(binding: PrivacyBinding, value: String) {
        binding.privacyContent.text = value
    }

    /**
     * Only ImageView clicks are forwarded, matching the channel's element type. Other views are
     * ignored.
     */
    private class PrivacyImageClickListener(private val clickCallback: SendChannel<ImageView>) : View.OnClickListener {

        override fun onClick(v: View) {
            if (v is ImageView)
                clickCallback.trySend(v)
        }
    }

    private class PrivacyButtonClickListener(private val clickCallback: SendChannel<AppCompatButton>) : View.OnClickListener {

        override fun onClick(v: View) {
            if (v is AppCompatButton)
                clickCallback.trySend(v)
        }

    }

}
