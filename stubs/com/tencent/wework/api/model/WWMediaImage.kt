// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): a local image file shared to a WeWork chat.
package com.tencent.wework.api.model

open class WWMediaImage : WWMediaFile()
