/*
 * Renders each message of a chat room as one list row, placing it in either the right-hand "my"
 * bubble or the left-hand "your" bubble by comparing the sender with the stored phone number.
 * getView inflates a row, fills a Holder with two DialogHolders (one per side), and hands the
 * chosen side to processMessage. processMessage picks one of the text, audio, image, video or
 * application renderers, which show the matching sub-view and wire any click action. Audio rows
 * share mAnimationDrawables, so starting playback in one row resets the speaker animation in every
 * row that has played before.
 */
package com.draletia.ditel.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.draletia.ditel.R
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.phonenumberdata.PhoneNumberDataFormat
import com.draletia.ditel.realmobject.ChatRoomRealmObject
import com.draletia.ditel.realmobject.MessageRealmObject
import com.draletia.ditel.realmobject.RoomMemberRealmObject
import com.draletia.ditel.recordutilis.MediaManager
import com.draletia.ditel.util.DateUtil

import de.hdodenhof.circleimageview.CircleImageView

import io.realm.RealmList

import java.io.IOException

/**
 * The member list is read once from the chat room at construction, and showYourDialogCLayout uses
 * it to choose a name and avatar for incoming messages.
 */
class B_1_MessageViewAdapter(private val context: Context, chatRoomRealmObject: ChatRoomRealmObject, private val messageList: RealmList<MessageRealmObject>) : BaseAdapter() {
    private val TAG = this::class.java.simpleName
    private val myLayoutInflater: LayoutInflater
    private val memberList: RealmList<RoomMemberRealmObject>
    /**
     * Every speaker animation that has been started through playAudioMessage is collected here, so
     * resetAnim can stop all of them. A drawable is added only once, and nothing removes entries.
     */
    private val mAnimationDrawables = ArrayList<AnimationDrawable>()

    /**
     * Holds the views shared by both sides of a row, plus the two side-specific holders.
     */
    private class Holder {
        lateinit var loadingProgressBar: ProgressBar
        lateinit var dialogMsgDateTxw: TextView
        lateinit var your: DialogHolder
        lateinit var my: DialogHolder
    }

    /**
     * Groups the views of one bubble side. profileImageText is nullable because only the "your"
     * side has such a view; the "my" side sets it to null.
     */
    private class DialogHolder {
        lateinit var dialogCLayout: ConstraintLayout
        lateinit var profileImage: CircleImageView
        var profileImageText: TextView? = null
        lateinit var nameTxw: TextView
        lateinit var timeTxw: TextView
        lateinit var giftImg: ImageView
        lateinit var mediaLayout: FrameLayout
        lateinit var dialogImg: ImageView
        lateinit var playVideoBtn: ImageView
        lateinit var msgTxw: TextView
        lateinit var voiceCLayout: ConstraintLayout
        lateinit var voiceLayout: LinearLayout
        lateinit var voiceIcon: ImageView
        lateinit var voiceTimeTxw: TextView
    }

    init {
        this.myLayoutInflater = LayoutInflater.from(context)
        this.memberList = chatRoomRealmObject.memberList
    }

