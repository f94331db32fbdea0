/*
 * Runs phone-number registration in two panels inside one constraint layout: the user enters a
 * number, which is checked as a Taiwan number and kept in long format, a verification code is
 * requested for it, and the code typed into the second panel is checked with DitelAPI.
 * phoneNumberStr is the state the steps share: validation sets it, and both API calls send
 * whatever it holds. After a successful check the number is saved through MyPhoneNumberUtil and
 * MainActivity replaces this screen.
 */
package com.draletia.ditel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.draletia.ditel.api.DitelAPI
import com.draletia.ditel.ui.main.MainActivity
import com.draletia.ditel.util.MyPhoneNumberUtil
import com.draletia.ditel.util.ToastUtil

class RegisterActivity : AppCompatActivity() {

    private val TAG: String = javaClass.simpleName

    private lateinit var registerVerification: Button
    private lateinit var loginBtnLogin: Button
    private lateinit var loginResendVerification: Button

    private lateinit var registerMainClayout: ConstraintLayout
    private lateinit var registerInputMobilenumClayout: ConstraintLayout
    private lateinit var loginInputVerifycodeClayout: ConstraintLayout

    private lateinit var registerSelfNumber: EditText
    private lateinit var loginInputVerificationEdit: EditText

    /**
     * Empty until a number passes inputPhoneNumberIsValid, then keeps the last valid number while
     * the code panel is shown.
     */
    private var phoneNumberStr: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        initialView()
        setListener()

    }

    private fun initialView() {
        registerVerification        =   findViewById(R.id.register_verification)
        loginBtnLogin               =   findViewById(R.id.login_btn_Login)
        loginResendVerification     =   findViewById(R.id.login_resend_verification)

        registerMainClayout         =   findViewById(R.id.register_main_clayout)
        registerInputMobilenumClayout       =   findViewById(R.id.register_input_mobilenum_clayout)
        loginInputVerifycodeClayout =   findViewById(R.id.login_input_verifyCode_clayout)

        registerSelfNumber          =   findViewById(R.id.register_self_number)
        loginInputVerificationEdit  =   findViewById(R.id.login_input_verification_edit)
    }

    private fun setListener() {
        registerVerification.setOnClickListener {
            // 送驗證碼
            if(inputPhoneNumberIsValid()) {
                // The panel switches before the request is sent, so the code field appears without
                // waiting for the server reply.
                changeToInputVerificationCode()
                sendVerificationCode()
            }
        }

        loginBtnLogin.setOnClickListener {
            // 檢查確認碼
            checkVerificationCode()
        }

        // Resending only returns to the number panel; a new code is requested when the user
        // presses the verification button again, which validates the number again.
        loginResendVerification.setOnClickListener {
            // 重送驗證碼
            changeToInputMobileNumber()
        }
    }

    private fun changeToInputMobileNumber() {
        // beginDelayedTransition must run before the visibility changes so the layout animates
        // between the two panels.
        TransitionManager.beginDelayedTransition(registerMainClayout)
        registerInputMobilenumClayout.visibility = View.VISIBLE
        loginInputVerifycodeClayout.visibility  = View.GONE
    }

    private fun changeToInputVerificationCode() {
        //hidden soft-keyboard
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.let { manager ->
            currentFocus?.let {
                // The keyboard is closed through whichever view has focus; with no focused view
                // nothing is hidden.
                manager.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }

        TransitionManager.beginDelayedTransition(registerMainClayout)
        registerInputMobilenumClayout.visibility = View.GONE
        loginInputVerifycodeClayout.visibility   = View.VISIBLE
    }

    private fun inputPhoneNumberIsValid() : Boolean {
        val input = registerSelfNumber.text.toString()
        // Cleared first so the result is false whenever the input is empty or not a valid Taiwan
        // number, even after an earlier success.
        phoneNumberStr = ""
        if (input.isNotEmpty()) {
            if (MyPhoneNumberUtil.isValidNumberForTaiwan(input)) {
                phoneNumberStr = MyPhoneNumberUtil.formatToLongType(input)
            } else {
                Toast.makeText(this, "不正確的手機號碼", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "請輸入手機號碼", Toast.LENGTH_SHORT).show()
        }

        return phoneNumberStr.isNotEmpty()
    }

    private fun sendVerificationCode() {
        // A reply with a message key counts as sent, whatever the message says; a reply without
        // one shows an error toast, and request failures are only logged.
        DitelAPI.sendVerificationCode(phoneNumberStr)
            .onResponseJSONObject { json, _ ->
                if ( json.has("message") ) {
                    Log.i(TAG, "message: ${json.optString("message")}")
                    ToastUtil.backgroundThreadShortToast(this, "驗證碼已送出")
                } else {
                    ToastUtil.backgroundThreadShortToast(this, "寄送驗證碼時發生錯誤")
                }
            }.onFailure {
                Log.e(TAG, it.message)
            }.run()
    }

    private fun checkVerificationCode() {
        val verificationCode = loginInputVerificationEdit.text.toString()

        // An empty code shows a toast and sends no request.
        if(verificationCode == "") {
            Toast.makeText(this, "請輸入驗證碼", Toast.LENGTH_SHORT).show()
        } else {
            DitelAPI.checkVerificationCode(phoneNumberStr, verificationCode)
                .onResponseJSONObject { json, _ ->
                    if ( json.has("message") ) {
                        Log.i(TAG, "message: ${json.optString("message")}")
                        // Any message other than the exact string False counts as success, so True
                        // or ok both lead to saving the number, while a reply with no message key
                        // is reported as a separate error.
                        if (json.optString("message") != "False") {
                            ToastUtil.backgroundThreadShortToast(this@RegisterActivity, "驗證成功")

                            // save phone number
                            MyPhoneNumberUtil.savePhoneNumber(phoneNumberStr)
                            // into MainActivity
                            intoMainActivity()
                        } else {
                            ToastUtil.backgroundThreadShortToast(this@RegisterActivity, "驗證碼錯誤")
                        }
                    } else {
                        ToastUtil.backgroundThreadShortToast(this, "驗證時發生錯誤")
                    }
                }.onFailure {
                    Log.e(TAG, it.message)
                }.run()
        }
    }

    private fun intoMainActivity() {
        val mainIntent =Intent().setClass(this, MainActivity::class.java)
        startActivity(mainIntent)
        // finish removes this screen so Back from MainActivity does not return to registration.
        finish()
    }
}
