/*
 * Shows a title, a message and two buttons: the positive button calls btnOk and the negative calls
 * btnCancel. The dialog does nothing else, so the caller's callback decides what happens.
 */
package com.evterel.common.mvp.appointment;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.evterel.common.R;

/**
 * Asks the driver to confirm cancelling a booking he took.
 */
public class CancelAppointmentDialog extends AlertDialog {

    public CancelAppointmentDialog(Context context, BtnCallback callback) {
        super(context);
        setTitle(R.string.cancel_appointment_title);
        setMessage(context.getString(R.string.cancel_appointment_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.sure), (dialog, which) -> callback.btnOk());
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> callback.btnCancel());
    }

    public interface BtnCallback {
        void btnOk();

        void btnCancel();
    }
}
