/*
 * Collects a child's nickname, sex and birthday inside a LoginDialogFragment and sends them as an
 * account update. initView wires the clicks, the nickname watcher and the font. Tapping the
 * birthday hides the keyboard and shows the date wheel, which is configured only on its first
 * showing. Each wheel selection is pulled back into a window running from twelve years ago up to
 * today, and a selection inside that window is stored in lastDate. Submit calls accountUpdate; on
 * code 0 it updates LoginHolder's cached user, posts an EventBus event, notifies the callback and
 * dismisses the parent dialog.
 */
package com.ks.picturebooks.login.ui

import android.content.Context
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.ks.base.ui.KSEditText
import com.ks.base.ui.KSTextView
import com.ks.component.basedata.AccoutInfo
import com.ks.component.baselogin.core.callback.LoginResult
import com.ks.component.baselogin.core.request.AccountQueryRequest
import com.ks.ktx.ext.listener.textWatcher
import com.ks.picturebooks.base.app.AppGlobeViewModule
import com.ks.picturebooks.base.ui.AbsFragment
import com.ks.picturebooks.base.widget.MaskViewGroup
import com.ks.picturebooks.login.R
import com.ks.picturebooks.login.provider.LoginHolder
import com.ks.picturebooks.login.utils.LoginUtils
import com.ks.picturebooks.login.utils.SpringAnimatorUtils
import com.ks.picturebooks.login.weight.SexCheckLayout
import com.ks.picturebooks.login.weight.wheel.DatePickerView
import com.ks.picturebooks.provider.LoginEventType
import com.ks.picturebooks.provider.LoginResultCallBack

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

