/*
 * Holds a shared, nullable list of image entries as observable LiveData.
 */
package com.elnodor.browser.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elnodor.browser.bean.ImgBean

class AppViewModel : ViewModel() {
    val imageListLiveData = MutableLiveData<ArrayList<ImgBean>?>()
}
