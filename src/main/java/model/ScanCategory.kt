/*
 * Holds one scan category's selection state, file and selected counts, byte sizes, send progress
 * and its list of files, all changed in place. ScanViewModel builds four of these with the
 * one-argument constructor and grows fileCount, totalSize and data as files are categorized. The
 * aliases let other screens read the same fields under their own names, and clone gives a copy
 * whose file list can change without touching the original.
 */
package model

import app.transfer2.FileEntity
import java.util.LinkedList

class ScanCategory(var selectState : SelectState = SelectState.UNSELECT,
                   val scanType : FileType,
                   val scanItemName : String,
                   var fileCount : Int,
                   var selectedCount : Int,
                   var totalSize : Long,
                   var selectedSize : Long,
                   var isScanned : Boolean,
                   var sendState : SendState = SendState.WAITING,
                   var sentCount : Int,
                   var failedCount : Int,
                   var sentSize : Long,
                   var failedSize : Long,
                   var data: LinkedList<FileEntity> = LinkedList()
) :Cloneable{
    // the names the transfer and scan screens use for the same values
    val files get() = data
    val count get() = fileCount
    val size get() = totalSize
    var transferredCount
        get() = sentCount
        set(value) { sentCount = value }
    var transferredSize
        get() = sentSize
        set(value) { sentSize = value }
    /**
     * Starts with no item name, zero counts and sizes, unselected, waiting to send, marked as
     * scanned and with an empty list.
     */
    constructor( scanType : FileType) : this(SelectState.UNSELECT,scanType,"",
        0,0,0,0,true,SendState.WAITING,0,0,0,0,LinkedList())

    public override fun clone(): ScanCategory {
        return ScanCategory(selectState, scanType, scanItemName, fileCount, selectedCount, totalSize, selectedSize, isScanned, sendState, sentCount, failedCount, sentSize, failedSize,data)
            .also {
                // Replaces the shared list with a new LinkedList, so adding to or removing from
                // either copy leaves the other alone; the FileEntity objects inside are still
                // shared.
                it.data =  LinkedList(this.data)
            }
    }

    /**
     * Mixes every field, including each element of data, so the hash changes whenever a count, a
     * size, a state or the list changes after the object is stored as a hash key.
     */
    override fun hashCode(): Int {
        var result = fileCount
        result = 31 * result + selectedCount
        result = 31 * result + totalSize.hashCode()
        result = 31 * result + selectedSize.hashCode()
        result = 31 * result + isScanned.hashCode()
        result = 31 * result + sentCount
        result = 31 * result + failedCount
        result = 31 * result + sentSize.hashCode()
        result = 31 * result + failedSize.hashCode()
        result = 31 * result + selectState.hashCode()
        result = 31 * result + scanType.hashCode()
        result = 31 * result + scanItemName.hashCode()
        result = 31 * result + sendState.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }
    override fun toString(): String {
        return  "scanItemName=$scanItemName selectState=$selectState select =${selectedCount} / ${fileCount} size = ${selectedSize}" +
                " / ${totalSize}  " +
                "isScan =${isScanned}"
    }
}
