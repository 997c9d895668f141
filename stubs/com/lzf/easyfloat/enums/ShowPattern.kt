/*
 * Stand-in for com.lzf.easyfloat.enums.ShowPattern of the floating-window library (not served):
 * the one pattern the app asks for, a float over the current activity.
 */
package com.lzf.easyfloat.enums

enum class ShowPattern { CURRENT_ACTIVITY }
