/*
 * Finishes a GeoIP database download. When the temp file exists and its MD5 matches expectedMd5
 * (case ignored), the first file in downloadedGeoIpDbFile is deleted if the detector already has a
 * path, status becomes 2, and the temp file is renamed to its .db path. A hash mismatch, a missing
 * or blank temp path, or onError leaves the path alone and sets status 1 only when a previous
 * database path exists. Each outcome is logged.
 */
package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException
import com.renvatec.qyvpn.utils.QyMd5Util
import java.io.File
import unnamed.QyAccStrategyImpl as AccNetworkDetector
import unnamed.QyUtils as AccLogger

/**
 * GeoIP数据库下载回调
 *
 * 下载文件的 MD5 校验通过时，删除旧的数据库文件并把临时文件改名为 .db 使用；
 * 否则在已有数据库时把状态标记为 1。
 */
class GeoIpDownloadCallback(
    private val expectedMd5: String,
    private val detector: AccNetworkDetector,
    private val downloadedGeoIpDbFile: ValueRef<List<File>?>
) : FileDownloadListener {
    
    override fun onDownloadComplete(totalLength: Int, tmpDownFilePath: String?) {
        if (!tmpDownFilePath.isNullOrBlank() && File(tmpDownFilePath).exists()) {
            val downFileMd5 = QyMd5Util.getInstance().hashFilePath(tmpDownFilePath)
            
            // A null hash from QyMd5Util counts as a mismatch.
            if (downFileMd5 != null && downFileMd5.equals(expectedMd5, ignoreCase = true)) {
                val oldGeoIpPath = detector.geoIpDbPath
                if (!oldGeoIpPath.isNullOrBlank()) {
                    downloadedGeoIpDbFile.value?.get(0)?.delete()
                }
                detector.geoIpDbStatus = 2
                // Every ".tmp" in the path is replaced, so "/x/geo.tmp" becomes "/x/geo.db". The
                // path is stored first because the rename reads it back as its target.
                detector.geoIpDbPath = tmpDownFilePath.replace(".tmp", ".db")
                File(tmpDownFilePath).renameTo(File(detector.geoIpDbPath))
            } else {
                val oldGeoIpPath = detector.geoIpDbPath
                if (!oldGeoIpPath.isNullOrBlank()) {
                    detector.geoIpDbStatus = 1
                }
            }
            
            AccLogger.getSharedInstance().logLong(
                "=====geoIp====download====ok=>saveFilePath:$tmpDownFilePath,downFileMd5:$downFileMd5,useGeoIpDbFilePath:${detector.geoIpDbPath}"
            )
        } else {
            val oldGeoIpPath = detector.geoIpDbPath
            if (!oldGeoIpPath.isNullOrBlank()) {
                detector.geoIpDbStatus = 1
            }
            AccLogger.getSharedInstance().logLong(
                "=====geoIp====download====err=>saveFilePath:$tmpDownFilePath,useGeoIpDbFilePath:${detector.geoIpDbPath}"
            )
        }
    }
    
    override fun onError(error: HttpErrorException?) {
        val oldGeoIpPath = detector.geoIpDbPath
        if (!oldGeoIpPath.isNullOrBlank()) {
            detector.geoIpDbStatus = 1
        }
        AccLogger.getSharedInstance().logLong(
            "=====geoIp====download====err:(${error?.errorCode})${error?.errorInfo}"
        )
    }
}
