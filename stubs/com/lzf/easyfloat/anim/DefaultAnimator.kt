/*
 * Stand-in for com.lzf.easyfloat.anim.DefaultAnimator of the floating-window library (not
 * served): the float's enter animation, a fade-in over duration milliseconds.
 */
package com.lzf.easyfloat.anim

class DefaultAnimator(val duration: Int)
