/*
 * Shows a TV screen with two lists: game areas on the left and nodes for the hovered area on the
 * right, and turns the user's choice into an acceleration request. Area data from the view model
 * is rebuilt with a fixed smart entry first, then the recommended area, then the rest ordered by
 * is_recommend. Moving right or pressing Enter on a normal area loads its nodes, starts a delay
 * and loss test on each, and fills the node list in groups sorted by result. Enter on the smart
 * entry or on a node posts a MsgOperationEvent and closes the screen. nodePingRound,
 * linePingResultMap and isNodeScrolling are shared by the loading, timeout and refresh paths, so
 * stale timers and deferred row updates are dropped or replayed.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.renvatec.apps.accelerator.overseas.tv.R
import com.renvatec.apps.accelerator.overseas.tv.base.BaseActivity
import com.renvatec.apps.accelerator.overseas.tv.beans.LineListAreaBean
import com.renvatec.apps.accelerator.overseas.tv.beans.LineListNodeBean
import com.renvatec.apps.accelerator.overseas.tv.event.MsgOperationEvent
import com.renvatec.apps.accelerator.overseas.tv.ui.viewmodel.LineListViewModel
import com.renvatec.apps.accelerator.overseas.tv.utils.AccRelatedUtil
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.apps.accelerator.overseas.tv.utils.ToolUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.visibleOrGone
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.strategy.QyAccSixFastTvStrategy
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import unnamed.ActivityLinelistBinding
import kotlin.comparisons.compareValues

/**
 * curAreaMainHover == true means focus is in the area list with the node panel hidden; false means
 * the node panel is open.
 */
