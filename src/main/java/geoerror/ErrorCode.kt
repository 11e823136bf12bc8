/*
 * Lists the location error codes; only the acquisition failure exists.
 */
package geoerror

enum class ErrorCode { errorWhileAcquiringPosition }
