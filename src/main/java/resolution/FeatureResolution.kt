/*
 * Models a feature resolution as either a supported selection or the one shared unsupported
 * instance, compared by identity.
 */
package resolution

import features.FeatureSelection

sealed interface FeatureResolution

data class SupportedResolution(@JvmField val selection: FeatureSelection) : FeatureResolution

class UnsupportedResolution private constructor() : FeatureResolution {
    companion object {
        @JvmField
        val INSTANCE = UnsupportedResolution()
    }
}
