/*
 * Uses the remote configuration response to decide whether the cached GeoIP database is still
 * current. The global_route_v2 object supplies an md5 and a url. When both are present and the
 * cache folder is an existing directory, a matching stored md5 keeps the current database. Any
 * other md5 starts a download into a temporary file named after the new md5, handled by
 * GeoIpDownloadCallback. The other skip paths and request errors are only logged.
 */
package unnamed

import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.http.callback.HttpErrorException
import java.io.File
import unnamed.QyAccStrategyImpl as AccConfigManager
import unnamed.QyUtils as AccLogger

class GlobalRouteCallback(
    private val geoIpCacheFolderFile: File?,
    private val oldGeoIpDbMd5: String?,
    private val owner: AccConfigManager,
    private val geoIpFileList: ValueRef<List<File>?>
) : UploadCallback {
    override fun onResponse(response: String?) {
        val jsonObject = JsonHelper.toJsonObject(response)
        if (jsonObject != null) {
            val geoIpCacheFolderFile = geoIpCacheFolderFile
            jsonObject.optJSONObject("global_route_v2")?.let {
                val md5Val = it.optString("md5")
                val urlVal = it.optString("url")
                // optString returns an empty string for a missing key, so isNullOrBlank catches
                // absent fields as well as blank ones.
                if (!md5Val.isNullOrBlank() && !urlVal.isNullOrBlank() && geoIpCacheFolderFile != null) {
                    if (geoIpCacheFolderFile.exists() && geoIpCacheFolderFile.isDirectory) {
                        // A blank or absent stored md5 never counts as a match, so it always leads
                        // to a download.
                        if (!oldGeoIpDbMd5.isNullOrBlank() && oldGeoIpDbMd5 == md5Val) {
                            if (!owner.geoIpDbPath.isNullOrBlank()) {
                                // Status 2 is set only when a database path is already known; a
                                // bare md5 match leaves the status as it was.
                                owner.geoIpDbStatus = 2
                            }
                            AccLogger.getSharedInstance()
                                .logLong("=====geoIp====check====ok=>oldGeoIpDbFileMd5:${oldGeoIpDbMd5},md5Val:$md5Val,useGeoIpDbFilePath:${owner.geoIpDbPath}")
                        } else {
                            // Cached database is missing or outdated: fetch the new one into a temporary file
                            HttpManager.doDownload(
                                QyAccelerator.peekInstance()?.qyApplication,
                                urlVal, null, -1,
                                "${geoIpCacheFolderFile.absolutePath}${File.separator}${md5Val}.tmp",
                                GeoIpDownloadCallback(md5Val, owner, geoIpFileList)
                            )
                        }
                    } else {
                        AccLogger.getSharedInstance()
                            .logLong("=====geoIp====check====skip=>exists:${geoIpCacheFolderFile.exists()},isDirectory:${geoIpCacheFolderFile.isDirectory}")
                    }
                } else {
                    AccLogger.getSharedInstance().logLong("=====geoIp====check====skip=>md5Val:$md5Val,urlVal:$urlVal,geoIpCacheFolderFile:$geoIpCacheFolderFile")
                }
            }
        }
    }

    /**
     * A failed config request only logs, and the GeoIP status stays unchanged.
     */
    override fun onError(e: HttpErrorException?) {
        AccLogger.getSharedInstance()
            .logLong("=====load====remote====config=>err:(${e?.errorCode})${e?.errorInfo}")
    }
}
