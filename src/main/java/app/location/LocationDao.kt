/*
 * Suspend read and insert operations on stored Location records.
 */
package app.location

interface LocationDao {

    suspend fun getAll(): List<Location>

    suspend fun getLast(): Location?

    suspend fun insertAll(data: List<Location>)

    suspend fun insert(data: Location)
}
