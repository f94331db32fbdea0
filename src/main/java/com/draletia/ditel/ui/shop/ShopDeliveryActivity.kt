/*
 * Collects a delivery contact and address, validates it, and returns it to the caller as the
 * activity result inside the launching Intent. onCreate loads a city-to-region-to-zip JSON asset
 * and fills the country and city spinners, then prefills every field from the Intent extras, so
 * passing back an earlier result restores the earlier choices. Picking a city rebuilds the region
 * spinner, and picking a region writes that region's zip into the zip field. The selected* fields
 * are set only by spinner callbacks; submit() reports them and checkInput() tests them.
 */
package com.draletia.ditel.ui.shop

import android.app.Activity
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.draletia.ditel.R
import com.draletia.ditel.ui.extendui.CustomSpinner
import com.draletia.ditel.util.MyPhoneNumberUtil
import org.json.JSONObject

class ShopDeliveryActivity : AppCompatActivity() {


    private val TAG = javaClass.simpleName

    private val emailRegex = Regex("^\\w+(?:(?:-\\w+)|(?:\\.\\w+))*@[A-Za-z0-9]+([.-][A-Za-z0-9]+)*\\.[A-Za-z]+\$")

    private val backCLayout:ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.shop_delivery_back_clayout) }
    private val emailEdit:EditText by lazy { findViewById<EditText>(R.id.shop_delivery_email_edit) }
    private val emailDeleteImg:ImageView by lazy { findViewById<ImageView>(R.id.shop_delivery_email_delete_img) }
    private val lastNameEdit:EditText by lazy { findViewById<EditText>(R.id.shop_delivery_contact_lastname_edit) }
    private val lastNameDeleteImg:ImageView by lazy { findViewById<ImageView>(R.id.shop_delivery_contact_lastname_delete_img) }
    private val firstNameEdit:EditText by lazy { findViewById<EditText>(R.id.shop_delivery_contact_firstname_edit) }
    private val firstNameDeleteImg:ImageView by lazy { findViewById<ImageView>(R.id.shop_delivery_contact_firstname_delete_img) }
    private val phoneEdit:EditText by lazy { findViewById<EditText>(R.id.shop_delivery_contact_phone_edit) }
    private val phoneDeleteImg:ImageView by lazy { findViewById<ImageView>(R.id.shop_delivery_contact_phone_delete_img) }
    private val addressEdit:EditText by lazy { findViewById<EditText>(R.id.shop_delivery_address_others_edit) }
    private val addressDeleteImg:ImageView by lazy { findViewById<ImageView>(R.id.shop_delivery_address_others_delete_img) }
    private val zipEdit:EditText by lazy { findViewById<EditText>(R.id.shop_delivery_address_zip_edit) }
    private val zipDeleteImg:ImageView by lazy { findViewById<ImageView>(R.id.shop_delivery_address_zip_delete_img) }

    /**
     * Top-level keys are cities, each holding an object that maps region names to zip numbers, as
     * read by optJSONObject(city) and optInt(region). It is assigned in onCreate before
     * initialView reads it.
     */
    private lateinit var addressData:JSONObject
    private val countrySpinner:CustomSpinner by lazy { findViewById<CustomSpinner>(R.id.shop_delivery_address_country_spinner) }
    private val citySpinner:CustomSpinner by lazy { findViewById<CustomSpinner>(R.id.shop_delivery_address_city_spinner) }
    private val regionSpinner:CustomSpinner by lazy { findViewById<CustomSpinner>(R.id.shop_delivery_address_region_spinner) }


    private val confirmBtn:Button by lazy { findViewById<Button>(R.id.shop_delivery_confirm_btn) }

    /**
     * These stay empty until a spinner callback fires, and an empty value fails the blank checks
     * in checkInput.
     */
    private var selectedCountry = ""
    private var selectedCity = ""
    private var selectedRegion = ""

    /**
     * Maps the displayed country name to the code that submit() returns; the spinner shows this
     * map's keys.
     */
    private val countryList = HashMap<String,String>()

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_delivery)
        // The file is read whole and closed by use. A missing asset or malformed JSON throws here,
        // before any view is set up.
        val addressText = applicationContext.assets.open("address_tw.json").bufferedReader().use { it.readText() }
        addressData = JSONObject(addressText)
        Log.v(TAG, addressText)
        countryList.put("台灣","TW")
        // Adapters must exist before setDefaultValue calls setSelection, so the saved positions
        // index into real lists.
        initialView()
        setDefaultValue()
        setListener()
    }

    private fun initialView() {
        initSpinner(countrySpinner,countryList.keys.toList()){ spinner->
            spinner.apply {
                // The spinner items are this map's own keys, so the lookup finds a value and the
                // !! does not throw.
                selectedCountry = countryList["${adapter.getItem(selectedItemPosition)}"]!!
                Log.v(TAG, selectedCountry)
            }
        }
        // City items follow the order of addressData.keys(), and a saved city_position is an index
        // into that order.
        initSpinner(citySpinner,addressData.keys().asSequence().toList()){ spinner->
            spinner.apply {
                // Closing the spinner on the same city keeps the region and zip already chosen.
                if (selectedCity == "${adapter.getItem(selectedItemPosition)}") return@apply
                selectedCity = "${adapter.getItem(selectedItemPosition)}"
                Log.v(TAG, selectedCity)
                // Setting a new region adapter discards the previous region selection.
                setRegionSpinnerList(selectedCity)
            }
        }
    }

    private fun setRegionSpinnerList(city:String) {
        val regions = addressData.optJSONObject(city)
        initSpinner(regionSpinner,regions.keys().asSequence().toList()){ spinner->
            spinner.apply {
                selectedRegion = "${adapter.getItem(selectedItemPosition)}"
                // optInt yields 0 when the region has no numeric value, so the zip field would
                // show "0".
                val zip = regions.optInt(selectedRegion)
                Log.v(TAG,"${selectedItemPosition}, $selectedRegion, $zip")
                // Each region selection replaces whatever is in the zip field, including a value
                // typed by hand or restored from extras.
                zipEdit.setText("$zip")
            }
        }
        // The saved region is applied once the list for the saved city is built.
        if (citySpinner.selectedItemPosition == intent.getIntExtra("city_position",0))
            regionSpinner.setSelection(intent.getIntExtra("region_position",0))
    }

    /**
     * The same callback is registered for selection changes and for CustomSpinner closing. A plain
     * Spinner does not call onItemSelected when the current item is picked again.
     */
    private fun initSpinner(spinner:CustomSpinner, list:List<String>, updateCallback:Function1<CustomSpinner,Unit>) {
        val dataAdapter = ArrayAdapter<String>(this, R.layout.custom_spinner_item, list)
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_item)
        spinner.apply {
            adapter = dataAdapter
            setOnSpinnerClosedListener(updateCallback)
            onItemSelectedListener = object:AdapterView.OnItemSelectedListener{
                override fun onNothingSelected(parent:AdapterView<*>?) { }
                override fun onItemSelected(parent:AdapterView<*>?, view:View?, position:Int, id:Long) {
                    updateCallback(spinner)
                }
            }
        }
    }

    /**
     * On a first launch the extras are null and nothing is prefilled. The keys match those that
     * submit() writes, and the region is restored later in setRegionSpinnerList.
     */
    private fun setDefaultValue() {
        intent.extras?.apply {
            emailEdit.setText(getString("email",""))
            lastNameEdit.setText(getString("lastname",""))
            firstNameEdit.setText(getString("firstname",""))
            phoneEdit.setText(getString("phone",""))
            countrySpinner.setSelection(getInt("country_position",0))
            citySpinner.setSelection(getInt("city_position",0))
            addressEdit.setText(getString("address",""))
            zipEdit.setText(getString("zip",""))
        }
    }

    private fun setListener() {
        backCLayout.setOnClickListener { onBackPressed() }
        confirmBtn.setOnClickListener { submit() }
        emailDeleteImg.setOnClickListener { emailEdit.text.clear() }
        lastNameDeleteImg.setOnClickListener { lastNameEdit.text.clear() }
        firstNameDeleteImg.setOnClickListener { firstNameEdit.text.clear() }
        phoneDeleteImg.setOnClickListener { phoneEdit.text.clear() }
        addressDeleteImg.setOnClickListener { addressEdit.text.clear() }
        zipDeleteImg.setOnClickListener { zipEdit.text.clear() }
    }

    /**
     * On failure, nothing is returned and the activity stays open. On success, the starting Intent
     * itself carries the values back.
     */
    private fun submit() {
        if(checkInput()){
            intent.apply {
                putExtra("email", emailEdit.text.toString().trim())
                putExtra("lastname", lastNameEdit.text.toString().trim())
                putExtra("firstname", firstNameEdit.text.toString().trim())
                putExtra("phone", phoneEdit.text.toString().trim())

                // Names and the country code go out for the caller; the positions below exist so
                // setDefaultValue can restore the spinners.
                putExtra("country", selectedCountry.trim())
                putExtra("city", selectedCity.trim())
                putExtra("region", selectedRegion.trim())
                putExtra("address", addressEdit.text.toString().trim())
                putExtra("zip", zipEdit.text.toString().trim())

                putExtra("country_position", countrySpinner.selectedItemPosition)
                putExtra("city_position", citySpinner.selectedItemPosition)
                putExtra("region_position", regionSpinner.selectedItemPosition)
            }
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    /**
     * Each check returns true when it fails, and find stops at the first failure, so only one
     * field gets focus and one toast. Example: with an empty email, the blank-email check fails
     * and the later format checks never run.
     */
    private fun checkInput():Boolean {

        fun EditText.getEditText():String = this.text.toString().trim()

        // Returns failed unchanged, so true means the check failed. The focus and toast happen only on
        // failure.
        fun View.focusViewAndShowToast(failed:Boolean,msg:String):Boolean{
            if (failed) {
                requestFocus()
                Toast.makeText(this@ShopDeliveryActivity, msg, Toast.LENGTH_SHORT).show()
            }
            return failed
        }

        // A value counts as blank when it is empty after trim, so "  " fails.
        fun View.stringWrapper(str:String,msg:String):Boolean =
            this.focusViewAndShowToast(str.trim().isEmpty(), "${msg}不可為空白")

        fun EditText.editTextWrapper(msg:String):Boolean =
            this.stringWrapper(this.getEditText(), msg)


        val checks:List<()->Boolean> = listOf(
            { emailEdit.editTextWrapper("email ") },
            { lastNameEdit.editTextWrapper("姓") },
            { firstNameEdit.editTextWrapper("名") },
            { phoneEdit.editTextWrapper("聯絡電話") },
            { countrySpinner.stringWrapper(selectedCountry, "國家") },
            { citySpinner.stringWrapper(selectedCity, "城市") },
            { regionSpinner.stringWrapper(selectedRegion, "分區") },
            { addressEdit.editTextWrapper("鄉鎮街道與門牌") },
            { zipEdit.editTextWrapper("郵遞區號") },
            {
                emailEdit.focusViewAndShowToast(
                    !emailRegex.matches(emailEdit.getEditText()),"email 格式不正確")
            },
            {
                // Phone format acceptance is decided entirely by
                // MyPhoneNumberUtil.isValidNumberForTaiwan.
                phoneEdit.focusViewAndShowToast(
                    !MyPhoneNumberUtil.isValidNumberForTaiwan(phoneEdit.getEditText()),"聯絡電話格式不正確")
            }
        )

        // the first failing check stops the validation
        return checks.find { it() } == null
    }

}
