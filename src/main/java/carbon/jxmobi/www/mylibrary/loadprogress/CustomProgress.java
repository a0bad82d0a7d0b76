/*
 * A Dialog subclass whose only code passes the context on to Dialog's constructor.
 */
package carbon.jxmobi.www.mylibrary.loadprogress;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class CustomProgress extends Dialog {
    public CustomProgress(Context context) {
        super(context);
    }
}
