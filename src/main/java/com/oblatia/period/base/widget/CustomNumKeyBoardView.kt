/*
 * A vertical numeric keypad. A three-column list shows the digits one to nine, and separate zero,
 * decimal-point and delete views come from the inflated layout. Every key reports through the
 * single numKeyBoardListener, so taps do nothing while it is null. The digit order lives in
 * numbers. That field points at one of two fixed arrays, and the adapter reads it each time it
 * binds or handles a click, so resetKeyboardNumberOrder only has to swap the reference and
 * refresh.
 */
package com.oblatia.period.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.oblatia.framework.skin.ViewFactory
import com.oblatia.period.base.R

/*
 * 数字键盘
 */
class CustomNumKeyBoardView : LinearLayout {

    /**数字键盘点击回调*/
    var numKeyBoardListener: INumKeyBoardListener? = null

    /**
     * Each constructor forces the context with !!, so a null context throws before setupView runs.
     */
    constructor(context: Context?) : super(context!!) {
        setupView(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setupView(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
            context!!,
            attrs,
            defStyle
    ) {
        setupView(attrs)
    }

    private var pointView: TextView? = null
    private var adapter: MyNumKeyBoardViewAdapter? = null
    //降序
    private val descendingNumbers = arrayOf("7", "8", "9", "4", "5", "6", "1", "2", "3")
    //升序
    private val ascendingNumbers = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9")

    /**
     * Ascending until the attribute or resetKeyboardNumberOrder chooses otherwise.
     */
    private var numbers = ascendingNumbers

    //第二部分：自定义View详细思路（代码实现）
    private fun setupView(set: AttributeSet?) {
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_e))
        val view = ViewFactory.from(context).layoutInflater.inflate(R.layout.view_custom_num_keyboard, this)
        // Attributes are read only when an AttributeSet is given, and the default order is
        // ascending. At this point adapter is still null, so the refresh inside
        // resetKeyboardNumberOrder does nothing. The adapter created below reads numbers directly.
        set?.let {
            val arr = context.obtainStyledAttributes(it, R.styleable.CustomNumKeyBoardView)
            val isNumberAsc = arr.getBoolean(R.styleable.CustomNumKeyBoardView_number_ascending, true)
            arr.recycle()
            resetKeyboardNumberOrder(isNumberAsc)
        }


        val rvKeys = view.findViewById<RecyclerView>(R.id.rv_num_key_board)
        val rlDelete = view.findViewById<RelativeLayout>(R.id.rl_delete_layout)
        val tvZero = view.findViewById<TextView>(R.id.tv_zero)
        pointView = view.findViewById(R.id.tv_point)
        adapter = MyNumKeyBoardViewAdapter()

        rvKeys.isNestedScrollingEnabled = false
        // Nine items in three columns give three rows. In descending order these are 7 8 9, then 4
        // 5 6, then 1 2 3, like a calculator.
        rvKeys.layoutManager = GridLayoutManager(context, 3)
        rvKeys.adapter = adapter

        rlDelete.setOnClickListener {
            this.numKeyBoardListener?.onDeleteClick()
        }

        pointView?.setOnClickListener {
            this.numKeyBoardListener?.onPointClick()
        }
        tvZero.setOnClickListener {
            // Zero sits outside the grid but reports the same way as the digits, as the string
            // "0".
            this.numKeyBoardListener?.onNumberClick("0")
        }
    }

    //第三部分：向外提供相应的方法（API)
    /*
   * API 1：小数点View是否显示
   * show false : 不显示，点位置的view会占用位置
   * */
    fun isShowPointView(show: Boolean) {
        pointView?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }


    @SuppressLint("NotifyDataSetChanged")
    fun resetKeyboardNumberOrder(isAscOrder: Boolean) {
        // Only the reference changes, and the whole list is then rebound.
        numbers = if (isAscOrder) ascendingNumbers else descendingNumbers
        adapter?.notifyDataSetChanged()
    }

    //第四部分：数字键盘点击监听接口
    interface INumKeyBoardListener {
        //删除
        fun onDeleteClick()

        //点击小数点
        fun onPointClick()

        //选择 n
        fun onNumberClick(number: String?)

    }

    //第五部分：数字键盘RecyclerView的Adapter（代码实现）
    private inner class MyNumKeyBoardViewAdapter :
        RecyclerView.Adapter<MyNumKeyBoardViewAdapter.NumKeyBoardViewHolder>() {

        /**
         * Always nine, since both arrays hold nine digits.
         */
        override fun getItemCount(): Int {
            return numbers.size
        }

        /**
         * The click handler looks up numbers[i] when it fires, not when it is bound. It therefore
         * reports the current order even before a rebind.
         */
        override fun onBindViewHolder(numKeyBoardViewHolder: NumKeyBoardViewHolder, i: Int) {
            numKeyBoardViewHolder.numberView.text = numbers[i]
            numKeyBoardViewHolder.itemView.setOnClickListener {
                this@CustomNumKeyBoardView.numKeyBoardListener?.onNumberClick(numbers[i])
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NumKeyBoardViewHolder {
            val itemView = ViewFactory.from(viewGroup.context).layoutInflater
                    .inflate(R.layout.adapter_custom_num_keyboard, null)
            return NumKeyBoardViewHolder(itemView)
        }


        inner class NumKeyBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The label view is looked up once per holder and reused on every rebind.
             */
            var numberView: TextView = itemView.findViewById(R.id.tv_num)
        }
    }
}
