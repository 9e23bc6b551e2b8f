/*
 * Dismisses the update dialog if it is showing, then shows it again.
 */
package com.free.speedfiy.ui.activity

fun showUpdateDialog(activity: HomeActivity){
    if(activity.updateDialog.isShowing){
        activity.updateDialog.dismiss()
    }
    activity.updateDialog.show()
}
