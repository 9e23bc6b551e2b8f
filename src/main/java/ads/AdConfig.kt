package ads

/**
 * One configured ad unit of a place: type is "int", "nav" or "ban"; priority orders the pool;
 * closeSize is the native close button's size in dp. ad holds the loaded SDK ad.
 */
class AdConfig(
    val type: String,
    val placeId: String?,
    val priority: Int,
    private val closeSize: Int,
    val adPlace: String
) {
    var ad: Any? = null

    fun isAvailable(): Boolean = ad != null

    fun getSize(): Int = closeSize

    override fun toString(): String = "AdConfig(adPlace=$adPlace, type=$type, placeId=$placeId, priority=$priority)"
}
