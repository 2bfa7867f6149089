/*
 * Returns a new TimeoutConfig of 5000 ms connect and 15000 ms read.
 */
package image.cache

object TimeoutConfigFactory: () -> Any{
    override fun invoke(): TimeoutConfig {
        return TimeoutConfig(5000, 15000)
    }


}