class LineListActivity : BaseActivity<ActivityLinelistBinding, LineListViewModel>() {
    companion object {
        /**
         * The first call after observing only sets the tag, so an initial value delivered on
         * registration is ignored. Each later call rebuilds areaDataList from scratch, so the
         * adapter, which reads this list, always sees the smart entry at index 0.
         */
        private fun observeLineAreaData(activity: LineListActivity, areaDataList: List<LineListAreaBean.GameServer>?) {
            //首次进来是不需要处理的
            if (activity.mBinding.areaRecyclerView.tag != null) {
                activity.areaDataList.clear()
                // This entry is always added, even when no areas arrive, which is why later checks
                // treat a size of 1 or less as "no data" and index 0 as the smart entry.
                activity.areaDataList.add(LineListAreaBean.GameServer(8888, "智能选线加速", "AUTO", Constant.accIdForAppType))
                if (!areaDataList.isNullOrEmpty()) {
                    // Stays -1 when no area matches lineRecommendArea; if several match, the last
                    // index wins.
                    var recommendAreaIndex = -1
                    val curAreaDataList = ArrayList<LineListAreaBean.GameServer>()
                    for (i in areaDataList.indices) {
                        if (areaDataList[i]?.zone_en_name == activity.mViewModel.lineRecommendArea) {
                            recommendAreaIndex = i
                        }
                        //遍历赋值到新的arraylist
                        curAreaDataList.add(areaDataList[i])
                    }
                    //取到推荐线路的Bean对象
                    if (recommendAreaIndex in 0 until areaDataList.size) {
                        // Example: input [A(rec 0), B(rec 1), C(recommended zone)] becomes [C, B,
                        // A] after removal, sorting and reinsertion, and areaDataList is [smart,
                        // C, B, A].
                        val curRecommendBean = curAreaDataList[recommendAreaIndex]
                        //将推荐线路Bean从原集合中移除
                        curAreaDataList.removeAt(recommendAreaIndex)
                        //是否为推荐排序[倒序]
                        if (curAreaDataList.size > 1) {
                            // Arguments are reversed, so higher is_recommend comes first;
                            // compareValues ranks null lowest, so null values end up last.
                            curAreaDataList.sortWith { p1, p2 -> compareValues(p2?.is_recommend, p1?.is_recommend) }
                        }
                        //插入到第一位
                        curAreaDataList.add(0, curRecommendBean)
                    } else {
                        //是否为推荐排序[倒序]
                        if (curAreaDataList.size > 1) {
                            // Same descending order when no area matches the recommended zone;
                            // nothing is moved to the front.
                            curAreaDataList.sortWith { p1, p2 -> compareValues(p2?.is_recommend, p1?.is_recommend) }
                        }
                    }
                    //合并到总集合中
                    activity.areaDataList.addAll(curAreaDataList)

                    //非智能加速模式下，标记当前已加速的区服
                    if (QyAccelerator.instance.isCurAccSuccess && QyAccSixFastTvStrategy.BusinessMode.Automatic != AccRelatedUtil.instance.curAccelerateMode) {
                        // Marks the already accelerated area only in manual mode; in automatic
                        // mode the selection is left as it was.
                        for (i in activity.areaDataList.indices) {
                            if (null != activity.areaDataList[i]) {
                                // Both zone_id (as a string) and the Chinese zone name must match;
                                // if several rows match, the last one becomes the selection.
                                if (activity.areaDataList[i]?.zone_id.toString() == QyAccelerator.instance.curAccOkGameZoneFlag
                                    && activity.areaDataList[i]?.zone_cn_name == QyAccelerator.instance.curAccOkZoneName)
                                    // Indices here already include the smart entry at 0, so a
                                    // matching area is never given index 0.
                                    activity.mViewModel.curAreaSelectIndex.value = i
                            }
                        }
                    }

                } else activity.mBinding.areaHintCy.noDataT.text = "暂无区服数据!"
                // Called after the list is filled, because changeLineAreaLoading(false) reads
                // areaDataList.size to decide whether to show the hint.
                activity.changeLineAreaLoading(false)
                // The adapter is handed this same list object at setup, so the in-place rebuild
                // above is published only through this full refresh.
                activity.areaAdapter.notifyDataSetChanged()
                //数据加载完成后请求焦点
                ToolUtils.delayExecute(1000L) {
                    // Runs after a 1000 ms delay so focus is requested once the refreshed rows are
                    // laid out and visible.
                    activity.mBinding.areaRecyclerView.requestFocus()
                }
            }
            // Set on every call, so only the first call is skipped.
            activity.mBinding.areaRecyclerView.tag = "NotFirstTime"
        }

        /**
         * Uses the same tag trick as the area observer: the first call is ignored, later ones
         * either start the ping round or show the empty hint.
         */
        private fun observeLineNodeData(activity: LineListActivity, areaNodeList: List<LineListNodeBean.Data.Node>?) {
            //首次进来是不需要处理的
            if (activity.mBinding.nodeRecyclerView.tag != null) {
                if (!areaNodeList.isNullOrEmpty()) {
                    activity.startNodeListPingAndShow(areaNodeList)
                } else {
                    // Clearing this flag re-enables D-pad up/down, which dispatchKeyEvent blocks
                    // while nodes load.
                    activity.mViewModel.isNodeLoading = false
                    activity.mBinding.nodeHintCy.noDataT.text = "暂无节点数据!"
                    activity.changeLineNodeLoading(false)
                }
            }
            activity.mBinding.nodeRecyclerView.tag = "NotFirstTime"
        }
    }

    /**
     * Rows of the area list, index 0 being the smart entry once data has loaded; curAreaHoverIndex
     * and curAreaSelectIndex index into it.
     */
    val areaDataList = ArrayList<LineListAreaBean.GameServer>()
    private lateinit var areaAdapter: BaseQuickAdapter<LineListAreaBean.GameServer, BaseViewHolder>
    /**
     * Rows of the node list; filled only by addMainListDataRefresh and cleared before each new
     * load.
     */
    private val nodeDataList = ArrayList<LineListNodeBean.Data.Node>()
    private lateinit var nodeAdapter: BaseQuickAdapter<LineListNodeBean.Data.Node, BaseViewHolder>
    /**
     * Row positions whose ping change arrived while the node list was scrolling; replayed and
     * cleared when scrolling stops. The same position can appear more than once.
     */
    private var notRefreshIndexs = ArrayList<Int>()
    /**
     * Keyed by each node's position in the list passed to startNodeListPingAndShow, holding that
     * node object; entries are reset to "no result" before each round.
     */
    val linePingResultMap = SparseArray<LineListNodeBean.Data.Node>()

    /**
     * Reset to 0 at the start of every ping round.
     */
    var curPingNumber = 0   //当前Ping返回数量
    /**
     * Reset at the start of every round and set by the 2.5 s timer, which will not run twice in
     * one round.
     */
    var isPingTimeOut = false   //是否测速超时
    /**
     * Incremented whenever a round starts or the node panel is toggled; a pending timer compares
     * its captured value with this one and does nothing if they differ.
     */
    private var nodePingRound = 0

