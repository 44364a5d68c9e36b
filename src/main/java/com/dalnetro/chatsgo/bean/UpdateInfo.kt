package com.dalnetro.chatsgo.bean

import com.google.gson.annotations.SerializedName

/**
 * The update JSON (chatsgo_update_android.json):
 * `{"ChatsGo": {"versionCode": 12, "releaseNote": "..."}}`.
 */
class UpdateInfo(@SerializedName("ChatsGo") val chatsGo: Release) {
    /**
     * A field missing from the JSON keeps 0 or "".
     */
    class Release(val versionCode: Int = 0, val releaseNote: String = "")
}
