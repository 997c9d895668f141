/*
 * Holds a mutable list of app package entries that starts empty.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

class LocalAppPackage {
    var datas:MutableList<BeanAppPackageData>  = mutableListOf()
}
