/*
 * Renders each chat room as one list row showing an avatar, the display name, the time of the last
 * message and a preview of that message. Each getView call inflates a new row and fills a fresh
 * Holder with its views. It then binds data from the ChatRoomRealmObject at that position. The
 * avatar is loaded with Glide when the room has exactly one member whose image URL contains "s3";
 * otherwise a colour fills the image and text is drawn over it. The preview reads the sender id
 * from SharedPreferenceManager to choose between "sent" and "received" wording.
 */
package com.draletia.ditel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.bumptech.glide.Glide
import com.draletia.ditel.R
import com.draletia.ditel.manager.SharedPreferenceManager
import com.draletia.ditel.phonenumberdata.PhoneNumberDataFormat
import com.draletia.ditel.realmobject.ChatRoomRealmObject
import com.draletia.ditel.util.DateUtil

import de.hdodenhof.circleimageview.CircleImageView

class B_0_TextDialogAdapter(private val context: Context, private val chatRoomObjects: List<ChatRoomRealmObject>
) : BaseAdapter() {
  /**
   * Tag string for logging; this class never logs with it.
   */
  private val TAG = javaClass.simpleName

  override fun getCount() = chatRoomObjects.size

  override fun getItem(position: Int): Any? = null

  override fun getItemId(position: Int) = 0L

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
    LayoutInflater.from(context).let(::Holder).let {
      it.view = it.inflater.inflate(R.layout.b_0_custom_listview, null)
      it.profileImg = it.view.findViewById(R.id.b_0_customlistview_profile_img)
      it.profileTxw = it.view.findViewById(R.id.d_0_contactdialog_profile_txw)
      it.contactNameTxw = it.view.findViewById(R.id.b_customlistview_contactName)
      it.dateTimeTxw = it.view.findViewById(R.id.b_customlistview_date)
      it.messageTxw = it.view.findViewById(R.id.b_customlistview_content)
      chatRoomObjects[position].let { chatRoom ->
        chatRoom.roomName ?: return it.view
        val roomDisplayNumber = PhoneNumberDataFormat.checkOutputNumber(chatRoom.roomDisplayName)
        it.contactNameTxw.text = roomDisplayNumber
        // Only a single-member room yields that member's URL; a group gives "" and a null member
        // list gives null, so both fall to the placeholder branch below.
        val imageURL = chatRoom.memberList?.let {
          if (it.size == 1) {
            it[0]?.imageURL
          } else {
            ""
          }
        }
        if (imageURL == null || imageURL.contains("s3").not()) {
          it.profileImg.setImageResource(R.color.DarkThemeColor)
          // The fallback avatar text is the first character of the formatted name, except that one
          // fixed display name gets "?".
          it.profileTxw.text = if (roomDisplayNumber == "拋出瓶中信") {
            "?"
          } else {
            roomDisplayNumber.substring(0, 1)
          }
        } else {
          // A URL without "http" gets "https:" prepended, so a value starting with "//" becomes an
          // absolute https address.
          Glide.with(context).load(
            (if (imageURL.contains("http")) {
              ""
            } else {
              "https:"
            }).plus(imageURL)
          ).into(it.profileImg)
          // Clears the letter so it does not cover the loaded picture.
          it.profileTxw.text = ""
        }
        chatRoom.messageList.let { messageList ->
          val message = if (messageList.isEmpty()) null else messageList[messageList.size - 1]
          // Runs even for an empty list, in which case a null date is passed to the formatter.
          it.dateTimeTxw.text = DateUtil.formatUnixTimeToSDF(message?.date)
          if (messageList.isNotEmpty()) {
            val mimeType = message?.mimeType
            // A message counts as the user's own when its sender id equals the token stored in
            // preferences.
            val isSelf = message?.senderID ==
                SharedPreferenceManager.fcmToken
            var messageText = ""
            // A null mimeType marks a plain text message, shown as its text or "" when that is
            // missing.
            if (mimeType == null) {
              messageText = message?.text ?: ""
            } else {
              // Media from someone else starts with the received label followed by the room's
              // display name.
              if (!isSelf) {
                messageText = context.getString(R.string.b_0_you_received) + roomDisplayNumber
              }
              when {
                // Branches are tested in order and the first match wins; a mime type matching none
                // leaves only the prefix, or "" for the user's own message.
                mimeType.contains("audio") -> {
                  messageText += if (isSelf) {
                    context.getString(R.string.b_0_voice_message_sent)
                  } else {
                    context.getString(R.string.b_0_someones_voice_message)
                  }
                }
                mimeType.contains("image") -> {
                  messageText += if (isSelf) {
                    context.getString(R.string.b_0_picture_sent)
                  } else {
                    context.getString(R.string.b_0_someones_picture)
                  }
                }
                mimeType.contains("video") -> {
                  messageText += if (isSelf) {
                    context.getString(R.string.b_0_video_sent)
                  } else {
                    context.getString(R.string.b_0_someones_video)
                  }
                }
                mimeType.contains("application") -> {
                  messageText += if (isSelf) {
                    context.getString(R.string.b_0_file_sent)
                  } else {
                    context.getString(R.string.b_0_someones_file)
                  }
                }
              }
            }
            it.messageTxw.text = messageText
          }
        }
      }
      it.view
    }

  /**
   * Holds the views of a single row; every lateinit field is assigned in getView before the row is
   * bound.
   */
  private class Holder(var inflater: LayoutInflater) {
    lateinit var view: View
    lateinit var profileTxw: TextView
    lateinit var profileImg: CircleImageView
    lateinit var contactNameTxw: TextView
    lateinit var dateTimeTxw: TextView
    lateinit var messageTxw: TextView
  }
}
