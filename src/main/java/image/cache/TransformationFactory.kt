/*
 * Returns a new Transformation on every call; registered under SourceType(5).
 */
package image.cache

object TransformationFactory: () -> Any{
    override fun invoke(): Transformation {
        return Transformation()
    }

}
