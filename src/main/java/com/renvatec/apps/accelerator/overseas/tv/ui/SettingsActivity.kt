package com.renvatec.apps.accelerator.overseas.tv.ui

/**
 * 设置页：主页的设置按钮打开用户中心，登录与退出、日志记录开关、日志上传和用户协议都在那里
 */
typealias SettingsActivity = UserCenterActivity
