// Background choices of the picture-frame picker, by title; item 0 is "none" and the chosen item is marked.
package com.quanevan.tyty.inst.ui.homework.custom.dotask

import com.quanevan.service.apppages.model.PictureBgResponse

class PictureBgKAdapter : PictureOptionAdapter<PictureBgResponse.PictureBgBean>({ it.title })
