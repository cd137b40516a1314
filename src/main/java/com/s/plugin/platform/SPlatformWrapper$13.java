package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class SPlatformWrapper$13 implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    SPlatformWrapper$13(SPlatformWrapper aThis) {
        wrapper = aThis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog, resets the session, then tells the user to wait for the payment
        // callback.
        dialog.dismiss();
        wrapper.resetSession();
        Toast.makeText(wrapper.getActivity(), "支付成功,请看回调通知", Toast.LENGTH_SHORT).show();
    }
}
