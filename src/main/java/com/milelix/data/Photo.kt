package com.milelix.data

/** 사진 파일의 이름과 바이트. ── A photo file's name and bytes. */
class Photo(val name: String, val bytes: ByteArray)
