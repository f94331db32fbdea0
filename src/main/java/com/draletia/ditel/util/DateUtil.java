package com.draletia.ditel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for Date and Time formatting
 */
public class DateUtil {

    private static final String TAG = DateUtil.class.getSimpleName();

    /**
     * Format current Date to specific pattern
     *
     * @return formatted current Date
     */
    public static String formatCurrentDateToString(){
        // Uses the device's default locale, so the AM/PM text follows the device language;
        // genDateTime fixes it to English instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd hh:mm aa");
        Date currentDate = new Date();

        return dateFormat.format(currentDate);
    }

    /**
     * Generate current date time
     * @return current date time as a formatted string
     */
    public static String genDateTime(){
        return new SimpleDateFormat("MM/dd hh:mm a", Locale.ENGLISH).format(System.currentTimeMillis());
    }

    /**
     * Generate current unix time
     * @return current unix time in seconds
     */
    public static String genUnixTime(){
        // Integer division truncates, e.g. 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * Convert unix time in seconds to milliseconds
     * @param javaTimeUnix unix time in seconds, may contain a fraction
     * @return unix time in milliseconds
     */
    private static long convertToUnixMillisecond(String javaTimeUnix){
        // Accepts fractional seconds. Floor rounds toward negative infinity, so "1.5" gives 1500
        // and "-0.0005" gives -1. Non-numeric text throws NumberFormatException.
        return (long)Math.floor(Double.parseDouble(javaTimeUnix) * 1000.0d);
    }

    private static Date unixSecondsToDate(String unixTime){
        return new Date(convertToUnixMillisecond(unixTime));
    }

    public static String formatUnixTimeToSDF(String unixTime){
        return new SimpleDateFormat("hh:mm a dd/MM/yyyy", Locale.ENGLISH).format(unixSecondsToDate(unixTime));
    }

    public static String formatUnixTimeToSDFVoucherType(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

        try {

            // Parsing starts at the beginning of the string and ignores trailing text. On failure
            // the method returns the literal string "NULL", not null.
            Date rawdate = inputFormat.parse(date);
            return outputFormat.format(rawdate);

        } catch (ParseException e) {
            return "NULL";
        }

    }

    public static String formatUnixTimeToSDFVoucherTypeYMD(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {

            // As above, unparseable input returns the text "NULL".
            Date rawdate = inputFormat.parse(date);
            return outputFormat.format(rawdate);

        } catch (ParseException e) {
            return "NULL";
        }

    }

    public static String formatUnixTimeToSim(String unixTime){
        // Uses a 24-hour clock with month before day and no year.
        return new SimpleDateFormat("HH:mm MM/dd", Locale.ENGLISH).format(unixSecondsToDate(unixTime));
    }

    public static String formatDateToString(Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(date);
    }

    public static Date formatStringToDate(String date){
        final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);

        Date stringToDate = null;
        // A null date or a parse failure (only printed) gives the caller null.
        try{
            stringToDate = date == null ? null : formatter.parse(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return stringToDate;
    }
}