class BabyInfoFillFragment : AbsFragment<AppGlobeViewModule>(), View.OnClickListener,
    DatePickerView.OnDateSelectedListener {
    companion object {
        /**
         * Builds the fragment and sets the callback through apply, so the caller never touches the
         * private field.
         */
        fun babyInfoFill(loginResultCallBack: LoginResultCallBack?) =
            BabyInfoFillFragment().apply {
                this.loginResultCallBack = loginResultCallBack
            }
    }

    private var loginResultCallBack: LoginResultCallBack? = null
    private var typeFace: Typeface? = null
    /**
     * Guards the one-time wheel setup in settingPicker; later openings only make the wheel visible
     * again.
     */
    private var isFirstPicker: Boolean = true
    /**
     * Passed as the third argument of every setSelectedYear, setSelectedMonth and setSelectedDay
     * call, so all snap-backs animate the same way.
     */
    private val springBackDuration = 500
    /**
     * Holds the formatted birthday once a date inside the allowed window is picked. While it stays
     * empty, updateSubmitUi keeps submit disabled.
     */
    private var lastDate: String = ""


    override fun getLayoutResId(): Int = R.layout.login_baby_info_fragment

    /**
     * Starts a spring scale animation on the content container when data setup runs.
     */
    override fun initData() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_baby_info_controller)?.let {
            SpringAnimatorUtils.springScaleAnim(it, 1200, 0.8f)
        }

    }

    override fun initView() {
        requireView().findViewById<KSTextView>(R.id.tv_baby_birthday).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_baby_info_close)
            .setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_baby_info).setOnClickListener(this)
        requireView().findViewById<KSTextView>(R.id.tv_baby_info_submit).setOnClickListener(this)
        // On finger lift the open wheel is closed before the nickname is edited. Returning false
        // leaves the event to the EditText, so focus and the keyboard still work.
        requireView().findViewById<KSEditText>(R.id.et_baby_nickname)
            .setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    setPickerGone()
                }
                v.performClick()
                false
            }
        // Re-checks the submit state after every nickname edit, so clearing the name disables the
        // button again.
        requireView().findViewById<KSEditText>(R.id.et_baby_nickname).textWatcher {
            afterTextChanged {
                updateSubmitUi()
            }
        }
        // The wheel starts hidden; settingPicker shows it and setPickerGone hides it.
        requireView().findViewById<MaskViewGroup>(R.id.mg_picker_view)?.visibility = View.GONE
        // A tap on the parent dialog's root view closes both the wheel and the keyboard. This is
        // set only when the parent is a LoginDialogFragment.
        parentFragment()?.view?.setOnClickListener{
            setPickerGone()
            hideKeyboard()
        }

        // Loaded here and applied to the wheel in settingPicker, so initView must run before the
        // first birthday tap.
        typeFace = Typeface.createFromAsset(context?.assets, "fonts/hyzhengyuan_75w.ttf")

    }

    /**
     * Configures the wheel on first use, then shows it and disables submit while a date is being
     * chosen.
     */
    private fun settingPicker() {
        if (isFirstPicker) {
            isFirstPicker = false
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .initDatePickerView(false)
            requireView().findViewById<DatePickerView>(R.id.picker_view).isAutoFitTextSize = true
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setTextSize(resources.getDimension(R.dimen.ks_sp_14))
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setSelectedItemTextColorRes(R.color.color_3f4353)
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setNormalItemTextColorRes(R.color.color_8c8e98)
            requireView().findViewById<DatePickerView>(R.id.picker_view).typeface = typeFace
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setLineSpacing(resources.getDimension(R.dimen.ks_dp_14))
            requireView().findViewById<DatePickerView>(R.id.picker_view).setVisibleItems(4)
            requireView().findViewById<DatePickerView>(R.id.picker_view).isCurved = false
            requireView().findViewById<DatePickerView>(R.id.picker_view).setIsLabel(true)
            requireView().findViewById<DatePickerView>(R.id.picker_view).setDrawSelectedRect(true)
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setIsSelectedRectDrawable(true)
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setSelectedRectDrawable(
                    R.drawable.wheel_shape_selected_year_bg,
                    R.drawable.wheel_shape_selected_month_bg,
                    R.drawable.wheel_shape_selected_day_bg
                )
            // If the current year is Y, the wheel offers Y−12 through Y. This matches the year
            // check in onDateSelected.
            requireView().findViewById<DatePickerView>(R.id.picker_view).setYearRange(
                Calendar.getInstance().get(Calendar.YEAR) - 12, Calendar.getInstance()
                    .get(Calendar.YEAR)
            )
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setOnDateSelectedListener(this)
            // Calendar.MONTH is zero-based, hence the +1 to get the one-based month the wheel
            // uses. The wheel opens on the current month.
            requireView().findViewById<DatePickerView>(R.id.picker_view).setSelectedMonth(
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                true, springBackDuration
            )
        }
        requireView().findViewById<MaskViewGroup>(R.id.mg_picker_view)?.visibility = View.VISIBLE

        // Submit is turned back on by updateSubmitUi, either from setPickerGone or from a valid
        // pick in onDateSelected.
        requireView().findViewById<KSTextView>(R.id.tv_baby_info_submit).isEnabled = false
    }

    /**
     * The nickname is trimmed before the blank check, so a name of only spaces keeps submit
     * disabled. The alpha of 0.7 dims the disabled button.
     */
    fun updateSubmitUi() {
        if (lastDate != "" && requireView().findViewById<KSEditText>(R.id.et_baby_nickname).text?.trim()
                ?.isNullOrEmpty() != true
        ) {
            requireView().findViewById<KSTextView>(R.id.tv_baby_info_submit).isEnabled = true
            requireView().findViewById<KSTextView>(R.id.tv_baby_info_submit).alpha = 1.0f

        } else {
            requireView().findViewById<KSTextView>(R.id.tv_baby_info_submit).isEnabled = false
            requireView().findViewById<KSTextView>(R.id.tv_baby_info_submit).alpha = 0.7f
        }
    }

    /**
     * Acts only when the wheel is visible, so the submit state is re-checked only when the wheel
     * actually closes.
     */
    private fun setPickerGone() {
        if (requireView().findViewById<MaskViewGroup>(R.id.mg_picker_view).visibility == View.VISIBLE) {
            requireView().findViewById<MaskViewGroup>(R.id.mg_picker_view).visibility = View.GONE
            updateSubmitUi()
        }
    }

    private fun hideKeyboard() {
        val view: View? = requireView().findViewById<KSEditText>(R.id.et_baby_nickname)
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The nickname field's window token serves the whole window, so the keyboard closes no
        // matter which field opened it.
        imm.hideSoftInputFromWindow(view?.windowToken, 0) //强制隐藏键盘
    }

    override fun startObserve() {

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the card's background closes the wheel without dismissing the dialog.
            R.id.cl_baby_info -> {
                setPickerGone()
            }
            R.id.iv_baby_info_close -> {
                dismiss()
            }
            R.id.tv_baby_birthday -> {
                hideKeyboard()
                settingPicker()
            }
            R.id.tv_baby_info_submit -> {
                // The fast-click check applies only when hosted by a LoginDialogFragment;
                // otherwise every tap goes through.
                val vm = parentFragment()
                val biz = parentFragment()?.biz()
                if (vm != null && biz?.isFastClick() == true) {
                    return
                }
                lastDate?.let {
                    requireView().findViewById<KSEditText>(R.id.et_baby_nickname)?.text?.toString()
                        ?.let {
                            // Sends the sex type as a string, the untrimmed nickname text and
                            // lastDate.
                            AccountQueryRequest().accountUpdate(
                                requireView().findViewById<SexCheckLayout>(R.id.sex_check_layout).sexType.toString(),
                                it,
                                lastDate,
                                resultCallBack = object : LoginResult<AccoutInfo> {
                                    override fun onResult(t: AccoutInfo?, code: Int, msg: String?) {
                                        // On a nonzero code the server's message is shown and the
                                        // dialog stays open for another try.
                                        if (code != 0) {
                                            activity?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
                                        } else {
                                            // Copies the four returned fields onto the cached
                                            // user, including any that are null, and then resets
                                            // the holder with the updated user.
                                            var user = LoginHolder.getUser()?.user
                                            user?.sex = t?.user?.sex
                                            user?.nickname = t?.user?.nickname
                                            user?.birthday = t?.user?.birthday
                                            user?.age = t?.user?.age
                                            LoginHolder.getUser()?.user = user
                                            LoginHolder.reSetUser(user, null)
                                            // Posts to the default EventBus so subscribers
                                            // elsewhere can react to the updated account.
                                            EventBus.getDefault().post(LoginEventType(1002))
                                            loginResultCallBack?.updateAccountSuccess()
                                            dismiss()
                                        }
                                    }

                                    override fun onResultBegin() {
                                    }

                                    override fun onResultOver() {
                                    }

                                })
                        }

                }
            }
        }
    }

    private fun dismiss() {
        // Allowing state loss lets the dialog close even if the response arrives after the host
        // has saved its state.
        parentFragment()?.dismissAllowingStateLoss()
    }

    /**
     * Returns null for any other host, in which case dismiss, the fast-click guard and the
     * outside-tap handler do nothing.
     */
    private fun parentFragment() = if (parentFragment is LoginDialogFragment) {
        parentFragment as LoginDialogFragment
    } else {
        null
    }

    /**
     * Each rule below compares the selection with a fresh Calendar reading of today. Out-of-range
     * parts are pushed back onto the wheel, and the date is saved only if it lies in the window.
     * Example: today is month 5, day 10 of year Y, and the pick is Y−12, month 5, day 3. The day
     * rule snaps the wheel to day 10. The save test rejects day 3, so lastDate keeps its previous
     * value for this event.
     */
    override fun onDateSelected(
        datePickerView: DatePickerView?,
        year: Int,
        month: Int,
        day: Int,
        date: String?
    ) {
        //判断选择年份：12岁至今
        if (year > Calendar.getInstance().get(Calendar.YEAR) || year < Calendar.getInstance()
                .get(Calendar.YEAR) - 12
        ) {
            // Any year outside Y−12..Y jumps to the current year, not to the nearest bound.
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setSelectedYear(
                    Calendar.getInstance().get(Calendar.YEAR)
                    , true, springBackDuration
                )
        }
        //最小年份12岁的月份限制
        if (year == Calendar.getInstance().get(Calendar.YEAR) - 12 && month < Calendar.getInstance()
                .get(Calendar.MONTH) + 1
        ) {
            // Pulls earlier months of the oldest year forward, so the child is at most twelve
            // years old.
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setSelectedMonth(
                    Calendar.getInstance().get(Calendar.MONTH) + 1, true, springBackDuration
                )
        }
        //最大年份的月份限制
        if (year == Calendar.getInstance().get(Calendar.YEAR) && month > Calendar.getInstance()
                .get(Calendar.MONTH) + 1
        ) {
            // Pulls future months of the current year back to this month.
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setSelectedMonth(
                    Calendar.getInstance().get(Calendar.MONTH) + 1
                    , true, springBackDuration
                )
        }
        //最小年份12岁的日限制
        if (year == Calendar.getInstance()
                .get(Calendar.YEAR) - 12 && month <= Calendar.getInstance()
                .get(Calendar.MONTH) + 1 && day < Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        ) {
            // This also matches earlier months of year Y−12, which the month rule above is already
            // moving forward.
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setSelectedDay(
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    , true, springBackDuration
                )
        }
        //最大年份的日限制
        if (year == Calendar.getInstance().get(Calendar.YEAR) && month >= Calendar.getInstance()
                .get(Calendar.MONTH) + 1 && day > Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        ) {
            // Keeps the current month from going past today.
            requireView().findViewById<DatePickerView>(R.id.picker_view)
                .setSelectedDay(
                    Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    , true, springBackDuration
                )
        }
        //选中日期在允许范围内时保存生日
        if ((year == Calendar.getInstance().get(Calendar.YEAR) && (month < Calendar.getInstance()
                .get(Calendar.MONTH) + 1 || month == Calendar.getInstance()
                .get(Calendar.MONTH) + 1 && day <= Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH))
                    ) || (year == Calendar.getInstance()
                .get(Calendar.YEAR) - 12 && (month > Calendar.getInstance()
                .get(Calendar.MONTH) + 1 || month == Calendar.getInstance()
                .get(Calendar.MONTH) + 1 && day >= Calendar.getInstance()
                .get(Calendar.DAY_OF_MONTH))) || year < Calendar.getInstance()
                .get(Calendar.YEAR) && year > Calendar.getInstance().get(Calendar.YEAR) - 12
        ) {
            // The wheel's date string is formatted once and shown in the birthday field exactly as
            // it is sent on submit.
            lastDate = LoginUtils.formatDate(date)
            requireView().findViewById<KSTextView>(R.id.tv_baby_birthday)?.text = lastDate
            updateSubmitUi()
        }
    }
}
