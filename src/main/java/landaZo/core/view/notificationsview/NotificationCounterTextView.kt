package landaZo.core.view.notificationsview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The unread-notifications counter shown next to the bell; NotificationAnimationController scales
 * it in when new notifications arrive.
 */
internal class NotificationCounterTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr)
