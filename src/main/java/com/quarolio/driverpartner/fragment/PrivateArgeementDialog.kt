/*
 * Shows a non-cancelable agreement dialog whose detail text carries two tappable links, then
 * reports whether the user accepted or declined. The caller sets a listener and calls show.
 * onCreateView then turns the two bracketed titles into links, and each button calls its listener
 * method before dismissing.
 */
package com.quarolio.driverpartner.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.quarolio.driverpartner.constant.ServiceInterface
import com.quarolio.puhaibo.activity.R

class PrivateArgeementDialog : DialogFragment() {
    private var contentView: View? = null
    private var mContext: Context? = null
    private var onPrivateAgreementBtnClickListener: OnPrivateAgreementBtnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = inflater?.inflate(R.layout.dialog_private_agreement, null)
        val tv_detail = contentView?.findViewById<TextView>(R.id.tv_detail)
        val tv_cancel = contentView?.findViewById<TextView>(R.id.tv_cancel)
        val tv_confirm = contentView?.findViewById<TextView>(R.id.tv_confirm)
        // If tv_detail is missing, toString on the null text yields the four-letter string "null".
        val s = tv_detail?.text.toString()
        val stringBuilder = SpannableString(s)
        // Both titles must occur in the layout text, because indexOf returns -1 otherwise. For
        // example, with three characters before the first title, start is 3 and its span covers
        // offsets 3 to 9.
        val start = s.indexOf("《服务协议》")
        val end = s.indexOf("《隐私政策》")
        // Each title is six characters long, brackets included
        stringBuilder.setSpan(URLSpan(ServiceInterface.getTermsOfServiceUrl()), start,
                start + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // end marks where the second title begins, not where the first span ends.
        stringBuilder.setSpan(URLSpan(ServiceInterface.getPrivateUrl()), end,
                end + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only the two buttons can close this dialog.
        isCancelable=false;
        // Assigning the spannable back to the view is what attaches the spans.
        tv_detail?.text = stringBuilder
        // Without LinkMovementMethod, the URLSpans would render but taps would never reach them to
        // open the addresses.
        tv_detail?.movementMethod = LinkMovementMethod.getInstance()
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
     * Context must be a FragmentActivity or the cast throws, and the tag passed to add is empty.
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
