/*
 * Extension helpers on Context and Activity that show alert dialogs and option lists, open the
 * text share chooser, copy text to the clipboard with a vibration and a toast, and resolve a
 * themed text color. Every dialog helper goes through getAlertDialogBuilder, so a nonzero themeId
 * wraps the context in that theme and 0 keeps the caller's own. Item taps and button presses are
 * passed straight to the lambdas the caller supplies, and nothing here keeps state between calls.
 */
package landaZo.core.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.Toast

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat

import landaZo.core.Constants
import landaZo.core.R

/**
 * Builds the option list in a fixed order: share first when isShareable, then edit and delete for
 * the owner, or report for anyone else. For example, an owner on a shareable comment sees share,
 * edit, delete, while a non-owner on an unshareable comment sees only report.
 */
internal fun Context.showCommentAction(
    isCommentOwner: Boolean,
    isShareable: Boolean,
    onShareClick: () -> Unit,
    onReportClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onEditClick: () -> Unit,
    onCancel: () -> Unit,
    themeId: Int = 0
) {
    val commentActionList = mutableListOf<String>()

    val share = resources.getString(R.string.landazo_core_share)
    val edit = resources.getString(R.string.landazo_core_edit)
    val delete = resources.getString(R.string.landazo_core_delete)
    val report = resources.getString(R.string.landazo_core_report)

    if (isShareable) commentActionList.add(share)
    if (isCommentOwner) {
        commentActionList.add(edit)
        commentActionList.add(delete)
    } else commentActionList.add(report)

    // Callbacks are looked up by the label text of the tapped row, so every label that can be
    // added needs a key here for getValue to succeed.
    val optionMap = mapOf(
        share to onShareClick,
        edit to onEditClick,
        delete to onDeleteClick,
        report to onReportClick
    )

    val dialog = getAlertDialogBuilder(themeId).apply {
        setItems(commentActionList.toTypedArray()) { _, index ->
            optionMap.getValue(commentActionList[index]).invoke()
        }
        // Runs only when the dialog is dismissed without a choice, such as a back press or an
        // outside tap; picking an item does not call onCancel.
        setOnCancelListener { onCancel.invoke() }
    }
    dialog.show()
}

internal fun Context.showModerationCommentAction(
    onDeleteCLick: () -> Unit,
    themeId: Int = 0
) {
    val items: Array<String> = resources.getStringArray(R.array.landazo_core_moderation_comment_actions)

    val dialog = getAlertDialogBuilder(themeId).apply {
        // Only the first entry of the string array triggers a callback; a tap on any other entry
        // just closes the dialog.
        setItems(items) { _, index ->
            if (index == 0) onDeleteCLick.invoke()
        }
    }
    dialog.show()
}

internal fun Context.showAlertDialog(
    message: Int,
    positiveButtonText: Int,
    onPositiveButtonClick: () -> Unit,
    negativeButtonText: Int = R.string.landazo_core_cancel,
    onNegativeButtonClick: () -> Unit = {},
    title: Int = Constants.NO_ALERT_DIALOG_TITLE,
    themeId: Int = 0
) {
    val dialog = getAlertDialogBuilder(themeId).apply {
        // The title is set only when the caller passes something other than the sentinel, so the
        // default leaves the dialog untitled.
        if (title != Constants.NO_ALERT_DIALOG_TITLE) this.setTitle(title)
        setMessage(message)
        setPositiveButton(positiveButtonText) { _, _ -> onPositiveButtonClick.invoke() }
        setNegativeButton(negativeButtonText) { _, _ -> onNegativeButtonClick.invoke() }
    }
    dialog.show()
}

/**
 * Same as showAlertDialog but with a single button, for messages that only need acknowledging.
 */
internal fun Context.showAlertDialogWithOkButton(
    message: Int,
    positiveButtonText: Int,
    onPositiveButtonClick: () -> Unit = {},
    title: Int = Constants.NO_ALERT_DIALOG_TITLE,
    themeId: Int = 0
) {
    val dialog = getAlertDialogBuilder(themeId).apply {
        if (title != Constants.NO_ALERT_DIALOG_TITLE) this.setTitle(title)
        setMessage(message)
        setPositiveButton(positiveButtonText) { _, _ -> onPositiveButtonClick.invoke() }
    }
    dialog.show()
}

/**
 * themeId 0 means no override and uses this context as it is; any other value is applied through a
 * ContextThemeWrapper.
 */
private fun Context.getAlertDialogBuilder(themeId: Int) =
    if (themeId == 0) AlertDialog.Builder(this)
    else AlertDialog.Builder(ContextThemeWrapper(this, themeId))

internal fun Activity.showSharedMenu(text: String) {
    ShareCompat.IntentBuilder.from(this)
        .setType("text/plain")
        .setChooserTitle("Share URL")
        .setText(text)
        .startChooser()
}

/**
 * Vibrates first as feedback, then replaces the clipboard's primary clip with the text under an
 * empty label, and confirms with a long toast.
 */
internal fun Context.copyToClipboard(text: String) {
    vibrate()
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("", text)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(this, R.string.landazo_core_copy_message, Toast.LENGTH_LONG).show()
}

internal fun Context.vibrate() {
    val v = (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
    // VibrationEffect exists from API 26 (O) on; older devices use the deprecated millisecond
    // overload, and both give a 200 ms buzz.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
    else v.vibrate(200)
}

internal fun Context.getColorFromCustomAttr(): Int {
    val colorInfo = TypedValue()
    // With resolveRefs true, references are followed so that data holds the final value; if the
    // attribute is absent, data stays at the new TypedValue's 0.
    this.theme.resolveAttribute(R.attr.landazo_core_info_text_color, colorInfo, true)
    val color = colorInfo.data
    // Fall back to the default grey when the theme does not define the attribute
    if (color == 0) return ContextCompat.getColor(this, R.color.landazo_core_cool_grey)
    return color
}
