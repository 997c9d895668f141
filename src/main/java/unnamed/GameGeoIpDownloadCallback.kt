/*
 * Records the outcome of a GeoIP database download on the shared GameAccStrategy. When a file is
 * present, its path becomes the strategy's cached db path and the flag is set to 2. When no file
 * is present, or on an HTTP error, the stored path is kept and the flag is set to 1 only if that
 * path is non-blank.
 */
package unnamed

import com.renvatec.qyvpn.http.callback.HttpErrorException

import java.io.File

/*Handles the result of the GeoIP db download*/
internal class GameGeoIpDownloadCallback(private val strategy: GameAccStrategy) : FileDownloadListener {

    override fun onDownloadComplete(totalLen: Int, saveFilePath: String?) {
        // A blank path counts as failure, and so does a completion whose file does not exist on
        // disk.
        if (saveFilePath.isNullOrBlank() || !File(saveFilePath).exists()) {
            val dbPath = strategy.geoIpCacheDbPath
            if (!dbPath.isNullOrBlank()) {
                strategy.geoIpCacheFlag = 1
            }
            QyUtils.getSharedInstance()
                .logLong("=====geoIp====download====err=>saveFilePath:$saveFilePath,useGeoIpDbFilePath:${strategy.geoIpCacheDbPath}")
        } else {
            strategy.geoIpCacheFlag = 2
            strategy.geoIpCacheDbPath = saveFilePath
            QyUtils.getSharedInstance()
                .logLong("=====geoIp====download====ok=>saveFilePath:$saveFilePath,useGeoIpDbFilePath:${strategy.geoIpCacheDbPath}")
        }
    }

    override fun onError(error: HttpErrorException?) {
        val dbPath = strategy.geoIpCacheDbPath
        if (!dbPath.isNullOrBlank()) {
            strategy.geoIpCacheFlag = 1
        }
        QyUtils.getSharedInstance()
            .logLong("=====geoIp====download====err:(${error?.errorCode})${error?.errorInfo}")
    }
}
