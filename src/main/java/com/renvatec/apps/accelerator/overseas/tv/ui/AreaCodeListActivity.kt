/*
 * Shows the view model's area code list in a vertical RecyclerView and gives the chosen code back
 * to the screen that started this one for a result. The overrides give BaseActivity the layout and
 * view model class. initObservers then watches the list LiveData, and each non-empty emission
 * builds a new adapter.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.adapters.AreaCodeListAdapter
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.AreaCodeListViewModel
import unnamed.ActivityAreaCodeListBinding

class AreaCodeListActivity : BaseActivity<ActivityAreaCodeListBinding, AreaCodeListViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_area_code_list


    override fun initViewModelCls(): Class<AreaCodeListViewModel> =
        AreaCodeListViewModel::class.java

    override fun initObservers() {
        super.initObservers()

        // Each emission replaces the layout manager and adapter instead of updating the current
        // adapter's data.
        mViewModel.mAreaCodeListLiveData.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                // A null or empty list leaves any list already on screen unchanged.
                return@observe
            }

            mBinding.recyclerView.apply {
                layoutManager = LinearLayoutManager(this@AreaCodeListActivity)
                // Selecting an entry returns its code to the caller and closes the list
                adapter = AreaCodeListAdapter { item ->
                    setResult(
                        RESULT_OK,
                        Intent().putExtra("area_code", item.code.toString())
                    )

                    finish()
                }.apply {
                    setNewInstance(list)
                }
            }
        }
    }

    override fun initVariables() {
    }
}
