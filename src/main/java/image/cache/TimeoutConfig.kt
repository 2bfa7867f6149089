package image.cache

//请求过程中的时间配置
class TimeoutConfig(val connectTimeoutInMillis : Int, val readTimeoutInMillis : Int) {
}
