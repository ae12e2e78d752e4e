/*
 * Pairs one picked image's bytes with its file extension.
 */
package com.milelix.data

class PickedImage(val bytes: ByteArray, val ext: String)
