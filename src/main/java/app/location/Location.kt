/*
 * A stored location: optional id, coordinates, time, upload value and user id.
 */
package app.location

data class Location(
    val id: Int?,
    val latitude: Double,
    val longitude: Double,
    val time: Long,
    val upload: Int,
    val userId: Int
)
