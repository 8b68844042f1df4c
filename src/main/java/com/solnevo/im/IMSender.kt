/*
 * Sends and loads chat messages for one conversation with a peer, keeping a local database copy in
 * step with the Tencent IM SDK. New text and media messages are first built as a HytMessage keyed
 * by a fresh TIMMessage's id, saved locally with status Sending and reported to the listener, then
 * handed to the SDK. SDK callbacks and upload failures move a message to Success or Fail through
 * updateSendStatus. Media is uploaded before sending so its URL can travel in the JSON payload
 * carried as a custom element. History is read on an IO thread and delivered on the main thread as
 * display models, and all of this shares the peer, the HytData template and the listener.
 */
package com.solnevo.im

import android.annotation.SuppressLint
import com.solnevo.data.Bucket
import com.solnevo.data.model.Comment
import com.solnevo.data.model.MedicalRecord
import com.solnevo.im.callback.MessageCallback
import com.solnevo.im.callback.MessageObserver
import com.solnevo.im.chat.PrescribeMessage
import com.solnevo.im.db.DatabaseAsync
import com.solnevo.im.db.Direction
import com.solnevo.im.db.HytDatabase
import com.solnevo.im.db.MessageType
import com.solnevo.im.db.SendStatus
import com.solnevo.im.db.dao.ConversationDao
import com.solnevo.im.db.dao.ImageInfoDao
import com.solnevo.im.db.dao.MessageDao
import com.solnevo.im.db.entity.HytConversation
import com.solnevo.im.db.entity.HytData
import com.solnevo.im.db.entity.HytMessage
import com.solnevo.im.file.upload.UploadManager
import com.solnevo.im.file.upload.UploadRequest
import com.solnevo.im.media.AudioDurationHelper
import com.solnevo.im.message.SystemMessage
import com.tencent.TIMConversation
import com.tencent.TIMConversationType
import com.tencent.TIMCustomElem
import com.tencent.TIMManager
import com.tencent.TIMMessage
import com.tencent.TIMMessageOfflinePushSettings
import com.tencent.TIMTextElem
import com.tencent.TIMValueCallBack
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.json.JSONTokener
import java.util.Date

