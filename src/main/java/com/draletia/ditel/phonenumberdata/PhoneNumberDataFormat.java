/*
 * Converts phone numbers between short and long forms through the shared MyPhoneNumberUtil
 * instance. Both methods return the converted string, unless the formatter yields an empty string;
 * then the input comes back unchanged.
 */
package com.draletia.ditel.phonenumberdata;

import com.draletia.ditel.util.MyPhoneNumberUtil;

public class PhoneNumberDataFormat {
    private static final String TAG = "PhoneNumberDataFormat";

    //short type --> long type
    public static String checkInputNumber(String inputNumber){

        String checked = MyPhoneNumberUtil.INSTANCE.formatToLongType(inputNumber);
        if(!checked.equals(""))
            return checked;

        return inputNumber;
    }

    //long type --> short type
    public static String checkOutputNumber(String inputNumber){
        String checked = MyPhoneNumberUtil.INSTANCE.formatToShortType(inputNumber);
        if(!checked.equals(""))
            return checked;

        return inputNumber;
    }

}
