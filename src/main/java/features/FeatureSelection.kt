/*
 * Names the set of camera features chosen together for one request.
 */
package features

data class FeatureSelection(@JvmField val features: Set<Any?>)
