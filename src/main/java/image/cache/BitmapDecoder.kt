package image.cache

//常规图片解码
class BitmapDecoder {
}
