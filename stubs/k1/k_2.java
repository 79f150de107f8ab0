// Stands in for AndroidX's NotificationCompat styles under their shrunk name: kind 0 is BigTextStyle
// (e holds the text), kind 1 is InboxStyle (e holds the lines); b and c are the summary text and
// whether it is set. a() hands on to the real style.
package k1;

import androidx.core.app.NotificationCompat;

import java.util.List;

public final class k_2 {
    public final int kind;
    public CharSequence b;
    public boolean c;
    public Object e;

    public k_2(int kind) {
        this.kind = kind;
    }

    public NotificationCompat.Style a() {
        if (kind == 0) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText((CharSequence) e);
            if (c) style.setSummaryText(b);
            return style;
        }
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (Object line : (List<?>) e) style.addLine((CharSequence) line);
        if (c) style.setSummaryText(b);
        return style;
    }
}
