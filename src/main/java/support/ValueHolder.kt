/*
 * Names the network transports of a capabilities object for a connectivity check.
 */
package support

import android.net.NetworkCapabilities

class ValueHolder(@JvmField var value: Any?) {
    companion object {
        private val transports = listOf(
            NetworkCapabilities.TRANSPORT_WIFI to "wifi",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
            NetworkCapabilities.TRANSPORT_VPN to "vpn",
            NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
            NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth"
        )

        /**
         * Names each transport of [capabilities], or gives "none" when it has none.
         */
        @JvmStatic
        fun connectivityTypes(capabilities: NetworkCapabilities?): List<String> {
            // Follows the fixed list order, not the order the transports were added, so VPN plus
            // Wi-Fi gives wifi then vpn. A null capabilities object matches nothing and so gives
            // none.
            val types = transports.filter { capabilities?.hasTransport(it.first) == true }.map { it.second }
            return types.ifEmpty { listOf("none") }
        }
    }
}
