/*
 * Turns picked images into small JPEG files on disk. uriToFile copies a content URI into the app
 * cache. compressImageFile re-encodes a file as JPEG, lowering quality by 10 and shrinking the
 * bitmap on each pass until the output fits a byte limit, and writes the result to a temporary
 * file beside the original. The sizes before and after are logged in rounded-down units.
 */
package com.rallelin.mobiproj.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class ImageCompressor {
    fun compressImageFile(file: File, maxSize: Int, quality: Int): File {
        // decodeFile yields null for unreadable or non-image files, which becomes an exception
        // before any temporary file is created.
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: throw IllegalArgumentException("Unable to decode image file")
        var compressedBitmap = bitmap
        val compressedFile = File.createTempFile("compressed_", ".jpg", file.parentFile)
        var currentQuality = quality
        var outputStream: ByteArrayOutputStream? = null
        var fileOutputStream: FileOutputStream? = null

        try {
            while (true) {
                outputStream = ByteArrayOutputStream()
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, currentQuality, outputStream)
                val imageSize = outputStream.size()

                // The first pass uses the given quality unchanged, so an image that already fits
                // is only re-encoded, never scaled.
                if (imageSize <= maxSize) {
                    // The image size is within the desired range, write it to the compressed file
                    fileOutputStream = FileOutputStream(compressedFile)
                    fileOutputStream.write(outputStream.toByteArray())
                    break
                } else {
                    // The image size exceeds the desired range, reduce the quality and scale the bitmap
                    currentQuality -= 10
                    // With a starting quality of 90, the passes at 90, 80 and so on down to 10 are
                    // tried, nine in all; dropping to 0 throws.
                    if (currentQuality <= 0) {
                        throw IllegalStateException("Unable to compress image to the required size")
                    }
                    // Each side is scaled by the ratio of the limit to the current size. For
                    // example, maxSize 200000 and imageSize 800000 give 0.25, so a 4000x3000
                    // bitmap becomes 1000x750 and its pixel count falls sixteenfold.
                    val scaleFactor = maxSize.toDouble() / imageSize
                    val scale = scaleFactor.coerceAtMost(1.0)
                    // At least one pixel each way: a tiny scale then ends in the failure above
                    // rather than in createScaledBitmap.
                    val newWidth = (compressedBitmap.width * scale).toInt().coerceAtLeast(1)
                    val newHeight = (compressedBitmap.height * scale).toInt().coerceAtLeast(1)
                    compressedBitmap = Bitmap.createScaledBitmap(compressedBitmap, newWidth, newHeight, true)
                }
            }
        } catch (e: Exception) {
            // A failed call leaves no temporary file behind.
            compressedFile.delete()
            throw e
        } finally {
            outputStream?.close()
            fileOutputStream?.close()
        }

        // Print the sizes of the original and compressed images
        val originalSize = file.length()
        // This is read after the finally block has closed the file stream.
        val compressedSize = compressedFile.length()
        Log.d("ImageCompressor", "Original image size: ${formatFileSize(originalSize)}")
        Log.d("ImageCompressor", "Compressed image size: ${formatFileSize(compressedSize)}")

        return compressedFile
    }

    /**
     * Integer division picks the largest unit with a value of at least one, rounding down: 1500000
     * gives 1 MB, 5000 gives 4 KB and 900 gives 900 Bytes.
     */
    private fun formatFileSize(sizeInBytes: Long): String {
        val kilobyte = 1024
        val megabyte = kilobyte * kilobyte
        return when {
            sizeInBytes / megabyte > 0 -> "${sizeInBytes / megabyte} MB"
            sizeInBytes / kilobyte > 0 -> "${sizeInBytes / kilobyte} KB"
            else -> "$sizeInBytes Bytes"
        }
    }

    fun uriToFile(uri: Uri, context: Context): File {
        // Naming by the current millisecond gives each call its own file in the cache directory.
        val file = File(context.cacheDir, "image_${System.currentTimeMillis()}.jpg")

        // If the resolver returns no stream, nothing is written and the returned File names a path
        // that was never created.
        context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(1024)
                var bytesRead: Int
                // read returns -1 at end of stream, so the loop copies up to 1024 bytes a pass
                // until the input is used up.
                while (input.read(buffer).also { bytesRead = it } > 0) {
                    output.write(buffer, 0, bytesRead)
                }
            }
        }

        return file
    }

}
