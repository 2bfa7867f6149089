package image.cache

//请求过程中的时间配置
class TimeoutConfig(connectTimeoutInMillis : Int, readTimeoutInMillis : Int) {
}
