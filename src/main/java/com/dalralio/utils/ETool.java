/*
 * Converts the text of TextViews or char sequences into trimmed strings, ints and doubles, formats
 * a Double with two decimals, and parses dates with a caller-supplied format. A failed parse is
 * printed and replaced by a default: 0 for numbers and null for dates. The TextView overloads trim
 * whitespace first through getText, and the CharSequence overloads parse the text unchanged.
 */
package com.dalralio.utils;

import android.support.annotation.NonNull;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ETool {

    public static String getText(@NonNull TextView editText){
        return editText.getText().toString().trim();
    }

    public static int getInt(TextView editText){
        int valueInt = 0;
        try {
            valueInt = Integer.parseInt(getText(editText));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return valueInt;

    }
    public static int getInt(CharSequence charSequence){
        int valueInt = 0;
        try {
            // The text is not trimmed, so " 5" fails Integer.parseInt and 0 is returned.
            valueInt = Integer.parseInt(charSequence.toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return valueInt;
    }

    public static double getDouble(TextView tv){
        double valueDouble = 0;
        try {
            valueDouble = Double.parseDouble(getText(tv));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return valueDouble;
    }

    public static double getDouble(CharSequence charSequence){
        double valueDouble = 0;
        try {
            valueDouble = Double.parseDouble(charSequence.toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return valueDouble;
    }

    public static String getDouble(Double d){
        String valueDouble = "";
        // The pattern needs no integer digit, so 3.14159 becomes "3.14" and 0.5 becomes ".50".
        DecimalFormat df=new DecimalFormat(".00");
        try {
            valueDouble = df.format(d);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return valueDouble;
    }

    public static Date parseDate(String dateStr, SimpleDateFormat sdf){
        Date date = null;
        try {
            // On a ParseException the result stays null, so callers must check for null.
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
