package unnamed

import android.net.Uri
import com.renvatec.qyvpn.QyAccelerator
import unnamed.QyUtils as AppLogger

object BackupDomainManager {

    //记录每一个重试链接的请求次数
    private val retryCounts = HashMap<String, Int>()

    //备用的域名
    var baseHosts = arrayListOf<String>()
    var lineHosts = arrayListOf<String>()
    var reportHosts = arrayListOf<String>()
    var timeHosts = arrayListOf<String>()

    //用于存储原始重试Url的scheme和host
    private val retryUrls = HashMap<String, String>()

    // Java callers reach this object as BackupDomainManager.instance.
    @JvmField
    val instance = this

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen here.
     */
    fun updateBaseUrlBackUpAry(hosts: ArrayList<String>) {
        baseHosts = hosts
    }

    fun updateLineUrlBackUpAry(hosts: ArrayList<String>) {
        lineHosts = hosts
    }

    fun updateReportUrlBackUpAry(hosts: ArrayList<String>) {
        reportHosts = hosts
    }

    fun updateTimeUrlBackUpAry(hosts: ArrayList<String>) {
        timeHosts = hosts
    }

    /**
     *   根据请求链接 获取对应的备用域名链接
     */
    @Synchronized
    fun retryWithBackupUrl(failingUrl: String?, callback: (String?) -> Unit) {
        if (failingUrl.isNullOrBlank()) {
            callback(null)
            return
        }
        try {
            val retryUri = Uri.parse(failingUrl)
            val retryUrlPath = retryUri?.encodedPath
            if (retryUrlPath.isNullOrBlank()) {
                callback(null)
                return
            }
            // The first failure of a path yields index 0 and each later call before a clear adds
            // one, so the third failure of /api/x asks for backup index 2.
            val replaceIndex = if (retryCounts.containsKey(retryUrlPath)) {
                retryCounts[retryUrlPath]!! + 1
            } else {
                0
            }

            //记录原始域名（errHostName）
            if (!retryUrls.containsKey(retryUrlPath)) {
                // Only the first failing origin for a path is stored, so when the backup URL fails
                // too, the lookup still resolves against the original server address rather than
                // the backup host.
                retryUrls[retryUrlPath] = "${retryUri?.scheme}://${retryUri?.encodedAuthority}"
            }
            val replaceErrHostName = retryUrls[retryUrlPath]!!
            //判断是否还能替换域名
            if (!canReplaceHost(replaceErrHostName, replaceIndex)) {
                clearRetryState(retryUrlPath)
                callback(null)
                return
            }
            retryCounts[retryUrlPath] = replaceIndex

            if (!retryCounts.containsKey(retryUrlPath)) {
                callback(null)
                return
            }
            //根据域名获取对应的备用域名
            val errHostName = retryUrls[retryUrlPath]!!
            val newRetrybackupHost = getBackupHost(errHostName, retryUrlPath)
            if (newRetrybackupHost.isNullOrBlank()) {
                callback(null)
                return // 当前域名没有备用域名
            }
            var retryUrl = ""
            // One trailing slash is dropped from the backup host because the encoded path of an
            // absolute URL begins with one, so host/ plus /api/x gives host/api/x.
            retryUrl = if (newRetrybackupHost.endsWith("/")) {
                "${newRetrybackupHost.substring(0, newRetrybackupHost.length - 1)}" + retryUrlPath
            } else {
                "$newRetrybackupHost$retryUrlPath"
            }
            retryUrl = retryUrl.replace("///","//")
            AppLogger.getInstance().logD("=============>重试链接:$retryUrl")
            callback(retryUrl)
        } catch (e: java.lang.Exception) {
            // Any exception during parsing or lookup ends in callback(null), the same result as
            // having no backup.
            e.printStackTrace()
            callback(null)
            return
        }
    }

    //判断是否可以替换域名
    fun canReplaceHost(errHostName: String?, replaceIndex: Int): Boolean {
        return try {
            when (errHostName) {
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase -> {
                    // True while an entry exists at replaceIndex, so two backup hosts allow
                    // indices 0 and 1 only.
                    baseHosts.size > replaceIndex
                }
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine -> {
                    lineHosts.size > replaceIndex
                }
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport -> {
                    reportHosts.size > replaceIndex
                }
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime -> {
                    timeHosts.size > replaceIndex
                }
                else -> {
                    false
                }
            }
        } catch (e: java.lang.Exception) {
            AppLogger.getInstance().logD("==========判断备用域名异常=====>${e.message}")
            false
        }
    }

    //获取备用域名
    fun getBackupHost(errHostName: String?, errUrlPath: String?): String? {
        return try {
            // Reads the counter that retryWithBackupUrl has just stored; a missing counter or an
            // index past the list end throws and becomes null below.
            val replaceIndex = retryCounts[errUrlPath]!!
            when (errHostName) {
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressBase -> {
                    baseHosts[replaceIndex]
                }
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressLine -> {
                    lineHosts[replaceIndex]
                }
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressReport -> {
                    reportHosts[replaceIndex]
                }
                QyAccelerator.peekInstance()?.qyAccConfig?.serverAddressTime -> {
                    timeHosts[replaceIndex]
                }
                else -> {
                    null
                }
            }
        } catch (e: java.lang.Exception) {
            AppLogger.getInstance().logD("==========获取备用域名异常=====>${e.message}")
            null
        }
    }

    //移除缓存 errUrlPath 对应的 域名信息
    @Synchronized
    fun clearRetryState(errUrlPath: String?) {
        // Removing both entries makes the next failure of this path record its origin afresh and
        // restart at index 0.
        if (errUrlPath.isNullOrBlank()) {
            return
        }
        retryCounts.remove(errUrlPath)
        retryUrls.remove(errUrlPath)
    }
}
