package ads

/** An ad place, whether it is enabled, and its ad units. */
class AdPlaceStatus {
    var adPlace: String = ""
    var adState: Boolean = false
    var adList: List<AdConfig>? = null
}
