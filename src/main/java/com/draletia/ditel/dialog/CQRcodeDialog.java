/*
 * Shows the string given to the constructor as a QR code image, with a close button. onCreate sets
 * a title-less layout, then initialView asks BarcodeGenerator to encode qrcode into a bitmap and
 * puts it in the image view. Tapping close dismisses the dialog.
 */
package com.draletia.ditel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.draletia.ditel.R;
import com.draletia.ditel.zxing.BarcodeGenerator;
import com.google.zxing.BarcodeFormat;

public class CQRcodeDialog extends Dialog implements View.OnClickListener {
        private ImageButton closeImgBtn;
        private ImageView qrcodeImg;
        private static final String TAG = CQRcodeDialog.class.getSimpleName();
        private BarcodeGenerator barcodeGenerator;
        /**
         * The text to encode. It is passed unchanged to the generator each time onCreate runs.
         */
        private String qrcode;

        public CQRcodeDialog(@NonNull Context context,String qrcode) {
            super(context);
            this.qrcode = qrcode;

        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.cqrcodedialog);
            initialView();
        }

        private void initialView() {
            barcodeGenerator = new BarcodeGenerator();
            closeImgBtn = findViewById(R.id.cqrcodedialog_cancel_btn);
            qrcodeImg = findViewById(R.id.cqrcodedialog_qrcode_img);
            closeImgBtn.setOnClickListener(this);
            // The bitmap is built on the calling thread during onCreate, before the dialog is
            // drawn.
            Bitmap qrcodeBitmap = barcodeGenerator.generateBarCodeBitmap(BarcodeFormat.QR_CODE,qrcode,200,200);
            qrcodeImg.setImageBitmap(qrcodeBitmap);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The check uses the close button's own id, so only that button, the one view this
            // listener is set on, dismisses the dialog.
            if (viewId == closeImgBtn.getId()) {
                dismiss();
            }
        }
    }
