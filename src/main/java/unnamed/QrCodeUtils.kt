package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 二维码图片生成
 */
object QrCodeUtils {
    //二维码图片边长（像素）
    private const val QR_SIZE = 400

    /**
     * 按 hints 编码 content 为二维码图片（hints 未给边距时用 margin）；logo 非空时按 logoRatio（边长占比）画在中央。内容为空或编码失败时返回 null
     */
    @JvmStatic
    fun createQRCodeBitmap(content: String?, logo: Bitmap?, logoRatio: Float, hints: Map<EncodeHintType, Any>, margin: Int): Bitmap? {
        if (content.isNullOrEmpty()) return null
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                HashMap<EncodeHintType, Any>(hints).apply { putIfAbsent(EncodeHintType.MARGIN, margin) })
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }
        val pixels = IntArray(QR_SIZE * QR_SIZE) { i ->
            if (matrix.get(i % QR_SIZE, i / QR_SIZE)) Color.BLACK else Color.WHITE
        }
        val bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null && logoRatio > 0f) {
            val side = (QR_SIZE * logoRatio).toInt()
            val start = (QR_SIZE - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(start, start, start + side, start + side), null)
        }
        return bitmap
    }

    /**
     * 按 UTF-8 编码 content 为带 1 格边距的二维码图片
     */
    @JvmStatic
    fun createQrBitmap(content: String?): Bitmap? =
        createQRCodeBitmap(content, null, 0f, mapOf(EncodeHintType.CHARACTER_SET to "utf-8"), 1)

    /**
     * 同 [createQrBitmap]
     */
    @JvmStatic
    fun createQrCode(content: String?): Bitmap? = createQrBitmap(content)
}