    /**
     * Kept in sync by the node list scroll listener; true for any state other than idle.
     */
    private var isNodeScrolling = false

    override fun getLayoutId() = R.layout.activity_linelist

    override fun initVariables() {
        mBinding.setupViews()
        // Both loading animations get the same setup; they are started and stopped by the two
        // loading methods below.
        mBinding.areaLoadingCy.loadingAnim.init(false, 1500L)
        mBinding.nodeLoadingCy.loadingAnim.init(false, 1500L)
    }

    override fun initViewModelCls(): Class<LineListViewModel> {
        return LineListViewModel::class.java
    }

    /**
     * Order matters: adapters must exist before changeLineNodeShow refreshes them, and isInit =
     * true lets it run although no area is hovered yet, hiding the node panel and centring the
     * area list before loading begins.
     */
    override fun initData(savedInstanceState: Bundle?, intent: Intent?) {
        this.initLineAreaList()
        this.initLineNodeList()
        this.changeLineNodeShow(true, false)
        this.changeLineAreaLoading(true)
        mViewModel.getLineListAreaData()
    }

    override fun initObservers() {
        super.initObservers()
        mViewModel.curLineListAreaData.observe(this, { areaInfo -> observeLineAreaData(this, areaInfo) })
        mViewModel.curLineListNodeData.observe(this, { nodeInfo -> observeLineNodeData(this, nodeInfo) })
        // Retry reloads areas when the network is up; otherwise it opens the wireless settings,
        // matching the button text set by checkShowNoDataCause.
        mBinding.areaHintCy.noDataBtn.setOnClickListener(object : SingleClickListener(mBinding.areaHintCy.noDataBtn, 800L) {
            override fun onSingleClick(v: View?) {
                if (ToolUtils.isNetworkConnected(this@LineListActivity)) {
                    changeLineAreaLoading(true)
                    mViewModel.getLineListAreaData()
                } else {
                    ToolUtils.intoWirelessSetting(this@LineListActivity)
                }
            }
        })
        mBinding.nodeHintCy.noDataBtn.setOnClickListener(object : SingleClickListener(mBinding.nodeHintCy.noDataBtn, 800L) {
            override fun onSingleClick(v: View?) {
                if (ToolUtils.isNetworkConnected(this@LineListActivity)) {
                    // Reloads nodes only for a valid hovered area; with no hover value or one out
                    // of range, the click does nothing.
                    if (null != mViewModel.curAreaHoverIndex.value && mViewModel.curAreaHoverIndex.value in 0 until areaDataList.size) {
                        changeLineNodeLoading(true)
                        // Cleared first because addMainListDataRefresh appends to nodeDataList
                        // without clearing it.
                        nodeDataList.clear()
                        nodeAdapter.notifyDataSetChanged()
                        mViewModel.getLineListNodeData(
                            areaDataList[mViewModel.curAreaHoverIndex.value!!]?.zone_en_name,
                            areaDataList[mViewModel.curAreaHoverIndex.value!!]?.zone_id)
                    }
                } else {
                    ToolUtils.intoWirelessSetting(this@LineListActivity)
                }
            }
        })
    }

