/*
 * Builds an activity's screen through data binding in a fixed order: prepareData runs first, then
 * createConfig supplies a StateHolder whose layout is inflated and whose state view model and view
 * states are pushed into the binding. The binding exists from onCreate until onDestroy, where it
 * is unbound and set back to null.
 */
package com.dalnetro.architecture.ui.page

import android.os.Bundle
import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import state.StateHolder

abstract class DataBindingActivity<T : ViewDataBinding> : AppCompatActivity() {

    @JvmField
    var binding: T? = null

    abstract fun prepareData()

    abstract fun createConfig(): StateHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 准备数据，一般数据通过 Intent 传递进来
        prepareData()

        // 创建视图
        createConfig().apply {

            // index is passed as the layout resource; making the activity the lifecycle owner lets
            // LiveData-backed bindings update while it is active, and variable id 3 receives the
            // state view model before the view states below.
            binding = DataBindingUtil.setContentView<T>(this@DataBindingActivity, index)?.apply {

                lifecycleOwner = this@DataBindingActivity

                setVariable(3, stateViewModel as ViewModel)
            }

            // 绑定数据
            for (i in 0 until viewStates.size()) {
                binding?.setVariable(viewStates.keyAt(i), viewStates.valueAt(i))
            }
        }
    }

    /** The activity-scoped instance of modelClass (created on first use, kept across recreation). */
    protected fun <VM : ViewModel> getActivityViewModel(modelClass: Class<VM>): VM {
        return ViewModelProvider(this)[modelClass]
    }

    override fun onDestroy() {
        super.onDestroy()
        binding?.unbind()
        binding=null

    }
}
