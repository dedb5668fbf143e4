/*
 * Holds an image's file name, time, path, selected flag and selection count.
 */
package com.elnodor.browser.bean

class ImgBean {
    var name: String? = null     // 文件名
    var time: String? = null     // 时间
    var path: String? = null     // 图片路径
    var isSelected = false       // 是否删除状态
    var selectNum = 0
}
