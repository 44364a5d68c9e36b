/*
 * Toggles one scan category between SELECT_ALL and UNSELECT when its checkbox is tapped. It
 * changes the item in place, redraws the icon and reports the new state and scanType through the
 * adapter's selectUpdate.
 */
package app.adapter

import android.view.View
import app.binding.ProgressCardBinding
import com.dalnetro.chatsgo.R
import model.ScanCategory
import model.SelectState

class SelectClickListener(
    val item: ScanCategory,
    val binding: ProgressCardBinding,
    val adapter: FileListAdapter,
    position: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // Taps are ignored while the category is still being scanned.
        if (!item.isScanned){
            // A category in SELECT_HALF stays as it is when tapped.
            if (item.selectState == SelectState.SELECT_ALL){
                item.selectState = SelectState.UNSELECT
                binding.leftIcon.setImageResource(R.drawable.image_check_box_unselect)
                // selectUpdate is lateinit, so it must be set on the adapter before the first tap.
                adapter.selectUpdate.updateSelectAllIcon(SelectState.UNSELECT,item.scanType)
            }else if (item.selectState == SelectState.UNSELECT){
                item.selectState = SelectState.SELECT_ALL
                binding.leftIcon.setImageResource(R.drawable.image_check_box_select)
                adapter.selectUpdate.updateSelectAllIcon(SelectState.SELECT_ALL,item.scanType)
            }

        }
    }
}
