/*
 * Shows a non-cancelable two-button dialog and reports which button was tapped. A caller sets a
 * listener and then calls show with a FragmentActivity. The fragment transaction leads to
 * onCreateView, which inflates the layout and wires the buttons, and each button calls its
 * listener method before dismissing.
 */
package com.quarolio.driverpartner.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.quarolio.puhaibo.activity.R

class FaceFailDialog : DialogFragment() {
    private var contentView: View? = null
    private var mContext: Context? = null
    private var onPrivateAgreementBtnClickListener: OnPrivateAgreementBtnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is set. The transparent background
        // leaves only the layout's own drawing visible.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = inflater?.inflate(R.layout.dialog_face_fail, null)
        val tv_cancel = contentView?.findViewById<TextView>(R.id.tv_cancel)
        val tv_confirm = contentView?.findViewById<TextView>(R.id.tv_confirm)
        // Back press and outside taps are ignored, so only the two buttons close the dialog.
        isCancelable=false;
        // With no listener set, a tap only dismisses the dialog.
        tv_cancel?.setOnClickListener { v ->
            onPrivateAgreementBtnClickListener?.onCancle()
            dismiss()
        }
        tv_confirm?.setOnClickListener { v ->
            onPrivateAgreementBtnClickListener?.onConfirm()
            dismiss()
        }
        return contentView
    }

    /**
     * Throws ClassCastException unless context is a FragmentActivity. commitAllowingStateLoss
     * permits adding the dialog even after the activity's state was saved.
     */
    fun show(context: Context) {
        mContext = context
        (context as FragmentActivity).supportFragmentManager
                .beginTransaction()
                .add(this, "")
                .commitAllowingStateLoss()
    }

    interface OnPrivateAgreementBtnClickListener {
        fun onCancle()
        fun onConfirm()

    }

    fun setOnPrivateAgreementBtnClickListener(onPrivateAgreementBtnClickListener: OnPrivateAgreementBtnClickListener) {
        this.onPrivateAgreementBtnClickListener = onPrivateAgreementBtnClickListener
    }
}
