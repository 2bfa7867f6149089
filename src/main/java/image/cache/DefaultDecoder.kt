package image.cache

//默认图片解码类
class DefaultDecoder {
}
