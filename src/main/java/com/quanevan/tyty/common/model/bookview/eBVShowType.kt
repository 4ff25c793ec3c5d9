/* How a book-view task shows by default; exams and video dubbing show no video marker. */
package com.quanevan.tyty.common.model.bookview

enum class eBVShowType { Normal, Exam, VideoDubbing }
