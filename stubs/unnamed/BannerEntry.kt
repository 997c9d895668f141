package unnamed

/**
 * Stand-in of the XBanner library's page model (not served; see stubs/com/stx/xhb/androidx/XBanner),
 * under the name the rewrite gave it: the title and image address of one banner page.
 */
interface BannerEntry {
    fun getXBannerTitle(): String

    fun getXBannerUrl(): Any
}
