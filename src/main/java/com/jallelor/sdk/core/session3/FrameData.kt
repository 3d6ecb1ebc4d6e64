package com.jallelor.sdk.core.session3

/** What an encoded video buffer holds: the codec's configuration, a key frame, or a frame between key frames. */
enum class FrameData { CONFIG, KEY_FRAME, FRAME }
