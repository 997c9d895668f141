/*
 * Orders Node values by ascending signalVal via compareValues, so a null node or a null signalVal
 * sorts first.
 */
package com.renvatec.apps.accelerator.overseas.tv.ui

import com.renvatec.apps.accelerator.overseas.tv.beans.LineListNodeBean

class LineSignalComparator1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val a = (o1 as LineListNodeBean.Data.Node?)?.signalVal
        val b = (o2 as LineListNodeBean.Data.Node?)?.signalVal
        return compareValues(a, b)
    }
}
