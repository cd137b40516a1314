/*
 * 支付成功对话框的按钮监听：无论点击哪个按钮，都先关闭对话框，再重置wrapper的会话，然后弹出短提示。
 */
package com.s.plugin.platform;

import android.content.DialogInterface;
import android.widget.Toast;

class PaySuccessDialogListener implements DialogInterface.OnClickListener {
    final SPlatformWrapper wrapper;

    PaySuccessDialogListener(SPlatformWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        wrapper.resetSession();
        Toast.makeText(wrapper.getActivity(), "支付成功,请看回调通知", Toast.LENGTH_SHORT).show();
    }
}
