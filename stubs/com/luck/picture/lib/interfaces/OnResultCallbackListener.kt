// Stand-in for PictureSelector (not served by any registry): the picker's answer.
package com.luck.picture.lib.interfaces

interface OnResultCallbackListener<T> {
    fun onResult(result: ArrayList<T>)
    fun onCancel()
}
