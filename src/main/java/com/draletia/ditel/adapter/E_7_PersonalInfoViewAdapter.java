/*
 * Builds a five-row list of profile fields, each row a label beside an input prefilled from stored
 * values. For each row, getView chooses which stored value to read and how to constrain the input.
 * Name and phone get length limits from integer resources, and the phone input is disabled so it
 * is read-only. The gender input is not focusable and gets its own layout constraints. Rows are
 * inflated anew on every call.
 */
package com.draletia.ditel.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.draletia.ditel.R;
import com.draletia.ditel.manager.SharedPreferenceManager;
import com.draletia.ditel.util.MyPhoneNumberUtil;

public class E_7_PersonalInfoViewAdapter extends BaseAdapter {

    private static final String TAG = E_7_PersonalInfoViewAdapter.class.getSimpleName();
    private Context context;
    /**
     * Row order is fixed. The switch in getView reads the stored name, phone, address, gender and
     * email for positions 0 to 4 in this same order, so reordering these labels requires
     * reordering the cases too.
     */
    private String[] labels = {"姓名", "電話", "住址", "性別", "信箱"};

    public E_7_PersonalInfoViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        // No item objects are exposed; rows are identified only by position, which getItemId
        // returns unchanged.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = new Holder();
        // With a null parent the root's XML layout_ attributes are not applied; the ListView gives
        // the row its own params.
        View rowView = LayoutInflater.from(context).inflate(R.layout.e_7_personalinfo_item, null);
        holder.textView = rowView.findViewById(R.id.e_7_personalinfo_item_txw);
        holder.editText = rowView.findViewById(R.id.e_7_personalinfo_item_input);
        // Starts empty, so a position outside 0 to 4 would show a blank input.
        String text = "";

        switch (i) {
            case 0:
                holder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        context.getResources().getInteger(R.integer.nickname_maxlength))});
                text = SharedPreferenceManager.INSTANCE.getName();
                break;
            case 1:
                holder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        context.getResources().getInteger(R.integer.tw_phone_number_maxlength))});
                // The number is only displayed here. An empty stored number is logged but still
                // shown as a blank field.
                text = MyPhoneNumberUtil.INSTANCE.getSavedPhoneNumberShort();
                if (text.isEmpty()) {
                    Log.d("MOBILE PHONE", "error phone number store");
                }
                holder.editText.setEnabled(false);
                holder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 2:
                text = SharedPreferenceManager.INSTANCE.getAddress();
                break;
            case 3:
                text = SharedPreferenceManager.INSTANCE.getGender();
                // Not focusable, so tapping the field does not open the keyboard for typing.
                holder.editText.setFocusable(false);

                // A width of 0 in a ConstraintLayout means the size follows the constraints. The
                // input is anchored to the parent's right, top and bottom with a 24-pixel right
                // margin, and these params replace the current ones two lines below.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params.rightMargin = 24;

                holder.editText.getLayoutParams().width = 32;
                holder.editText.setLayoutParams(params);
                break;
            case 4:
                text = SharedPreferenceManager.INSTANCE.getEmail();
                break;
        }
        holder.editText.setText(text);
        holder.textView.setText(labels[i]);
        return rowView;
    }

    private class Holder {
        TextView textView;
        EditText editText;
    }
}
