package com.renvatec.apps.accelerator.overseas.tv.main

import com.qy.log.recorder.QyLogRecorder
import com.renvatec.apps.accelerator.overseas.tv.beans.AccountLevel
import com.renvatec.apps.accelerator.overseas.tv.beans.BeanLoginInfo
import com.renvatec.apps.accelerator.overseas.tv.beans.Equities
import com.renvatec.apps.accelerator.overseas.tv.utils.BusinessUtils
import com.renvatec.apps.accelerator.overseas.tv.utils.Constant
import com.renvatec.qyvpn.QyAccelerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ComponentRegistry
import unnamed.ComponentWrapper
import unnamed.ContextProvider

/**
 * App's start sets up the log recorder, the requester and the accelerator, and the login state
 * that BusinessUtils keeps outlives a restart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun startSetsUpTheLogRecorderAndTheAcceleratorWithTheChannelsUserAgent() {
        assertEquals(app, App.appInstance)
        // The test APK carries no channel block, so the default channel is used.
        assertEquals("TVguanwang", App.channel)
        assertTrue(Constant.userAgent, Constant.userAgent.contains("channel/TVguanwang"))
        assertEquals("https://gateway.example", QyLogRecorder.getInstance().getQyLogConfigs()?.commitServerHost)
        val config = QyAccelerator.peekInstance()?.qyAccConfig
        assertEquals(Constant.userAgent, config?.apiUserAgent)
        assertEquals(Constant.CLIENT_TYPE, config?.clientType)
    }

    @Test
    fun aLoginSurvivesARestartUntilTheUserLogsOut() {
        val now = System.currentTimeMillis() / 1000
        ComponentRegistry.put("loginInfo", BeanLoginInfo(
            login_credential = "token-1", member_name = "tv-user", equities = Equities("VIP"),
            duration_account = listOf(AccountLevel("VIP", "1", (now + 86400).toString()))))

        // A restart builds the store anew from the same context, as App.onCreate does.
        ComponentRegistry.componentWrapper = ComponentWrapper(ContextProvider(app))
        assertTrue(BusinessUtils.isLogin(app))
        assertEquals("token-1", BusinessUtils.loginToken)
        assertEquals("tv-user", BusinessUtils.getLoginStatus()?.member_name)
        assertEquals("VIP", BusinessUtils.getLoginUserLevel()?.vipLevelFlag)

        BusinessUtils.exitLogin(false)
        ComponentRegistry.componentWrapper = ComponentWrapper(ContextProvider(app))
        assertFalse(BusinessUtils.isLogin(app))
        assertNull(BusinessUtils.getLoginUserLevel())
    }

    @Test
    fun anExpiredMembershipGivesNoVipLevelButKeepsItsExpiry() {
        val past = System.currentTimeMillis() / 1000 - 60
        ComponentRegistry.put("loginInfo", BeanLoginInfo(
            login_credential = "token-2", equities = Equities("VIP"),
            duration_account = listOf(AccountLevel("TVIP", "1", "99999999999"), AccountLevel("VIP", "1", past.toString()))))

        val level = BusinessUtils.getLoginUserLevel()
        assertNull(level?.vipLevelFlag)
        assertTrue(level?.vipTimeOutStr!!.isNotEmpty())
        assertEquals("", BusinessUtils.loginUserVipStatus)
    }
}
