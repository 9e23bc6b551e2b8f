/*
 * Pairs a normalized attribute type with the server profiles grouped under it.
 */
package app.proxy

import app.model.Attribute

/**
 * 自动组建的连接
 */
data class AutoCombineInfo(
    val type: Attribute.NormalizedAttribute,
    val conn: List<ServerProfile>
) {
    override fun toString(): String = "AutoCombineInfo(type=$type, conn=$conn)"
}
