/*
 * Gives activities a shared start-up in which onCreate sets a data-binding layout and gets the
 * ViewModel for the class the subclass names. It then registers that ViewModel on the activity
 * lifecycle and calls the init hooks in a fixed order. initObservers connects the ViewModel's
 * finish LiveData to finish() and its toast LiveData to a short Toast.
 */
package com.renvatec.apps.accelerator.overseas.tv.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

@Keep
abstract class BaseActivity<B : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity() {

    lateinit var context: Activity
    lateinit var mBinding: B
    lateinit var mViewModel: VM

    open fun initData(savedInstanceState: Bundle?, rIntent: Intent?) {}

    open fun initObservers() {
        mViewModel?.let {
            it.finishActivityLiveData.observe(this) { finish() }
            // Empty and null messages are skipped, which drops the blank value that
            // BaseViewModel.toast posts before each real message.
            it.toastLiveData.observe(this) { msg ->
                if (!msg.isNullOrEmpty()) {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 初始化变量，在绑定与ViewModel创建之后调用
     */
    abstract fun initVariables()

    /**
     * 初始化view，initObservers之后调用
     */
    open fun initViews() {}

    /**
     * 返回对应的ViewModel类
     */
    abstract fun initViewModelCls(): Class<VM>

    /**
     * 获取布局id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this

        mBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // Lets LiveData used in the layout's binding expressions update the views while the
        // activity is active.
        mBinding.lifecycleOwner = this

        // ViewModelProvider keeps one instance per activity across configuration changes, so on
        // recreation the same ViewModel comes back and the initData call below runs on it again.
        mViewModel = getViewModel(initViewModelCls())
        lifecycle.addObserver(mViewModel)

        initVariables()
        // Observers are attached before mViewModel.initData, so finish or toast values set during
        // that call reach this activity.
        initObservers()
        mViewModel.initData(intent)
        initViews()
        initData(savedInstanceState, intent)
    }

    @Keep
    private fun <VM : BaseViewModel> getViewModel(viewModelClass: Class<VM>): VM {
        return ViewModelProvider(this).get(viewModelClass)
    }

    public override fun onDestroy() {
        super.onDestroy()
    }
}