    private fun initLineAreaList() {
        // Stable ids plus no item animator keep the focused row from flashing when the whole list
        // is refreshed.
        areaAdapter = LineAreaAdapter(this)
        areaAdapter.setHasStableIds(true)
        mBinding.areaRecyclerView.itemAnimator = null
        mBinding.areaRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds 10 dp of space below every area row, converted to pixels for the current
                // screen.
                outRect.bottom = ToolUtils.dip2px(this@LineListActivity, 10f)
            }
        })
        mBinding.areaRecyclerView.adapter = areaAdapter
        // The adapter is given this activity's list, and later code changes that list in place and
        // then calls notify.
        areaAdapter.setNewInstance(areaDataList)
        areaAdapter.notifyDataSetChanged()
    }

    private fun initLineNodeList() {
        nodeAdapter = LineNodeAdapter(this)
        nodeAdapter.setHasStableIds(true)
        mBinding.nodeRecyclerView.itemAnimator = null
        mBinding.nodeRecyclerView.adapter = nodeAdapter
        // Row refreshes are held back while the node list scrolls and replayed once it settles to
        // idle.
        mBinding.nodeRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isNodeScrolling = false
                    checkResetNodePingShow()
                } else {
                    isNodeScrolling = true
                }
            }
        })
        nodeAdapter.setNewInstance(nodeDataList)
        nodeAdapter.notifyDataSetChanged()
    }

    fun changeLineAreaLoading(isShow: Boolean) {
        // The list and the loading view are always shown in opposite states.
        visibleOrGone(mBinding.areaRecyclerView, !isShow)
        visibleOrGone(mBinding.areaLoadingCy.loadingCV, isShow)
        if (isShow) {
            mBinding.areaLoadingCy.loadingAnim.start()
            // The hint is hidden at load start so a previous failure message does not show under
            // the spinner.
            visibleOrGone(mBinding.areaHintCy.noDataCy, false)
        } else {
            mBinding.areaLoadingCy.loadingAnim.stop()
            // The hint shows only when loading ends with the smart entry alone. Focus goes to its
            // button 500 ms later so the D-pad lands on it.
            visibleOrGone(mBinding.areaHintCy.noDataCy, areaDataList.size <= 1)
            // A size of 0 (before any data) or 1 (only the smart entry) both count as no areas.
            if (areaDataList.size <= 1) {
                checkShowNoDataCause(
                    mBinding.areaHintCy.noDataImgV,
                    mBinding.areaHintCy.noDataT,
                    mBinding.areaHintCy.noDataBtn)
                ToolUtils.delayExecute(500L) {
                    mBinding.areaHintCy.noDataBtn.requestFocus()
                }
            }
        }
    }

    fun changeLineNodeLoading(isShow: Boolean) {
        visibleOrGone(mBinding.nodeRecyclerView, !isShow)
        visibleOrGone(mBinding.nodeLoadingCy.loadingCV, isShow)
        if (isShow) {
            mBinding.nodeLoadingCy.loadingAnim.start()
            visibleOrGone(mBinding.nodeHintCy.noDataCy, false)
        } else {
            mBinding.nodeLoadingCy.loadingAnim.stop()
            // Unlike the area list there is no fixed entry, so an empty node list means no data.
            visibleOrGone(mBinding.nodeHintCy.noDataCy, nodeDataList.size <= 0)
            if (nodeDataList.size <= 0) {
                checkShowNoDataCause(
                    mBinding.nodeHintCy.noDataImgV,
                    mBinding.nodeHintCy.noDataT,
                    mBinding.nodeHintCy.noDataBtn)
                ToolUtils.delayExecute(500L) {
                    mBinding.nodeHintCy.noDataBtn.requestFocus()
                }
            }
        }
    }

    /**
     * isHasData only controls the debug log; the same UI steps run either way.
     */
    private fun finishLineNodeData(isHasData: Boolean) {
        if (isHasData) {
            ToolUtils.debugPrintln("==========>LineData Load Compleated")
        }
        changeLineNodeLoading(false)
        // Cleared first so a node from an earlier area is not shown as selected.
        mViewModel.curNodeSelectIndex.value = -1
        // Restores the highlight only when the hovered area is the accelerated one, by matching
        // each node's sip with the current accelerated IP; the last match wins.
        if (mViewModel.curAreaSelectIndex.value == mViewModel.curAreaHoverIndex.value) {
            //标记当前已加速连接的节点
            for (i in nodeDataList.indices) if (nodeDataList[i]?.sip ==
                    QyAccelerator.instance.curAccOkIpStr) mViewModel.curNodeSelectIndex.value = i
        }
        // After 500 ms, up/down keys are allowed again, focus moves to the node list, and the area
        // list is redrawn so its focus styling updates.
        ToolUtils.delayExecute(500L) {
            mViewModel.isNodeLoading = false
            //节点加载完成后再次请求焦点
            mBinding.nodeRecyclerView.requestFocus()
            //刷新可能显示焦点状态
            areaAdapter.notifyDataSetChanged()
        }
    }

    //显示无数据的原因
    private fun checkShowNoDataCause(hintImgV: ImageView, hintTv: TextView, hintBtn: Button) {
        //是否是因为无网络
        if (ToolUtils.isNetworkConnected(this)) {
            // With a network connection the failure is a load error and the button retries;
            // without one the button leads to network settings.
            hintImgV.setImageResource(R.drawable.bg_hint1_iv)
            hintTv.text = this.getString(R.string.line_error_txt)
            hintBtn.text = this.getString(R.string.retry_txt)
        } else {
            hintImgV.setImageResource(R.drawable.bg_hint2_iv)
            hintTv.text = this.getString(R.string.line_no_network_txt)
            hintBtn.text = this.getString(R.string.network_setting_txt)
        }
    }

    /**
     * isShow == true opens the node panel for the hovered area and loads its nodes; false hides it
     * and centres the area list. isInit skips only the smart-entry check.
     */
    private fun changeLineNodeShow(isInit: Boolean, isShow: Boolean) {
        //不显示节点相关
        if (View.VISIBLE == mBinding.areaHintCy.noDataCy.visibility) return
        //悬浮在智能加速项时不变更节点状态
        if (!isInit && mViewModel.curAreaHoverIndex.value == 0) return
        //当前区服是否已经是节点状态
        if (isShow && !mViewModel.curAreaMainHover.value!!) return
        //清除之前Ping与丢包
        QyAccelerator.instance.cleanNodeDelayAndLostTask()
        // Bumping the round makes any pending 2.5 s timer from the earlier node list do nothing.
        nodePingRound++
        mViewModel.curAreaMainHover.value = !isShow
        // The panel shows or hides at once; its contents load afterwards.
        visibleOrGone(mBinding.nodeRecyclerRy, isShow)
        val curLayoutParam = mBinding.areaRecyclerView.layoutParams as RelativeLayout.LayoutParams
        if (isShow) {
            // While nodes are shown the area list gives up its centred position; it is centred
            // again when the panel closes.
            curLayoutParam.removeRule(RelativeLayout.CENTER_HORIZONTAL)
            // The hover index must be set here, since `!!` fails on null; an out-of-range index
            // opens the panel without loading anything.
            if (mViewModel.curAreaHoverIndex.value!! in 0 until areaDataList.size) {
                changeLineNodeLoading(true)
                nodeDataList.clear()
                nodeAdapter.notifyDataSetChanged()
                mViewModel.getLineListNodeData(
                    areaDataList[mViewModel.curAreaHoverIndex.value!!]?.zone_en_name,
                    areaDataList[mViewModel.curAreaHoverIndex.value!!]?.zone_id)
            }
        } else {
            curLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
        // Setting the layout params again is needed for the rule change to take effect on layout.
        mBinding.areaRecyclerView.layoutParams = curLayoutParam
        areaAdapter.notifyDataSetChanged()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only key-down events are acted on; key-up and repeats of other keys pass through
        // unchanged.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Consuming up/down while nodes load keeps focus from moving within lists that
                    // are being rebuilt.
                    if (mViewModel.isNodeLoading) return true
                    return super.dispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Left closes the node panel first, then lets the framework move focus.
                    changeLineNodeShow(false, false)
                    return super.dispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // Right opens the node panel for the hovered area unless it is the smart entry
                    // or already open.
                    changeLineNodeShow(false, true)
                    return super.dispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    //线路
                    if (mViewModel.curAreaMainHover.value != null) {
                        // In area mode, Enter on index 0 starts smart acceleration, asking first
                        // if a connection is already up; Enter on any other area opens its nodes.
                        if (mViewModel.curAreaMainHover.value!!) {
                            //当前热悬浮位置是否为0，是的话就做显示加速进行操作
                            if (mViewModel.curAreaHoverIndex.value == 0) {
                                //当前是否有加速成功区域
                                if (QyAccelerator.instance.isCurAccSuccess) {
                                    BusinessUtils.showGeneralDialog(supportFragmentManager,
                                        resources.getString(R.string.temp_tip_txt),
                                        resources.getString(R.string.switch_line_prompt_text),
                                        {
                                            startAcceleratorAcc(true)
                                            BusinessUtils.submitAppTrickPoint("switch_line_confirm")
                                        }, resources.getString(R.string.cancel_txt),
                                        { dialogFmt ->
                                            dialogFmt.dismiss()
                                            BusinessUtils.submitAppTrickPoint("switch_line_cancel")
                                        })
                                    BusinessUtils.submitAppTrickPoint("switch_line_show")
                                } else startAcceleratorAcc(true)
                            } else {
                                changeLineNodeShow(false, true)
                            }
                        } else {
                            //节点列表无数据提示显示时不处理
                            if (View.VISIBLE != mBinding.nodeHintCy.noDataCy.visibility) {
                                // Only the upper bound is checked, and null is used when the hover
                                // index is past the end of the list.
                                val tempNodeHoverInfo = if (mViewModel.curAreaHoverIndex.value!! < areaDataList.size) areaDataList[mViewModel.curAreaHoverIndex.value!!] else null
                                // Same bound check for the hovered node.
                                val tempCurHoverInfo = if (mViewModel.curNodeHoverIndex.value!! < nodeDataList.size) nodeDataList[mViewModel.curNodeHoverIndex.value!!] else null
                                //选择的区服或 选择的节点 是否一致
                                if ((mViewModel.curNodeSelectIndex.value != mViewModel.curNodeHoverIndex.value
                                            && true != QyAccelerator.instance.isCurAccOkForGameInfo(
                                        Constant.accIdForAppType, getString(R.string.app_name), tempNodeHoverInfo?.zone_id
                                            .toString())) || QyAccelerator.instance.curAccOkIpStr != tempCurHoverInfo?.sip) {
                                    //当前是否有加速成功区域
                                    if (QyAccelerator.instance.isCurAccSuccess) {
                                        BusinessUtils.showGeneralDialog(supportFragmentManager,
                                            resources.getString(R.string.temp_tip_txt),
                                            resources.getString(R.string.switch_line_prompt_text),
                                            {
                                                startAcceleratorAcc(false)
                                                BusinessUtils.submitAppTrickPoint("switch_line_confirm")
                                            }, resources.getString(R.string.cancel_txt),
                                            { dialogFmt ->
                                                dialogFmt.dismiss()
                                                BusinessUtils.submitAppTrickPoint("switch_line_cancel")
                                            })
                                        BusinessUtils.submitAppTrickPoint("switch_line_show")
                                    } else startAcceleratorAcc(false)
                                } else ToolUtils.toastMsg(this, this.getString(R.string.on_selected_hint_txt))
                            }
                        }
                    }
                    // The event still goes to the framework after being handled here.
                    return super.dispatchKeyEvent(event)
                }
                KeyEvent.KEYCODE_BACK -> {
                    //这是在区服小界面的操作
                    if (mViewModel.curAreaMainHover.value!!) {
                        return super.dispatchKeyEvent(event)
                    } else {
                        changeLineNodeShow(false, false)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * isAutoMode == true clears any area and node from the request and posts event code 1 → no,
     * code 2 without data; false posts code 1 with the hovered area and node. Both paths close the
     * screen.
     */
    private fun startAcceleratorAcc(isAutoMode: Boolean) {
        //智能加速模块
        if (isAutoMode) {
            // Index 0 is the smart entry, so selecting it marks smart mode as chosen.
            mViewModel.curAreaSelectIndex.value = 0
            mViewModel.accAreaNodeEntity.game_acc_area = null
            mViewModel.accAreaNodeEntity.game_acc_node = null
            LiveEventBus.get(MsgOperationEvent::class.java).post(MsgOperationEvent(2))
            this.finish()
            return
        }
        //当前选择节点变更
        mViewModel.curNodeSelectIndex.value = mViewModel.curNodeHoverIndex.value
        nodeAdapter.notifyDataSetChanged()
        //延迟500ms后再实际加速
        ToolUtils.delayExecute(500L) {
            try {
                //当前选择的区服
                if (mViewModel.curAreaHoverIndex.value!! < areaDataList.size)
                    mViewModel.accAreaNodeEntity.game_acc_area = areaDataList[mViewModel.curAreaHoverIndex.value!!]
                //当前选择的节点
                if (mViewModel.curNodeHoverIndex.value!! < nodeDataList.size)
                    mViewModel.accAreaNodeEntity.game_acc_node = nodeDataList[mViewModel.curNodeHoverIndex.value!!]
                //实际加速
                LiveEventBus.get(MsgOperationEvent::class.java).post(MsgOperationEvent(1, mViewModel.accAreaNodeEntity))
                this.finish()
            } catch (exp: Exception) {
                exp.printStackTrace()
            }
        }
    }

    /**
     * isAll == true builds the full sorted node list. Otherwise only rows already in nodeDataList
     * are updated: rows with a result are redrawn, and rows without one copy nodeSignal and
     * signalVal from the matching sid in linePingResultMap.
     */
    fun checkRefreshNodePing(isAll: Boolean) {
        if (isAll) {
            this.addMainListDataRefresh()
        } else {
            //获取当前Ping的所有东西
            val curAllPingDataList = ArrayList<LineListNodeBean.Data.Node>()
            val linePingResultListSize = this.linePingResultMap.size()
            if (linePingResultListSize > 0) {
                for (i in 0 until linePingResultListSize) {
                    val nodeKey = this.linePingResultMap.keyAt(i)
                    curAllPingDataList.add(this.linePingResultMap.valueAt(i))
                }
            }
            // Before addMainListDataRefresh has run for this round, nodeDataList is empty and this
            // loop does nothing.
            for (i in nodeDataList.indices) {
                if (null != nodeDataList[i]) {
                    //已有Ping结果直接刷新
                    if (-1 != nodeDataList[i]?.nodeSignal) {
                        this.refreshNodePingState(i)
                    } else {
                        //尚无Ping结果，从Ping结果中重新赋值
                        for (nodePingBean in curAllPingDataList) {
                            // Matching is by sid, not by position, because nodeDataList is sorted
                            // while the map is keyed by the original order.
                            if (nodePingBean.sid == nodeDataList[i]?.sid) {
                                if (-1 != nodePingBean.nodeSignal) {
                                    ToolUtils.debugPrintln("==ping==刷新:" + "$i==>${nodePingBean.signalVal}")
                                    nodeDataList[i]?.nodeSignal = nodePingBean.nodeSignal
                                    nodeDataList[i]?.signalVal = nodePingBean.signalVal
                                    this.refreshNodePingState(i)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts one ping round for a new node list: clears old tasks, resets every node to "no
     * result", schedules the 2.5 s fallback, then starts a delay and loss test per node.
     */
    private fun startNodeListPingAndShow(areaNodeList: List<LineListNodeBean.Data.Node>?) {
        QyAccelerator.instance.cleanNodeDelayAndLostTask()  //清除之前Ping与丢包
        if (areaNodeList.isNullOrEmpty()) {
            nodeAdapter.notifyDataSetChanged()
            finishLineNodeData(areaNodeList?.size!! > 0)
            return
        }
        // Cleared so entries from a previous area cannot be mixed into this round.
        linePingResultMap.clear()
        for (i2 in areaNodeList.indices) {
            if (null != areaNodeList[i2]) {
                //重置为无Ping结果状态
                areaNodeList[i2]?.nodeSignal = -1
                // A large placeholder so nodes still waiting for a result sort after measured ones
                // within their group.
                areaNodeList[i2]?.signalVal = 99999.0f
                // Keyed by list position; null entries are neither reset nor stored.
                linePingResultMap.put(i2, areaNodeList[i2])
            }
        }
        curPingNumber = 0
        isPingTimeOut = false
        // Captured so the timer below can tell whether a newer round or a panel toggle has
        // happened since.
        val curRound = ++nodePingRound
        //2.5秒后若Ping仍未全部返回，先显示当前结果
        ToolUtils.delayExecute(2500L) {
            // Does nothing if the list was already built this round or a newer round has started.
            if (isPingTimeOut || curRound != nodePingRound) return@delayExecute
            addMainListDataRefresh()
            isPingTimeOut = true
        }

        // Each callback gets the node, this activity, its original index and the full list.
        areaNodeList.forEachIndexed { i, node ->
            QyAccelerator.instance.execNodeDelayAndLostTask(
                node?.convertNodeBeanToQyAcctNodeBean(),
                QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, null,
                NodePingCallback(node, this@LineListActivity, i, areaNodeList))
        }
    }

    /**
     * Splits the map's nodes into three groups and appends them to nodeDataList in this order:
     * measured without loss, measured with loss, not measured; each group is sorted by ascending
     * signalVal. Example: A(30, no loss), B(20, loss), C(no result), D(10, no loss) gives [D, A,
     * B, C].
     */
    private fun addMainListDataRefresh(){
        //获取当前Ping的所有东西
        val linePingHasResNotLossDataList = ArrayList<LineListNodeBean.Data.Node>()
        val linePingHasResHasLossDataList = ArrayList<LineListNodeBean.Data.Node>()
        val linePingNotResDataList = ArrayList<LineListNodeBean.Data.Node>()
        val linePingResultListSize = linePingResultMap.size()
        if (linePingResultListSize > 0) {
            for (i2 in 0 until linePingResultListSize) {
                val nodeKey = linePingResultMap.keyAt(i2)
                val nodeValue = linePingResultMap.valueAt(i2)
                // Null values are skipped rather than placed in any group.
                if (null != nodeValue) {
                    //是否有Ping结果
                    if (-1 != nodeValue.nodeSignal) {
                        //有丢包吗
                        if (nodeValue.isLossPkg) linePingHasResHasLossDataList.add(nodeValue)
                        else linePingHasResNotLossDataList.add(nodeValue)
                    } else linePingNotResDataList.add(nodeValue)
                }
            }
        }
        //排序后加入节点列表
        if (linePingHasResNotLossDataList.isNotEmpty()) {
            if (linePingHasResNotLossDataList.size > 1)
                // sortBy keeps equal values in their original order, so unmeasured nodes, all at
                // 99999, stay in server order.
                linePingHasResNotLossDataList.sortBy { it.signalVal }
            nodeDataList.addAll(linePingHasResNotLossDataList)
        }
        printLineNodeDataList("linePingHasResNotLossDataList", linePingHasResNotLossDataList)
        //排序后加入节点列表
        if (linePingHasResHasLossDataList.isNotEmpty()) {
            if (linePingHasResHasLossDataList.size > 1)
                linePingHasResHasLossDataList.sortBy { it.signalVal }
            nodeDataList.addAll(linePingHasResHasLossDataList)
        }
        printLineNodeDataList("linePingHasResHasLossDataList", linePingHasResHasLossDataList)
        //排序后加入节点列表
        if (linePingNotResDataList.isNotEmpty()) {
            if (linePingNotResDataList.size > 1)
                linePingNotResDataList.sortBy { it.signalVal }
            nodeDataList.addAll(linePingNotResDataList)
        }
        printLineNodeDataList("linePingNotResDataList", linePingNotResDataList)
        //完成数据加载
        finishLineNodeData(nodeDataList.size > 0)
    }

    /**
     * Debug only: logs each node's name and signalVal for one group.
     */
    private fun printLineNodeDataList(tag: String, nodeList: List<LineListNodeBean.Data.Node>) {
        for (node in nodeList)
            ToolUtils.debugPrintln("====printLineNodeDataList======>tag:$tag====>NodeName:"
                    + "${node?.name}====>NodeSpeed:${node?.signalVal}")
    }

    private fun refreshNodePingState(curNodeIndex: Int) {
        // While scrolling, the position is recorded and drawn later by checkResetNodePingShow.
        if (isNodeScrolling) {
            notRefreshIndexs.add(curNodeIndex)
            return
        }
        nodeAdapter.notifyItemChanged(curNodeIndex)
    }

    private fun checkResetNodePingShow() {
        if (notRefreshIndexs.size > 0) {
            ToolUtils.debugPrintln("=============>需要重新刷新Ping状态数量:${notRefreshIndexs.size}")
            // A position listed twice is simply refreshed twice.
            for (curIndex in notRefreshIndexs)
                nodeAdapter.notifyItemChanged(curIndex)
            // Cleared after replay so the next idle state does not refresh the same rows again.
            this.notRefreshIndexs.clear()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running delay and loss tests so their callbacks do not reach this closed
        // screen.
        QyAccelerator.instance.cleanNodeDelayAndLostTask()  //清除之前Ping与丢包
    }

    //防止重复点击的监听
    private abstract class SingleClickListener(private val lastClickView1: View?,
                                               private val maxClickIntervalTime1: Long) : View.OnClickListener {
        /**
         * Wraps a click listener so clicks that come too soon after the previous one are dropped;
         * subclasses put their action in onSingleClick.
         */
        private var lastClickTime1: Long = 0
        override fun onClick(v: View?) {
            if (isFastClick1()) return
            onSingleClick(v)
        }

        abstract fun onSingleClick(v: View?)

        /**
         * The time is stored on every click, even a rejected one. Example with 800 ms: a click at
         * 10000 ms fires; one at 10500 ms is dropped (500 < 800); one at 11200 ms is also dropped
         * (700 < 800), since it is measured from 10500.
         */
        private fun isFastClick1(): Boolean {
            val nowClickTime = SystemClock.elapsedRealtime()
            val clickIntervalTime = nowClickTime - lastClickTime1
            lastClickTime1 = nowClickTime
            return clickIntervalTime < maxClickIntervalTime1
        }
    }
}
