package image.cache

//图片Transformation类
class Transformation {
}
