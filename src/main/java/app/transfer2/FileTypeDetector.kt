/*
 * Guesses a file's type from its first bytes. The init block fills a table that maps hex prefixes
 * to type names, then builds a list of those prefixes sorted longest first. detectFileType reads
 * up to 16 bytes and turns them into uppercase hex with bytesToHex. It returns the name of the
 * first listed prefix that matches, so a longer prefix is tried before any shorter prefix it
 * starts with. The map and the list are public and shared, and are filled once, when the object is
 * first used.
 */
package app.transfer2

import android.text.TextUtils
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

object FileTypeDetector {

    /**
     * Maps each hex prefix to a type name. Setting a key that is already present replaces its
     * name, so a prefix set several times keeps only its last name. Detection ignores case, yet
     * keys that differ only in case are separate entries here.
     */
    @JvmField
    val signatureMap = HashMap<String, String>()

    /**
     * Holds the map's keys as NamedItem names, in the order detection tries them.
     */
    @JvmField
    val signatureList = ArrayList<NamedItem>()

    init {
        signatureMap["FFD8FF"] = "jpg"
        signatureMap["89504E"] = "png"
        signatureMap["47494638"] = "gif"
        signatureMap["1A45DFA3934282886D6174726F736B61"] = "mkv"
        signatureMap["00000020667479704D34412000000000"] = "m4a"
        signatureMap["000000146674797069736F6D"] = "mp4"
        signatureMap["00000018667479706D70343200000000"] = "mp4"
        signatureMap["000000186674797033677035"] = "mp4"
        signatureMap["0000001C66747970"] = "mp4"
        signatureMap["255044"] = "pdf"
        signatureMap["D0CF11E0"] = "doc"
        signatureMap["504B0304"] = "docx"
        signatureMap["D0CF11E0"] = "xls"
        signatureMap["504B0304"] = "xlsx"
        signatureMap["D0CF11E0"] = "ppt"
        signatureMap["504b0304"] = "pptx"
        signatureMap["49492A"] = "tif"
        signatureMap["424d22"] = "bmp"
        signatureMap["424d82"] = "bmp"
        signatureMap["424d8e"] = "bmp"
        signatureMap["414331"] = "dwg"
        signatureMap["3C2144"] = "htm"
        signatureMap["3C21444F4354"] = "html"
        signatureMap["48544d"] = "css"
        signatureMap["696b2e"] = "js"
        signatureMap["7B5C72"] = "rtf"
        signatureMap["384250"] = "psd"
        signatureMap["00000100"] = "ico"
        signatureMap["44656C69766572792D646174653A"] = "eml"
        signatureMap["5374616E64617264204A"] = "mdb"
        signatureMap["252150532D41646F6265"] = "ps"
        signatureMap["25215053"] = "eps"
        signatureMap["2E524D46"] = "rmvb"
        signatureMap["2E524D"] = "rm"
        signatureMap["464C5601"] = "flv"
        signatureMap["494433"] = "mp3"
        signatureMap["000001BA"] = "mpg"
        signatureMap["000001B3"] = "mpg"
        signatureMap["3026b2"] = "wmv"
        signatureMap["3026B2758E66CF11"] = "asf"
        signatureMap["57415645"] = "wav"
        signatureMap["41564920"] = "avi"
        signatureMap["4D546864"] = "mid"
        signatureMap["504B3030504B0304"] = "zip"
        signatureMap["52617221"] = "rar"
        signatureMap["235468"] = "ini"
        signatureMap["4d5a90"] = "exe"
        signatureMap["3c2540"] = "jsp"
        signatureMap["4d616e"] = "mf"
        signatureMap["3C3F786D6C"] = "xml"
        signatureMap["494e53"] = "sql"
        signatureMap["706163"] = "java"
        signatureMap["406563"] = "bat"
        signatureMap["1f8b"] = "gz"
        signatureMap["6c6f67"] = "properties"
        signatureMap["cafeba"] = "class"
        signatureMap["49545346"] = "chm"
        signatureMap["040000"] = "mxp"
        signatureMap["643130"] = "torrent"
        signatureMap["6D6F6F76"] = "mov"
        signatureMap["FF575043"] = "wpd"
        signatureMap["CFAD12FEC5FD746F"] = "dbx"
        signatureMap["2142444E"] = "pst"
        signatureMap["AC9EBD8F"] = "qdf"
        signatureMap["E3828596"] = "pwl"
        signatureMap["2E7261FD"] = "ram"

        // The list mirrors the map keys in HashMap iteration order, which is unspecified. When
        // several prefixes match, such as "2E524D46" and "2E524D", the one returned depends on
        // that order, until the sort below puts the longest key first.
        signatureList.clear()
        for (entry in signatureMap) {
            val key = entry.key
            val namedItem = NamedItem()
            namedItem.name = key
            signatureList.add(namedItem)
        }
        // Sorting by length is stable, so keys of equal length keep their map order. For bytes 2E
        // 52 4D 46, the eight-character key is tried before "2E524D", and "rmvb" is returned.
        signatureList.sortByDescending { it.name!!.length }
    }

    /**
     * Returns null for an empty array. Otherwise it gives two uppercase hex digits per byte: byte
     * -1 masks to 255 and gives "FF", and byte 10 gives "A", which is padded to "0A".
     */
    fun bytesToHex(bytes: ByteArray): String? {
        val stringBuilder = StringBuilder()
        if (bytes.size <= 0) {
            return null
        }
        for (b in bytes) {
            val str = Integer.toHexString(b.toInt() and 255)
            val upperCase = str.uppercase(Locale.getDefault())
            if (upperCase.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(upperCase)
        }
        return stringBuilder.toString()
    }

    // the scanner's name for it
    fun detect(filePath: String) = detectFileType(filePath)

    /**
     * Returns "" when the file cannot be opened or read, or when no prefix matches.
     */
    fun detectFileType(filePath: String): String? {
        var fileTypeStr: String? = null
        try {
            FileInputStream(filePath).use { stream ->
                val buffer = ByteArray(16)
                // The buffer is always 16 bytes, so the hex text is always 32 characters. Bytes
                // that the read does not fill, such as those past the end of a short file, stay
                // zero.
                stream.read(buffer, 0, buffer.size)
                fileTypeStr = bytesToHex(buffer)
            }
        } catch (e: IOException) {
            // After a failure fileTypeStr stays null, so the prefix search is skipped and "" is
            // returned.
            e.printStackTrace()
        }
        if (!TextUtils.isEmpty(fileTypeStr)) {
            for (i in signatureList.indices) {
                val upperCase = signatureList[i].name!!.uppercase(Locale.getDefault())

                // A key no longer than the hex text matches when the text starts with it.
                // Otherwise the text must be a prefix of the key.
                if (fileTypeStr!!.length >= upperCase.length) {
                    val startsWithIgnoreCase =
                        fileTypeStr!!.startsWith(upperCase, ignoreCase = true)
                    if (startsWithIgnoreCase) {
                        return signatureMap[signatureList[i].name]
                    }
                } else {
                    val startsWithIgnoreCase =
                        upperCase.startsWith(fileTypeStr!!, ignoreCase = true)
                    if (startsWithIgnoreCase) {
                        return signatureMap[signatureList[i].name]
                    }
                }
            }
        }
        return ""
    }

}