@SuppressLint("CheckResult")
class IMSender(private val isGroup: Boolean, val peer: String, private val data: HytData
) : MessageCallback {
    private val TAG = "IMSender"
    /**
     * The conversation is fetched from the SDK on first use: a group conversation when isGroup is
     * set, and a one-to-one (C2C) one otherwise.
     */
    private val timConversation: TIMConversation by lazy {    TIMManager.getInstance().getConversation(
        if (isGroup()) { TIMConversationType.Group
        } else {
            TIMConversationType.C2C
        }, peer) }

    /**
     * Receives list, insert and update events; while it is null, those events are dropped.
     */
    var listener: MessageObserver? = null
    fun isGroup(): Boolean {
        return isGroup
    }

    // 查询历史消息，timestamp为0时不限起始时间
    @SuppressLint("CheckResult")
    fun loadHistory(subId: List<String>, limit: Int, timestamp: Long) {
        // The query runs on an IO thread and the mapping on the main thread; a query error goes to
        // an empty handler, so the listener is then not called at all.
        io.reactivex.Single.create<List<HytMessage>> { emitter ->
            val messageDao: MessageDao = HytDatabase.getInstance().messageDao()
            if (timestamp == 0L) {
                emitter.onSuccess(messageDao.queryByIds(subId, limit))

            } else {
                emitter.onSuccess(messageDao.queryByIdsSince(subId, limit, timestamp))
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    .subscribe(Consumer { messages: List<HytMessage> ->
        val data: MutableList<com.solnevo.im.callback.TimeOrdered> = ArrayList()
        for (msg in messages) {
            when (msg.messageType) {
                // System, Case, Prescribe and Comment rows become display models built from the
                // body, each timed from date in milliseconds, or 0 when date is null; every other
                // type is passed on as the stored HytMessage.
                MessageType.System -> {
                    val systemMessage = SystemMessage()
                    systemMessage.content = msg.body
                    systemMessage.time = if (msg.date != null) msg.date!!.getTime() else 0
                    data.add(systemMessage)
                }
                MessageType.Case -> {
                    // A body that is not a JSON object is skipped, as onInserted drops it;
                    // missing keys become "" from optString and 0 from optInt.
                    val `object` = runCatching { JSONTokener(msg.body).nextValue() }.getOrNull() as? JSONObject ?: continue
                    data.add(
                        MedicalRecord(
                            `object`.optString("tagName"),
                            `object`.optString("description"),
                            `object`.optString("question"),
                            `object`.optString("admissionId"),
                            if (msg.date != null) msg.date!!.getTime() else 0
                        )
                    )
                }
                MessageType.Prescribe -> {
                    val `object` = runCatching { JSONTokener(msg.body).nextValue() }.getOrNull() as? JSONObject ?: continue
                    val prescribeMessage = PrescribeMessage()
                    prescribeMessage.time = if (msg.date != null) msg.date!!.getTime() else 0
                    // Only mosDrugId is read from a prescription body; other keys are ignored.
                    prescribeMessage.mosDrugId = `object`.optString("mosDrugId")
                    data.add(prescribeMessage)
                }
                MessageType.Comment -> {
                    val `object` = runCatching { JSONTokener(msg.body).nextValue() }.getOrNull() as? JSONObject ?: continue
                    data.add(
                        Comment(
                            `object`.optString("appComment"), `object`.optInt(
                                "appScore"
                            ), if (msg.date != null) msg.date!!.getTime() else 0,
                            `object`.optString("commentTag"),
                            `object`.optString("doctorComment"),
                            `object`.optInt("doctorScore")
                        )
                    )
                }
                else -> {
                    // An outgoing message still marked Sending in storage is shown as Fail; the
                    // change is made only on the in-memory object and is not saved here.
                    if (msg.direction != null &&
                        msg.direction === Direction.Send && msg.sendStatus === SendStatus.Sending) {
                        msg.sendStatus = SendStatus.Fail
                    }
                    data.add(msg)
                }
            }
        }
        // The listener gets the converted list in the order the query returned it.
        listener?.onListChanged(data)
    }, Consumer { t: Throwable -> })
    }

    /**
     * Marks the message Sending (saved and reported) before any work, then on an IO thread uploads
     * the file for a non-text message that has no URL yet; an empty upload result errors the
     * Single and the status becomes Fail. A null data throws on the caller's thread, while a null
     * path throws inside create, which Single.create routes to onError, so it also ends in Fail.
     */
    fun resendMessage(message: HytMessage) {
        val timMessage = TIMMessage()
        updateSendStatus(message, SendStatus.Sending)
        val msgType = message.messageType
        val extra = message.data!!
        io.reactivex.Single.create<HytMessage> create@{
            if (msgType != MessageType.TEXT && extra.attacheUrl.isNullOrEmpty()) {
                val attacheUrl = UploadManager.upload(UploadRequest(message.path!!, Bucket.IM.bucketName, ImLoginManager.INSTANCE.getUserId()))
                if (attacheUrl.isEmpty()) {
                    it.onError(Exception("File uploaded failed!"))
                    return@create
                }
                extra.attacheUrl = (attacheUrl)
            } else {
                val textElem = TIMTextElem()
                textElem.setText(message.body)
                timMessage.addElement(textElem)
            }
            // The custom element is built after the upload so the serialized payload includes
            // attacheUrl.
            val customElem = TIMCustomElem()
            customElem.setData(extra.toString().toByteArray(charset("UTF-8")))
            timMessage.addElement(customElem)
            it.onSuccess(message)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<HytMessage> { sendToIm(message, timMessage) },
                Consumer { t: Throwable ->
                    updateSendStatus(
                        message,
                        SendStatus.Fail
                    )
                }
            )
    }

    /**
     * The local record and the SDK message come from one TIMMessage, so both share its msgId; the
     * SDK message carries a text element for plain display and a custom element with the full
     * payload.
     */
    fun sendText(text: String) {
        val timMessage = TIMMessage()
        val hytMessage = buildMessage(timMessage)
        hytMessage.messageType = (MessageType.TEXT)
        hytMessage.subId = (data.appointmentId)
        hytMessage.body = (text)
        val extra: HytData = createData(timMessage.msgId)
        extra.msgType = MessageType.TEXT.name
        hytMessage.data = (extra)
        //发送字符串
        val textElem = TIMTextElem()
        textElem.setText(text)
        timMessage.addElement(textElem)
        val setting = TIMMessageOfflinePushSettings()
        val androidSetting = setting.getAndroidSettings()
        androidSetting.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Custom)
        // Offline push text is the doctor name, a colon and the text, e.g. name "A" and text "hi"
        // give "A:hi".
        setting.setDescr(extra.doctorName + ":" + text)
        timMessage.setOfflinePushSettings(setting)
        // 把全部消息内容字符串转成byte数组，保存到customElem中传递
        val customElem = TIMCustomElem()
        customElem.setData(extra.toString().toByteArray(charset("UTF-8")))
        timMessage.addElement(customElem)

        // A row id of -1 means the row was not stored; then nothing is reported or sent and the
        // message exists only in memory. The insert runs on the caller's thread.
        if(HytDatabase.getInstance().messageDao().insert(hytMessage).toInt() != -1){
            listener?.onInserted(hytMessage)
            sendToIm(hytMessage, timMessage)
        }
    }

    /**
     * Any mediaType other than PICTURE is handled as audio. The local row is saved and reported
     * before the upload, and the SDK send waits for the upload's success callback; an upload error
     * marks the message Fail and nothing is sent.
     */
    fun sendMedia(path: String, mediaType: MessageType) {
        val timMessage = TIMMessage()
        val hytMessage: HytMessage = buildMessage(timMessage)
        hytMessage.messageType = mediaType
        hytMessage.path = path
        hytMessage.subId = data.appointmentId
        val extra: HytData = createData(timMessage.msgId)
        extra.msgType = mediaType.name
        hytMessage.data = (extra)
        val setting = TIMMessageOfflinePushSettings()
        setting.setDescr(if (mediaType === MessageType.PICTURE) extra.doctorName + ":[图片]" else extra.doctorName + ":[语音]")
        timMessage.setOfflinePushSettings(setting)
        if (mediaType === MessageType.PICTURE) {
            // Picture metadata is saved under the message id before the message row itself.
            val info = ImageInfoDao.FACTORY.createInfo(path, hytMessage.id)
            HytDatabase.getInstance()
                .imageInfoDao()
                .insert(info)
        } else {
            // Duration is stored on both the row and the payload, so it also travels in the custom
            // element.
            val duration = AudioDurationHelper.INSTANCE.getDurationSeconds(path)
            hytMessage.duration = (duration)
            extra.duration = duration
        }
        // 先插入本地数据库

        if (HytDatabase.getInstance().messageDao().insert(hytMessage).toInt() != -1) {
            listener?.onInserted(hytMessage)
            UploadManager.upload(
                UploadRequest(
                    path,
                    Bucket.IM.bucketName,
                    ImLoginManager.INSTANCE.getUserId()
                ),
                { attacheUrl: String ->
                    extra.attacheUrl = attacheUrl
                    // Saves the message again now that its payload holds attacheUrl.
                    HytDatabase.getInstance()
                        .messageDao()
                        .insertAll(hytMessage)
                    // The custom element is attached only here, so the serialized payload carries
                    // the returned URL.
                    val customElem = TIMCustomElem()
                    customElem.setData(extra.toString().toByteArray(charset("UTF-8")))
                    timMessage.addElement(customElem)
                    sendToIm(hytMessage, timMessage)
                },
                { t: Throwable ->
                    updateSendStatus(
                        hytMessage,
                        SendStatus.Fail
                    )
                }
            )
        }
    }

    /**
     * Fills sender, receiver, direction Send and status Sending. The SDK timestamp is in seconds,
     * so 5 becomes Date(5000). The conversation id lookup, or creation, hits the database on the
     * caller's thread.
     */
    private fun buildMessage(timMessage: TIMMessage): HytMessage {
        val msg = HytMessage(timMessage.msgId)
        msg.sender=ImLoginManager.INSTANCE.getUserId()
        msg.receiver=peer
        msg.direction = Direction.Send
        msg.sendStatus = SendStatus.Sending
        msg.date = Date(timMessage.timestamp() * 1000)
        msg.conversionId = getConversationId()
        return msg
    }

    /**
     * A findIdByPeer result of 0 means no conversation yet; a new row is inserted and its row id
     * returned, so the first message or draft for a peer creates the conversation.
     */
    private fun getConversationId():Int{
        val conversationDao: ConversationDao = HytDatabase.getInstance().conversationDao()
        val conversationId: Long = conversationDao.findIdByPeer(ImLoginManager.INSTANCE.getUserId(), peer)
        if (conversationId == 0L) {
            // 这是一个新聊天，确实在第一条消息。插入新的对话
            val conversation = HytConversation(ImLoginManager.INSTANCE.getUserId(), peer)
            return conversationDao.insert(conversation).toInt()
        }
        return conversationId.toInt()
}

    /**
     * Reads and writes the draft stored on the conversation row for the current user and peer; a
     * missing draft reads as an empty string. Both accessors hit the database synchronously.
     */
    var draft: String
        get() {
            val conversationDao: ConversationDao = HytDatabase.getInstance().conversationDao()
            return conversationDao.findDraft(ImLoginManager.INSTANCE.getUserId(), peer) ?: ""
        }
        set(draft) {
            // Called for its side effect of making sure a conversation row exists before
            // updateDraft targets it; its return value is unused.
            getConversationId()
            val conversationDao: ConversationDao = HytDatabase.getInstance().conversationDao()
            conversationDao.updateDraft(ImLoginManager.INSTANCE.getUserId(), peer, draft)
        }

    /**
     * Memory is updated first, the save runs in the background, and the listener is notified
     * without waiting for the save, so it may see a status before it is stored.
     */
    private fun updateSendStatus(msg: HytMessage, sendStatus: SendStatus) {
        msg.sendStatus = sendStatus
        DatabaseAsync.INSTANCE.saveAsync(msg, null, null)
        listener?.onUpdated(msg)
    }

    private fun sendToIm(hytMessage: HytMessage, timMessage: TIMMessage) {
        // The SDK result maps only to Success or Fail; the error code and description are
        // discarded.
        timConversation.sendMessage(timMessage, object : TIMValueCallBack<TIMMessage?> {
            // 消息发送成功
            override fun onSuccess(timMessage: TIMMessage?) {
                updateSendStatus(hytMessage, SendStatus.Success)
            }

            // 消息发送失败
            override fun onError(code: Int, desc: String) {
                updateSendStatus(hytMessage, SendStatus.Fail)
            }
        })
    }

    /**
     * Messages from the shared callback are passed on only when their subId equals this sender's
     * appointmentId; all others are ignored.
     */
    override fun onMessage(message: HytMessage) {
        if (message.subId != data.appointmentId) {
            return
        }
            listener?.onInserted(message)
    }

    /**
     * Builds the payload serialized into each custom element: the TIM message id, userAction 2000,
     * and the appointment, business and doctor fields copied from the template.
     */
    private fun createData(msgId: String): HytData {
        val extra = HytData()
        extra.msgId = (msgId)
        extra.userAction = (2000)
        extra.businessCode = (data.businessCode)
        extra.appointmentId = (data.appointmentId)
        extra.doctorName = (data.doctorName)
        extra.isTeam =data.isTeam
        extra.doctorHeadUrl = (data.doctorHeadUrl)
        extra.doctorName= (data.doctorName)
        return extra
    }

}