    override fun getCount(): Int {
        return this.messageList.size
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so row identity depends
     * only on the position passed to getView.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The row layout contains both bubble sides, and the show methods below hide whichever
        // side is not used.
        val convertView = myLayoutInflater.inflate(R.layout.b_1_customdialogmsg, null)
        val holder = Holder()

        holder.loadingProgressBar = convertView.findViewById(R.id.b_1_customdialogmsg_loading_progressbar)
        holder.dialogMsgDateTxw = convertView.findViewById(R.id.b_1_customdialogmsg_date)

        val yourDialogHolder = DialogHolder()
        yourDialogHolder.dialogCLayout = convertView.findViewById(R.id.b_1_customdialogmsg_your_dialog)
        yourDialogHolder.profileImage = convertView.findViewById(R.id.b_1_customdialogmsg_your_profile_image)
        yourDialogHolder.profileImageText = convertView.findViewById(R.id.b_1_customdialogmsg_your_profile_text)
        yourDialogHolder.nameTxw = convertView.findViewById(R.id.b_1_customdialogmsg_your_name)
        yourDialogHolder.timeTxw = convertView.findViewById(R.id.b_1_customdialogmsg_your_time)
        yourDialogHolder.giftImg = convertView.findViewById(R.id.b_1_customdialogmsg_your_img_gift)
        yourDialogHolder.mediaLayout = convertView.findViewById(R.id.b_1_customdialogmsg_your_media_layout)
        yourDialogHolder.dialogImg = convertView.findViewById(R.id.b_1_customdialogmsg_your_picture)
        yourDialogHolder.playVideoBtn = convertView.findViewById(R.id.b_1_customdialogmsg_your_play_video_btn)
        yourDialogHolder.msgTxw = convertView.findViewById(R.id.b_1_customdialogmsg_your_msg)
        yourDialogHolder.voiceCLayout = convertView.findViewById(R.id.b_1_customdialogmsg_your_voice_clayout)
        yourDialogHolder.voiceLayout = convertView.findViewById(R.id.b_1_customdialogmsg_your_voice_layout)
        yourDialogHolder.voiceIcon = convertView.findViewById(R.id.b_1_customdialogmsg_your_singer)
        yourDialogHolder.voiceTimeTxw = convertView.findViewById(R.id.b_1_customdialogmsg_your_voice_time)
        holder.your = yourDialogHolder

        val myDialogHolder = DialogHolder()
        myDialogHolder.dialogCLayout = convertView.findViewById(R.id.b_1_customdialogmsg_my_dialog)
        myDialogHolder.profileImage = convertView.findViewById(R.id.b_1_customdialogmsg_my_profile_image)
        // There is no profile text view on the "my" side, so processImage must null-check this
        // field before touching it.
        myDialogHolder.profileImageText = null
        myDialogHolder.timeTxw = convertView.findViewById(R.id.b_1_customdialogmsg_my_time)
        myDialogHolder.giftImg = convertView.findViewById(R.id.b_1_customdialogmsg_my_img_gift)
        myDialogHolder.mediaLayout = convertView.findViewById(R.id.b_1_customdialogmsg_my_media_layout)
        myDialogHolder.dialogImg = convertView.findViewById(R.id.b_1_customdialogmsg_my_picture)
        myDialogHolder.playVideoBtn = convertView.findViewById(R.id.b_1_customdialogmsg_my_play_video_btn)
        myDialogHolder.msgTxw = convertView.findViewById(R.id.b_1_customdialogmsg_my_msg)
        myDialogHolder.voiceCLayout = convertView.findViewById(R.id.b_1_customdialogmsg_my_voice_clayout)
        myDialogHolder.voiceLayout = convertView.findViewById(R.id.b_1_customdialogmsg_my_voice_layout)
        myDialogHolder.voiceIcon = convertView.findViewById(R.id.b_1_customdialogmsg_my_singer)
        myDialogHolder.voiceTimeTxw = convertView.findViewById(R.id.b_1_customdialogmsg_my_voice_time)
        holder.my = myDialogHolder

        // The date header stays hidden for every row, because nothing below makes it visible.
        holder.dialogMsgDateTxw.visibility = View.GONE

        val phoneNum = SharedPreferenceManager.phoneNumber
        val messageRealmObject = this.messageList[position]
        // A null element at this position leaves the row with only the layout's default
        // visibility, because neither side is set up.
        messageRealmObject?.let { message ->
            if (phoneNum == message.senderName) { //sent by this user
                showMyDialogCLayout(holder, message)
            } else { //sent by another member
                showYourDialogCLayout(holder, message)
            }
        }
        return convertView
    }

    /**
     * Outgoing messages use the avatar from SharedPreferenceManager rather than a room member's
     * image.
     */
    private fun showMyDialogCLayout(holder: Holder, message: MessageRealmObject) {
        val myDialogHolder = holder.my
        myDialogHolder.dialogCLayout.visibility = View.VISIBLE
        holder.your.dialogCLayout.visibility = View.GONE
        val profileImage = SharedPreferenceManager.profileImage
        setUserImage(myDialogHolder.profileImage, profileImage)
        // While a message is still loading, only the spinner is shown and processMessage is
        // skipped, so no content or time is filled in.
        if (message.isLoading) {
            holder.loadingProgressBar.visibility = View.VISIBLE
        } else {
            holder.loadingProgressBar.visibility = View.GONE
            processMessage(holder.my, message)
        }
    }

