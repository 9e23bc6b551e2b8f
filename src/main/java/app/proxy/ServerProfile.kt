/*
 * Connection settings for one server profile; all fields are var, so equality follows later edits.
 */
package app.proxy

data class ServerProfile(
    var profileName: String, var server: String, var port: String,
    var useUdp: Boolean, var timeOut: Int
) {

    override fun toString(): String =
        "profileName= $profileName, server= $server, port= $port, useUdp= $useUdp, timeOut= $timeOut"

}
