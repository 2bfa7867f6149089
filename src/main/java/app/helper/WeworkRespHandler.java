/*
 * Turns an SDK response into a boolean for the callback: error code 0 passes true and every other
 * code passes false. Responses that are not WWSimpleRespMessage never reach the callback.
 */
package app.helper;

import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWSimpleRespMessage;

public final class WeworkRespHandler implements IWWAPIEventHandler {
    public final kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback;

    public WeworkRespHandler(final kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void handleResp(final BaseMessage resp) {
        final kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback = this.callback;
        if (resp instanceof WWSimpleRespMessage) {
            switch (((WWSimpleRespMessage) resp).errCode) {
                case 0:
                    callback.invoke(true);
                    return;
                case 1:
                    callback.invoke(false);
                    return;
                case 2: {
                    callback.invoke(false);
                    return;
                }
                case 5: {
                    callback.invoke(false);
                    // Code 5 alone also shows a message, after the callback has run.
                    Utils.INSTANCE.showMsg2("请切换云帆企微账号再分享");
                    return;
                }
                default:
                    callback.invoke(false);
            }
        }
    }
}
