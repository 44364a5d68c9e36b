/*
 * Returns the activity's ViewModel store when i is 0, and its default creation extras for any
 * other i, on every call.
 */
package app.connect

import com.dalnetro.chatsgo.activity.phone.BasicDataScanActivity

class ViewModelStoreLambda(
    private val activity: BasicDataScanActivity,
    private val i: Int
):Function0<Any> {
    
    override fun invoke(): Any {
        return when (i){
            0-> activity.viewModelStore
            else-> activity.defaultViewModelCreationExtras
        }
    }
    
}