    /**
     * The sender's avatar is chosen by the size of the room. With more than one member, the
     * formatted sender name is shown and the matching member is found by phoneNum. With exactly
     * one member, that member is used and the name is hidden. With zero members, imageURLString
     * stays empty and the placeholder avatar is shown.
     */
    private fun showYourDialogCLayout(holder: Holder, message: MessageRealmObject) {
        holder.your.dialogCLayout.visibility = View.VISIBLE
        holder.my.dialogCLayout.visibility = View.GONE
        var imageURLString = ""
        if (memberList.size > 1) {
            holder.your.nameTxw.text = PhoneNumberDataFormat.checkOutputNumber(message.senderName)
            holder.your.nameTxw.visibility = View.VISIBLE
            val roomMember = memberList.where().equalTo("phoneNum", message.senderName).findFirst()
            roomMember?.let { member ->
                member.imageURL?.let {
                    imageURLString = it
                }
            }
        } else if (memberList.size == 1) {
            holder.your.nameTxw.visibility = View.GONE
            val roomMember = memberList[0]
            roomMember?.let { member ->
                member.imageURL?.let { imageURLString = it }
            }
        }
        setUserImage(holder.your.profileImage, imageURLString)
        processMessage(holder.your, message)
    }

    private fun setUserImage(profileImageView: CircleImageView, userImageURL: String) {
        if (userImageURL.length > 0) {
            if (userImageURL.startsWith("http://")) {
                Glide.with(context)
                        .load(userImageURL)
                        .into(profileImageView)
                return
            } else if (userImageURL.startsWith("//")) {
                Glide.with(context)
                        .load("https:$userImageURL")
                        .into(profileImageView)
                return
            }
        }

        profileImageView.setImageResource(R.mipmap.placeholder_avatar)
    }

    /**
     * Text takes precedence, so a message with both text and a mimeType renders as text. Otherwise
     * the mimeType is matched by substring in a fixed order, so "audio/mpeg" goes to processAudio.
     * A type that matches none of the four substrings leaves every content view in its layout
     * default.
     */
    private fun processMessage(dialogViewHolder: DialogHolder, message: MessageRealmObject) {
        if (message.text != null) {
            processText(dialogViewHolder, message)
        } else if (message.mimeType != null) {
            val mimeType = message.mimeType
            if (mimeType!!.contains("audio")) {
                //handle audio
                processAudio(dialogViewHolder, message)
            } else if (mimeType.contains("image")) {
                //handle image
                processImage(dialogViewHolder, message)
            } else if (mimeType.contains("video")) {
                //handle video
                processVideo(dialogViewHolder, message)
            } else if (mimeType.contains("application")) {
                //handle application download url
                processApplication(dialogViewHolder, message)
            }
        }
    }

    private fun processText(dialogViewHolder: DialogHolder, message: MessageRealmObject) {
        dialogViewHolder.msgTxw.visibility = View.VISIBLE
        dialogViewHolder.msgTxw.text = message.text
        dialogViewHolder.timeTxw.text = DateUtil.formatUnixTimeToSim(message.date)
    }

