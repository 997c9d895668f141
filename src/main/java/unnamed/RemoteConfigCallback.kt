/*
 * Reads the remote config response and keeps the cached GeoIP database in step with the md5 it
 * lists under global_route_v2. If that md5 matches the cached file's md5, the strategy's flag is
 * set to 2 and no download is made. Otherwise the first old file is deleted and a download into
 * the cache folder starts, named after the new md5, with GameGeoIpDownloadCallback updating the
 * strategy afterwards. Missing fields, a missing cache folder and request errors only write a log
 * line.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.http.callback.HttpErrorException

import java.io.File

internal class RemoteConfigCallback(
    private val cacheFolder: File?,
    private val oldMd5: String?,
    private val strategy: GameAccStrategy,
    private val oldFiles: List<File>?
) : UploadCallback {
    override fun onResponse(response: String?) {
        val jsonData = JsonHelper.toJsonObject(response)
        // If the parse yields null or there is no global_route_v2 object, nothing happens, not
        // even a log.
        jsonData?.optJSONObject("global_route_v2")?.let { jsonArr ->
            val md5Val = jsonArr.optString("md5");
            val urlVal = jsonArr.optString("url");
            val geoIpCacheFolderFile = cacheFolder
            // optString gives an empty string for an absent key, so these blank checks catch a
            // missing md5 or url.
            if (!md5Val.isNullOrBlank() && !urlVal.isNullOrBlank() && geoIpCacheFolderFile != null) {
                if (geoIpCacheFolderFile.exists() && geoIpCacheFolderFile.isDirectory) {
                    val oldGeoIpDbFileMd5 = this@RemoteConfigCallback.oldMd5
                    // A blank old md5 never counts as a match, so it always leads to a new
                    // download.
                    if (!oldGeoIpDbFileMd5.isNullOrBlank() && oldGeoIpDbFileMd5 == md5Val) {
                        /*The cached db is already up to date*/
                        val dbPath = this@RemoteConfigCallback.strategy.geoIpCacheDbPath
                        if (!dbPath.isNullOrBlank()) {
                            // The flag changes only when a cached path is on record; the path
                            // itself is left as it is.
                            this@RemoteConfigCallback.strategy.geoIpCacheFlag = 2
                        }
                        QyUtils.getSharedInstance()
                            .logLong("=====geoIp====check====ok=>oldGeoIpDbFileMd5:${oldGeoIpDbFileMd5},md5Val:${md5Val},useGeoIpDbFilePath:${this@RemoteConfigCallback.strategy.geoIpCacheDbPath}")
                    } else {
                        /*Remove the old cached db and download the new one named by its md5*/
                        val dbPath = this@RemoteConfigCallback.strategy.geoIpCacheDbPath
                        if (!dbPath.isNullOrBlank()) {
                            // Only the first entry of oldFiles is deleted, only when a cached path
                            // is on record, and before the download is started.
                            this@RemoteConfigCallback.oldFiles?.getOrNull(0)?.delete()
                        }
                        HttpManager.doDownload(
                            QyAccelerator.peekInstance()?.qyApplication,
                            urlVal,
                            null,
                            -1,
                            "${geoIpCacheFolderFile.absolutePath}${File.separator}${md5Val}.db",
                            GameGeoIpDownloadCallback(this@RemoteConfigCallback.strategy)
                        )
                    }
                } else {
                    QyUtils.getSharedInstance()
                        .logLong("=====geoIp====check====skip=>exists:${geoIpCacheFolderFile.exists()},isDirectory:${geoIpCacheFolderFile.isDirectory}")
                }
            } else {
                QyUtils.getSharedInstance()
                    .logLong("=====geoIp====check====skip=>md5Val:${md5Val},urlVal:${urlVal},geoIpCacheFolderFile:${geoIpCacheFolderFile}")
            }
        }
    }

    override fun onError(error: HttpErrorException?) {
        QyUtils.getSharedInstance()
            .logLong("=====load====remote====config=>err:(${error?.errorCode})${error?.errorInfo}")
    }
}
