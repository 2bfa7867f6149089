// Stand-in for the WeWork (WeCom) open SDK (not served by any registry): creates the IWWAPI that carries
// requests to the WeWork app (an Intent to its package) and hands each reply (a broadcast to the app's schema,
// matched by transaction) to the handler given with the request.
package com.tencent.wework.api

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.tencent.wework.api.model.BaseMessage
import com.tencent.wework.api.model.WWAuthMessage
import com.tencent.wework.api.model.WWSimpleRespMessage
import java.util.concurrent.atomic.AtomicInteger

object WWAPIFactory {
    @JvmStatic
    fun createWWAPI(context: Context): IWWAPI = WWAPIImpl(context.applicationContext ?: context)
}

internal class WWAPIImpl(private val context: Context) : IWWAPI {
    private var schema: String? = null
    private var receiver: BroadcastReceiver? = null
    private val pending = HashMap<String, Pair<BaseMessage, IWWAPIEventHandler>>()

    override fun registerApp(schema: String): Boolean {
        this.schema = schema
        if (receiver == null) {
            val replyReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    handleIntent(intent)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(replyReceiver, IntentFilter(schema), Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(replyReceiver, IntentFilter(schema))
            }
            receiver = replyReceiver
        }
        return true
    }

    override fun sendMessage(message: BaseMessage, handler: IWWAPIEventHandler): Boolean {
        val schema = schema ?: return false
        val transaction = message.transaction ?: "${System.currentTimeMillis()}-${counter.incrementAndGet()}"
        message.transaction = transaction
        val extras = Bundle()
        message.toBundle(extras)
        val intent = Intent(ACTION_SEND)
            .setPackage(WEWORK_PACKAGE)
            .putExtras(extras)
            .putExtra(KEY_SCHEMA, schema)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        pending[transaction] = message to handler
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            pending.remove(transaction)
            false
        }
    }

    /** A reply from the WeWork app: its extras carry the request's transaction and the answer. */
    fun handleIntent(intent: Intent): Boolean {
        val extras = intent.extras ?: return false
        val transaction = extras.getString(BaseMessage.KEY_TRANSACTION) ?: return false
        val (request, handler) = pending.remove(transaction) ?: return false
        val resp = if (request is WWAuthMessage.Req) WWAuthMessage.Resp() else WWSimpleRespMessage()
        resp.fromBundle(extras)
        handler.handleResp(resp)
        return true
    }

    companion object {
        const val WEWORK_PACKAGE = "com.tencent.wework"
        const val ACTION_SEND = "com.tencent.wework.SEND"
        const val KEY_SCHEMA = "replySchema"
        private val counter = AtomicInteger()
    }
}
