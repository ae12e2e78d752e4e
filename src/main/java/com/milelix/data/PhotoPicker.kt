package com.milelix.data

/**
 * Opens the OS photo picker and passes the chosen image(s) as bytes to [onResult]. An empty list
 * means none chosen.
 * ── OS 사진 피커를 열어 선택한 이미지를 바이트로 콜백에 전달. 빈 리스트 = 미선택. */
interface PhotoPicker {
    /**
     * Results arrive through the callback, not as a return value.
     */
    fun pick(onResult: (List<PickedImage>) -> Unit)
}
