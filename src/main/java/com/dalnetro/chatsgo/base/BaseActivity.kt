package com.dalnetro.chatsgo.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import okhttp3.OkHttpClient

/**
 * Base of the app's screens: inflates the view binding, then runs initView and initData.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
    lateinit var mContext: Context
    val okHttpClient: OkHttpClient get() = sharedClient

    abstract fun createBinding(): VB

    abstract fun initView()

    abstract fun initData()

    open fun setupWindowInsets() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        binding = createBinding()
        setContentView(binding.root)
        setupWindowInsets()
        initView()
        initData()
    }

    companion object {
        private val sharedClient: OkHttpClient by lazy { OkHttpClient() }
    }
}
