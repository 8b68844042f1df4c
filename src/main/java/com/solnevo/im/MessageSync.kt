/*
 * Receives new IM SDK messages, marks each one's conversation as read, and turns each message into
 * a local HytMessage plus the HytConversation it belongs to. Direction, status, type and body come
 * from the conversation kind, the sender and the message elements; custom and group-system
 * elements carry a JSON payload whose messageType and businessCode choose the local MessageType.
 * MediaMessageSubscriber then saves the result on the io thread, downloading sound and picture
 * files first. MessageSaveConsumer, on the main thread, posts a refresh event, hands the message
 * to every registered listener and may show a notification. A message that fails a parse or type
 * check returns early and is never saved.
 */
package com.solnevo.im

import com.solnevo.MainApplication
import com.solnevo.im.callback.MessageCallback
import com.solnevo.im.db.Direction
import com.solnevo.im.db.HytDatabase
import com.solnevo.im.db.MessageType
import com.solnevo.im.db.ReadStatus
import com.solnevo.im.db.SendStatus
import com.solnevo.im.db.dao.ImageInfoDao
import com.solnevo.im.db.entity.HytConversation
import com.solnevo.im.db.entity.HytData
import com.solnevo.im.db.entity.HytMessage
import com.solnevo.im.download.DownloadManager
import com.solnevo.im.download.DownloadManager.DownloadRequest
import com.solnevo.im.media.AudioDurationHelper
import com.solnevo.im.media.Md5Util
import com.solnevo.utils.CacheDirUtils
import com.solnevo.utils.GsonHolder
import com.tencent.TIMCustomElem
import com.tencent.TIMConversationType
import com.tencent.TIMGroupSystemElem
import com.tencent.TIMMessage
import com.tencent.TIMMessageListener
import com.tencent.TIMTextElem
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.charset.Charset
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Singleton listener whose listeners list is shared by every message it handles.
 */
object MessageSync : TIMMessageListener {

    /**
     * Messages are handled one at a time in list order on the calling thread; a null list is
     * ignored.
     */
    override fun onNewMessages(messages: MutableList<TIMMessage>?): Boolean {
        messages?.forEach {
            it.conversation.setReadMessage()
            handleMessage(it)
        }
        return false
    }