    /**
     * The duration is read by preparing a throwaway MediaPlayer on the message URL. Any
     * IOException yields 0, and the player is released in finally whether or not prepare
     * succeeded.
     */
    private fun processAudio(dialogViewHolder: DialogHolder, message: MessageRealmObject) {
        dialogViewHolder.voiceCLayout.visibility = View.VISIBLE
        dialogViewHolder.timeTxw.text = DateUtil.formatUnixTimeToSim(message.date)

        var duration = 0
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(message.url)
            mediaPlayer.prepare()
            duration = mediaPlayer.duration
        } catch (e: IOException) {
            duration = 0
        } finally {
            mediaPlayer.release()
        }
        // Milliseconds are truncated to whole seconds, so 4500 ms is shown as 4''.
        dialogViewHolder.voiceTimeTxw.text = (duration / 1000).toString() + "''"
        // The click listener captures this message's URL and this side's voiceIcon, so each row
        // plays its own audio with its own animation.
        dialogViewHolder.voiceLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                playAudioMessage(dialogViewHolder.voiceIcon, message.url)
            }
        })
    }

    private fun processImage(dialogViewHolder: DialogHolder, message: MessageRealmObject) {
        // A message counts as a gift only when both the file name and the URL match these fixed
        // values. Such a message shows the gift image, hides the time, and makes the avatar
        // INVISIBLE rather than GONE, so the avatar's space in the layout is kept.
        if(message.fileName == "gift" && message.url == "https://img.lovepik.com/element/40137/6348.png_860.png"){
            dialogViewHolder.giftImg.visibility = View.VISIBLE
            dialogViewHolder.timeTxw.visibility = View.GONE
            dialogViewHolder.profileImage.visibility = View.INVISIBLE
            if(dialogViewHolder.profileImageText != null) {
                dialogViewHolder.profileImageText?.visibility = View.INVISIBLE
            }
        }else {
            dialogViewHolder.mediaLayout.visibility = View.VISIBLE
            dialogViewHolder.timeTxw.text = DateUtil.formatUnixTimeToSim(message.date)
            Glide.with(context)
                    .load(message.url)
                    .into(dialogViewHolder.dialogImg)

            dialogViewHolder.mediaLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    intentMediaPlayer("image/*", message.url)
                }
            })
        }
    }

    private fun processVideo(dialogViewHolder: DialogHolder, message: MessageRealmObject) {
        dialogViewHolder.mediaLayout.visibility = View.VISIBLE
        dialogViewHolder.playVideoBtn.visibility = View.VISIBLE
        dialogViewHolder.timeTxw.text = DateUtil.formatUnixTimeToSim(message.date)
        Glide.with(context)
                .load(message.url)
                .into(dialogViewHolder.dialogImg)

        dialogViewHolder.mediaLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                intentMediaPlayer("video/*", message.url)
            }
        })
    }

    /**
     * An application message shows its fileName underlined as link-style text, and a tap opens
     * message.url through intentBrowser.
     */
    private fun processApplication(dialogViewHolder: DialogHolder, message: MessageRealmObject) {
        dialogViewHolder.msgTxw.visibility = View.VISIBLE
        dialogViewHolder.msgTxw.isClickable = true
        val content = SpannableString(message.fileName)
        // The span covers the whole string, from 0 to length, so the entire file name is
        // underlined.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        dialogViewHolder.msgTxw.text = content
        dialogViewHolder.timeTxw.text = DateUtil.formatUnixTimeToSim(message.date)

        dialogViewHolder.msgTxw.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                intentBrowser(message.url)
            }
        })
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because the adapter holds a plain Context, which may not be
     * an Activity. If no app handles the given MIME type, the user sees a toast instead of a
     * crash.
     */
    private fun intentMediaPlayer(mime: String, url: String) {
        try {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(uri, mime)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "No application can handle this request. Please install a Media Player.", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    /**
     * Opens the URL with ACTION_VIEW and the same NEW_TASK flag, with no MIME type set.
     */
    private fun intentBrowser(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * The icon's background must be an AnimationDrawable, because the cast here is unchecked.
     * Every earlier animation is reset before this one starts, and MediaManager.release is called
     * before playSound. The completion listener returns this icon to frame 0 and stops it.
     */
    private fun playAudioMessage(singerIcon: View, url: String) {
        val drawable = singerIcon.background as AnimationDrawable
        resetAnim(drawable)
        drawable.start()
        MediaManager.release()
        MediaManager.playSound(url, object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                drawable.selectDrawable(0)
                drawable.stop()
            }
        })
    }

    /**
     * Registers the drawable on first use, then rewinds every tracked drawable to frame 0 and
     * stops it, including the one about to start. As a result, at most one speaker icon is
     * animating after playAudioMessage runs.
     */
    private fun resetAnim(animationDrawable: AnimationDrawable) {
        if (!mAnimationDrawables.contains(animationDrawable))
            mAnimationDrawables.add(animationDrawable)
        for (playedDrawable in mAnimationDrawables) {
            playedDrawable.selectDrawable(0)
            playedDrawable.stop()
        }
    }
}
