/*
 * Declares an empty class with no members or behavior.
 */
package com.rallelin.mobiproj.controls

class OnVideoPlayerControl