    @Suppress("DEPRECATION")
    private fun handleMessage(message: TIMMessage) {
        // The SDK message id is the starting key, and a type-0 custom payload may replace it
        // later.
        val hytMessage = HytMessage(message.msgId)
        val conversation = message.conversation // 会话

        // Kept as var because it is reused below as the conversation peer.
        var sender = message.sender // 发送者的id
        val userId = ImLoginManager.INSTANCE.getUserId() // 当前登录用户id

        hytMessage.sender = sender // 设置发件人
        // System conversations get a receiver but no direction, send status or read status here.
        if (conversation.type == TIMConversationType.System) {
            // 系统消息，收件人为登录用户
            hytMessage.receiver = userId
        } else {
            hytMessage.receiver = conversation.peer // 设置收件人

            // A message whose sender is the logged-in user is stored as already sent and gets no
            // read status.
            if (userId == sender) {
                // 当前登录用户为发送者
                hytMessage.direction = Direction.Send
                hytMessage.sendStatus = SendStatus.Success // 发送成功
            } else {
                // In groups the "ys" prefix check ignores case, so a sender such as "YS01" is also
                // treated as sent.
                if (conversation.type == TIMConversationType.Group) {
                    // 发送者以"ys"开头时，消息方向设为发送
                    if (sender.startsWith("ys", true)) {
                        hytMessage.direction = Direction.Send
                        hytMessage.sendStatus = SendStatus.Success // 发送成功
                    } else {
                        hytMessage.direction = Direction.Receive // 接收方向
                        hytMessage.readStatus = ReadStatus.None
                    }
                } else {
                    hytMessage.direction = Direction.Receive // 接收方向
                    hytMessage.readStatus = ReadStatus.None
                }
            }
        }

        // The stored date is the local time of arrival, not a time taken from the SDK message.
        val date = System.currentTimeMillis() // 获取当前时间
        hytMessage.date = Date(date) // 设置消息接收时间

        // Self-sent and group messages use the conversation's peer as the conversation key instead
        // of the sender.
        if (message.isSelf || conversation.type == TIMConversationType.Group) {
            // 自己发出的消息或群消息，会话对象取会话的peer
            sender = conversation.peer
        }

        // 会话记录
        var conver = HytConversation(userId, sender)

        // 遍历消息中的每个节点
        for (i in 0 until message.elementCount.toInt()) {
            // Null elements are skipped. Each element writes into the same hytMessage, so a later
            // element can overwrite an earlier element's body or type.
            with(message.getElement(i) ?: continue) {
                if (this is TIMTextElem) {
                    hytMessage.body = text

                } else if (this is TIMCustomElem) {
                    // The bytes are decoded with the platform default charset.
                    val createJson = String(data, Charset.defaultCharset())
                    // The payload must be a JSON object. Any other top-level value drops the
                    // message.
                    val fromJson = runCatching { JSONTokener(createJson).nextValue() }.getOrNull() as? JSONObject ?: return
                    // optInt gives 0 when messageType is missing or not numeric, so such payloads
                    // take the 0 branch; optString gives "" for missing keys.
                    val messageType = fromJson.optInt("messageType")
                    val businessCode = fromJson.optString("businessCode")
                    val admissionId = fromJson.optString("admissionId")

                    when (messageType) {
                        0 -> {
                            // The same bytes are parsed again with Gson into HytData; a null
                            // result drops the message.
                            val data = GsonHolder.INSTANCE.getGson()
                                .fromJson(
                                    String(this.data, Charset.defaultCharset()),
                                    HytData::class.java
                                )
                                ?: return
                            // Only a userAction of exactly 2000 is kept; any other value drops the
                            // message.
                            if (data.userAction != 2000) {
                                return
                            }
                            hytMessage.url = data.attacheUrl
                            with(data) {

                                // The payload's msgId replaces the SDK id, so the saved row and
                                // the media file name both use it.
                                hytMessage.id = msgId
                                hytMessage.subId = appointmentId
                                // A msgType that is not exactly a MessageType constant name
                                // drops the message.
                                hytMessage.messageType = MessageType.values().find { type -> type.name == msgType } ?: return
                                // The whole HytData is kept because MessageSaveConsumer passes
                                // message.data to the notifier.
                                hytMessage.data = this
                            }
                        }
                        1 -> {
                            // 系统消息
                            hytMessage.messageType = MessageType.System
                            // subId is "" when admissionId is absent.
                            hytMessage.subId = admissionId
                            // If "data" is missing, optJSONObject returns null and the body
                            // stays null.
                            hytMessage.body = fromJson.optJSONObject("data")?.optString("text")
                        }
                        // A businessCode outside the five listed leaves messageType unchanged.
                        2 -> {
                            // 业务消息
                            when (businessCode) {
                                "review" -> hytMessage.messageType = MessageType.Comment
                                "arc" -> hytMessage.messageType = MessageType.Advice
                                "drug" -> hytMessage.messageType = MessageType.Prescribe
                                "order" -> hytMessage.messageType = MessageType.Case
                                "bookin" -> {
                                    hytMessage.messageType = MessageType.Book

                                }
                            }
                            hytMessage.subId = admissionId
                            // optString returns the text form of "data", so a nested object is
                            // stored as its JSON string.
                            hytMessage.body = fromJson.optString("data")
                        }
                        else -> {
                            // 未知消息 不处理
                            return
                        }
                    }

                } else if (this is TIMGroupSystemElem) {
                    // userData is decoded with the default charset, and an empty payload drops the
                    // message.
                    val createJson = String(userData, Charset.defaultCharset())
                    if(createJson.isEmpty()){
                        return
                    }
                    val fromJson = runCatching { JSONTokener(createJson).nextValue() }.getOrNull() as? JSONObject ?: return
                    val messageType = fromJson.optInt("messageType")
                    // subId is set before the type check, so it is kept even when messageType is
                    // neither 1 nor 2.
                    hytMessage.subId = fromJson.optString("admissionId")
                    val businessCode = fromJson.optString("businessCode")

                    // The group id later replaces the conversation peer, whatever messageType the
                    // payload holds.
                    val groupId = this.groupId
                    if (messageType == 1) {
                        // 系统消息
                        hytMessage.messageType = MessageType.System
                        hytMessage.body = fromJson.optJSONObject("data")?.optString("text")
                    } else if (messageType == 2) {
                        // 业务消息
                        when (businessCode) {
                            "review" -> hytMessage.messageType = MessageType.Comment
                            "arc" -> hytMessage.messageType = MessageType.Advice
                            "drug" -> hytMessage.messageType = MessageType.Prescribe
                            "order" -> hytMessage.messageType = MessageType.Case
                            "bookin" -> {
                                hytMessage.messageType = MessageType.Book
                            }
                        }
                        hytMessage.body = fromJson.optString("data")
                    }
                    // 群系统消息的会话对象为群编号
                    conver = HytConversation(userId,groupId)

                } else {
                    // Any other element type drops the whole message, even when earlier elements
                    // were already read.
                    return
                }
            }
        }

        // Database work runs on the io thread. Dispatch and notification run on the main thread;
        // a message that fails to save is dropped.
        Single.create(MediaMessageSubscriber(conver, hytMessage))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageSaveConsumer(hytMessage, conver), Consumer { t: Throwable -> })
    }

    /**
     * 保存消息，多媒体消息先下载文件再保存
     */
    private class MediaMessageSubscriber(
        private val conversation: HytConversation,
        private val message: HytMessage,

        ) : SingleOnSubscribe<Long> {
        /**
         * The conversation row is reused when findIdByPeer returns a non-zero id; 0 means none
         * exists yet, and insert then supplies the new id.
         */
        override fun subscribe(emitter: SingleEmitter<Long>) {
            val conversationDao = HytDatabase.getInstance().conversationDao()
            val conversationId =
                conversationDao.findIdByPeer(conversation.identifier, conversation.peer)
            val id =
                if (conversationId == 0L) conversationDao.insert(conversation) else conversationId
            // toInt keeps only the low 32 bits of the row id.
            message.conversionId = id.toInt()
            val messageDao = HytDatabase.getInstance().messageDao()
            // For sound and picture messages the emitter is signalled only from inside the
            // download callback, so saving waits for the file.
            if (message.messageType == MessageType.SOUND || message.messageType == MessageType.PICTURE) {
                //获取正确名称
                val url = message.url!!
                val lastSegment = url.substringAfterLast('/')
                // The suffix starts at the first dot of the last path segment: "a.b.mp3" gives
                // ".b.mp3", and "file" gives "".
                val suffix =
                    if (lastSegment.indexOf('.') >= 0) lastSegment.substring(lastSegment.indexOf('.')) else ""
                // For example, user "u1" with ".../v.mp3" gives "u1_", the MD5 of the message id,
                // then ".mp3".
                val fileName =
                    ImLoginManager.INSTANCE.getUserId() + "_" + Md5Util.md5(message.id) + suffix
                //文件存放路径
                val path =
                    if (message.messageType == MessageType.PICTURE) CacheDirUtils.getPictureCacheDir(
                        MainApplication.getApplication()
                    ) + File.separator + fileName
                    else CacheDirUtils.getFileCacheDir(MainApplication.getApplication()) + File.separator + fileName
                // The callback receives the final local path, which becomes message.path.
                downloadWithRetry(DownloadRequest(url, path)) { filePath ->
                    message.path = filePath
                    // Duration reading, the image-info insert and the message insert run on the io
                    // scheduler. Their result, or any error, goes to the outer emitter.
                    Single.create(object : SingleOnSubscribe<Long> {
                        override fun subscribe(it: SingleEmitter<Long>) {
                            if(message.messageType == MessageType.SOUND){
                                // 读取录音的时长
                                message.duration = AudioDurationHelper.INSTANCE.getDurationSeconds(filePath)
                            }else{
                                val newImageInfo =
                                    ImageInfoDao.FACTORY.createInfo(filePath, message.id)
                                // Pictures get an image-info row keyed by message.id before the
                                // message itself is inserted.
                                HytDatabase.getInstance().imageInfoDao().insert(newImageInfo)
                            }

                            val insert =  messageDao.insert(message)
                            emitter.onSuccess(insert)
                        }

                    }).subscribeOn(Schedulers.io()).subscribe(Consumer { }, Consumer { t -> emitter.onError(t) })

                }
            } else {
                // Non-media messages are inserted at once, and the new row id is the Single's
                // result.
                emitter.onSuccess(messageDao.insert(message))
            }
        }

    }

    // 消息监听，所有listener都能收到消息， 包括多媒体消息
    val listeners: MutableList<MessageCallback> by lazy { mutableListOf<MessageCallback>() }


    /**
     * Runs on the main thread after a save and holds the same message and conversation that were
     * saved.
     */
    private class MessageSaveConsumer(
        private val message: HytMessage,
        private val conversation: HytConversation
    ) : Consumer<Long> {
        override fun accept(insertedRowId: Long?) {
            // 插入未失败（返回值不为 -1）时才刷新和分发
            if (insertedRowId == null || insertedRowId != -1L) {
                // The "refreshIM" string is posted before the listeners run, and listeners are
                // then called in registration order.
                EventBus.getDefault().post("refreshIM")
                // 消息分发
                listeners.forEach {
                    it.onMessage(message)
                }
                // 是否要显示通知
                val isShow =
                    MessageType.isBasicType(
                        message.messageType!!
                    )
                // Only basic message types notify. message.messageType must be set here, and
                // message.data must be set for the notifier call.
                if (isShow) {
                    // 如果是基础类消息，应用不在前台或不是当前会话，就显示消息提醒
                    if (!MainApplication.isFrontPage || ImManager.INSTANCE.getCurrentAccount()!= conversation.peer) {
                        ImNotifier.INSTANCE.showNotification(conversation.peer, message.data!!, message)
                    }
                }
            }
        }
    }

    // 下载失败时重试，直到重试次数用完
    private fun downloadWithRetry(request: DownloadRequest, callback: (path: String) -> Unit) {
        // retryCount counts the attempts left. A request starting at 3 makes at most three
        // downloads, and at 0 the callback is never called.
        if (request.retryCount ==0){
            return
        }
        // The same request object is mutated across retries, so each failure lowers its own count
        // before the next attempt.
        DownloadManager.download(request, callback) {
            request.retryCount = request.retryCount-1
            downloadWithRetry(request, callback)
        }
    }
}
